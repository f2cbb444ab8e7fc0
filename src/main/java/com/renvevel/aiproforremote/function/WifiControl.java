/*
 * Wraps the Android WifiManager for one Context: turning Wi-Fi on and off, reading its enabled
 * state, starting scans, and joining a network by SSID and passphrase. The constructor fetches the
 * WifiManager and the current connection info, and every later call goes through that manager.
 * connectWifi builds a WPA2 configuration with CreateWifiInfo and removes any saved network with
 * the same SSID found by IsExsits. It then adds, saves and enables the new network, reporting each
 * failed step in a Toast and returning false. CloseCOntrol unregisters the held broadcast
 * receiver, if there is one.
 */
package com.renvevel.aiproforremote.function;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.Toast;

import com.renvevel.aiproforremote.app.Application;

import java.util.List;

public class WifiControl {
    private static final String TAG = "WifiControl";

    public static final String RENVEVEL_MVR_CONNECTED_ACTION = "com.renvevel.mvrwificon.CONNECTED_MVR";
    private Context mContext;
    private WifiManager mWifiManager;
    private List<ScanResult> mWifiList;
    private List<WifiConfiguration> mWifiConfigurations;
    private WifiInfo mWifiInfo;
    private int mMVRDeviceCount = 0;
    private BroadcastReceiver mWifiReceiver;

    public static final String WIFINAMEFILTER1 = "amba_boss";
    public static final String WIFINAMEFILTER2 = "Renvevel_DV";

    public static final String WIFI_BROADCAST_STATECHANGED = "wificontrol_changestate";

    private void Logd(String log) {

        Application.Logd(TAG, log);
    }

    private void Loge(String log) {

        Application.Loge(TAG, log);
    }

    public WifiControl(Context context) {
        mContext = context;
        mWifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        // Captured once at construction; none of the methods in this class refresh mWifiInfo.
        mWifiInfo = mWifiManager.getConnectionInfo();
    }

    public void initWifiState() {

    }

    /**
     * Clearing the field after unregistering makes a repeated call do nothing, so the same
     * receiver is never unregistered twice, which Context rejects with IllegalArgumentException.
     */
    public void CloseCOntrol() {
        if (mWifiReceiver != null) {
            mContext.unregisterReceiver(mWifiReceiver);
            mWifiReceiver = null;
        }

    }

    /**
     * setWifiEnabled only requests the change, so the scan started right after it may run while
     * Wi-Fi is still turning on.
     */
    public void openWifi() {
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
        startScan();
    }

    /**
     * Only WIFI_STATE_ENABLED counts as on; ENABLING, DISABLING, DISABLED and UNKNOWN all give
     * false.
     */
    public boolean getWifiState() {
        boolean bResult = false;
        int wifiState = mWifiManager.getWifiState();
        switch (wifiState) {
            case WifiManager.WIFI_STATE_ENABLED:
                bResult = true;
                break;
            default:
                bResult = false;
        }
        return bResult;
    }

    public void closeWifi() {
        if (mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(false);
        }
    }

    /**
     * Gives the same answer as getWifiState, taken directly from isWifiEnabled.
     */
    public boolean checkWifiState() {
        return mWifiManager.isWifiEnabled();
    }

    public void startScan() {
        // Scan results arrive asynchronously through the system; this method does not read them or
        // fill mWifiList.
        mWifiManager.startScan();

    }

    public List<ScanResult> getWifiList() {
        return mWifiList;
    }

    /**
     * Cipher choice for CreateWifiInfo; connectWifi always passes WIFICIPHER_WPA2.
     */
    public static enum WifiCipherType {
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_WPA2, WIFICIPHER_NOPASS, WIFICIPHER_INVALID
    }

    // addNet
    public boolean connectWifi(String strSSID, String Password) {
        int wifiState = mWifiManager.getWifiState();
        // Adding and enabling a network needs the radio fully on, so any state other than ENABLED
        // stops here.
        if (wifiState != WifiManager.WIFI_STATE_ENABLED) {
            Toast.makeText(mContext,
                    strSSID
                            + " mWifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED",
                    2000).show();
            return false;
        }

        WifiConfiguration wifiConfig = CreateWifiInfo(strSSID, Password,
                WifiCipherType.WIFICIPHER_WPA2);
        if (wifiConfig == null) {
            Toast.makeText(mContext, strSSID + " wifiConfig == null", 2000)
                    .show();
            return false;
        }

        // Any saved configuration with the same quoted SSID is removed first, so the new
        // passphrase replaces the old entry instead of sitting beside it.
        WifiConfiguration tempConfig = IsExsits(strSSID);
        if (tempConfig != null) {
            mWifiManager.removeNetwork(tempConfig.networkId);
        }

        // addNetwork returns -1 when the framework rejects the configuration.
        int netID = mWifiManager.addNetwork(wifiConfig);
        if (netID == -1) {
            Toast.makeText(mContext, strSSID + " netID == -1", 2000).show();
            return false;
        }
        boolean enabled = mWifiManager.saveConfiguration();
        mWifiManager.updateNetwork(wifiConfig);
        // The second argument is disableOthers. This first enable leaves other networks alone, the
        // configuration is then saved, and the final call with true disables the rest so the
        // device moves to this network.
        enabled = mWifiManager.enableNetwork(netID, false);
        if (!enabled) {
            Toast.makeText(mContext, strSSID + " enableNetwork failed", 2000)
                    .show();
            return false;
        }
        enabled = mWifiManager.saveConfiguration();
        if (!enabled) {
            Toast.makeText(mContext, strSSID + " saveConfiguration failed",
                    2000).show();
            return false;
        }
        enabled = mWifiManager.enableNetwork(netID, true);
        if (!enabled) {
            Toast.makeText(mContext, strSSID + " enableNetwork2 failed", 2000)
                    .show();
            return false;
        }
        return true;
    }

    private WifiConfiguration IsExsits(String SSID) {
        List<WifiConfiguration> existingConfigs = mWifiManager
                .getConfiguredNetworks();
        // The first saved entry whose SSID equals the quoted name is returned; stored SSIDs carry
        // the surrounding quotes, which is why the name is wrapped.
        for (WifiConfiguration existingConfig : existingConfigs) {
            if (existingConfig.SSID.equals("\"" + SSID + "\"")) {
                return existingConfig;
            }
        }
        return null;
    }

    private WifiConfiguration CreateWifiInfo(String SSID, String Password,
                                             WifiCipherType Type) {
        WifiConfiguration config = new WifiConfiguration();
        // Starting from cleared bit sets means only the flags set below for the chosen type are
        // allowed.
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        // The framework expects an ASCII SSID in double quotes; the passphrase is quoted the same
        // way below.
        config.SSID = "\"" + SSID + "\"";

        if (Type == WifiCipherType.WIFICIPHER_NOPASS) {
            config.wepKeys[0] = "";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.wepTxKeyIndex = 0;
        }

        if (Type == WifiCipherType.WIFICIPHER_WEP) {
            config.preSharedKey = "\"" + Password + "\"";
            config.hiddenSSID = true;
            config.allowedAuthAlgorithms
                    .set(WifiConfiguration.AuthAlgorithm.SHARED);
            config.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.CCMP);
            config.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.TKIP);
            config.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.WEP40);
            config.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.WEP104);
            config.allowedKeyManagement
                    .set(WifiConfiguration.KeyMgmt.NONE);
            config.wepTxKeyIndex = 0;
        }

        // WPA and WPA2 share TKIP and CCMP ciphers and PSK key management, and differ only in
        // protocol: RSN for WPA2, WPA otherwise.
        if (Type == WifiCipherType.WIFICIPHER_WPA
                || Type == WifiCipherType.WIFICIPHER_WPA2) {
            config.preSharedKey = "\"" + Password + "\"";
            config.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.TKIP);
            config.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.CCMP);
            config.allowedKeyManagement
                    .set(WifiConfiguration.KeyMgmt.WPA_PSK);
            config.allowedPairwiseCiphers
                    .set(WifiConfiguration.PairwiseCipher.TKIP);
            config.allowedPairwiseCiphers
                    .set(WifiConfiguration.PairwiseCipher.CCMP);
            config.allowedProtocols
                    .set((Type == WifiCipherType.WIFICIPHER_WPA2) ? WifiConfiguration.Protocol.RSN
                            : WifiConfiguration.Protocol.WPA);
        } else {
            // Only WPA and WPA2 yield a configuration; for every other type this discards what the
            // earlier branches set, so the caller receives null.
            config = null;
        }

        return config;
    }

}
