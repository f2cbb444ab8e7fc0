/*
 * Stores up to ten remembered Wi-Fi device SSID and password pairs in shared preferences through
 * SharedPreferencesDealRemote, using numbered keys held in two static arrays plus a stored count.
 * Slots 0 to count-1 are valid: setList replaces all of them, addLinkInfo appends one, getList
 * reads them back in slot order, and clearRecord removes them. A separate stored number, handled
 * by the current-list methods, is also removed when the list is cleared.
 */
package com.renvevel.aiproforremote.sharedpreference;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.function.SharedPreferencesDealRemote;
import com.renvevel.aiproforremote.struct.DeviceContectState;
import com.renvevel.aiproforremote.struct.DeviceLinkInfo;

import java.util.ArrayList;

public class WifiDeviceRecord {
    /**
     * Length of both key arrays and the cap that addLinkInfo enforces.
     */
    final public static int MAX_RECORD = 10;

    final public static String WIFIDEVICE_TOTAL_NUM = "wifidevice_total_num";
    final public static String WIFIDEVICE_SSID = "wifidevice_ssid_";
    final public static String WIFIDEVICE_PASSWORD = "wifidevice_password_";
    final public static String WIFIDEVICE_SSID_CURRENT_NO = "wifidevice_password_no";
    final public static int DEFAULT_INT = 0;

    public static String[] wifiDevicePasswordArray;
    public static String[] wifiDeviceSSIDArray;

    public void Logd(String msg) {
        Application.Logd(getClass().getCanonicalName(), msg);
    }

    /**
     * Holder class: the instance, and so its init call, is created when getInstance first touches
     * this class.
     */
    public static class WifiDeviceRecordProduce {
        public static WifiDeviceRecord instance = new WifiDeviceRecord();
    }

    public static WifiDeviceRecord getInstance() {
        return WifiDeviceRecordProduce.instance;
    }

    private WifiDeviceRecord() {
        init();
    }

    public void init() {
        wifiDeviceSSIDArray = new String[MAX_RECORD];
        wifiDevicePasswordArray = new String[MAX_RECORD];
        for (int i = 0; i < MAX_RECORD; ++i) {
            // Slot keys are the prefix plus the index, so slot 3 uses wifidevice_ssid_3 and
            // wifidevice_password_3.
            wifiDeviceSSIDArray[i] = WIFIDEVICE_SSID + i;
            wifiDevicePasswordArray[i] = WIFIDEVICE_PASSWORD + i;
        }
    }

    /**
     * clearRecord removes this key, so reading it afterwards returns DEFAULT_INT, which is 0.
     */
    public void setCurrentListNo(int currentNo) {
        SharedPreferencesDealRemote.getInstance().setKeyValue(WIFIDEVICE_SSID_CURRENT_NO, currentNo);
    }

    public int getCurrentListNo() {
        return SharedPreferencesDealRemote.getInstance().getKeyValue(WIFIDEVICE_SSID_CURRENT_NO, DEFAULT_INT);
    }

    public void setListTotalNum(int num) {
        SharedPreferencesDealRemote.getInstance().setKeyValue(WIFIDEVICE_TOTAL_NUM, num);
    }

    public int getListTotalNum() {
        Logd("141222 - getListTotalNum - SharedPreferencesDeal.getInstance() = " + SharedPreferencesDealRemote.getInstance());
        return SharedPreferencesDealRemote.getInstance().getKeyValue(WIFIDEVICE_TOTAL_NUM, DEFAULT_INT);
    }

    public void clearRecord() {
        int curTotalNum = getListTotalNum();
        // Only slots below the stored count are removed; keys at higher slots stay. The count must
        // not exceed MAX_RECORD, or the array index fails.
        for (int i = curTotalNum - 1; i >= 0; --i) {
            SharedPreferencesDealRemote.getInstance().removeKey(wifiDeviceSSIDArray[i]);
            SharedPreferencesDealRemote.getInstance().removeKey(wifiDevicePasswordArray[i]);
        }
        SharedPreferencesDealRemote.getInstance().setKeyValue(WIFIDEVICE_TOTAL_NUM, 0);
        SharedPreferencesDealRemote.getInstance().removeKey(WIFIDEVICE_SSID_CURRENT_NO);
    }

    /**
     * The list may hold at most MAX_RECORD entries, because an eleventh entry indexes past the key
     * arrays and throws after the new count has been stored. The count is written both before and
     * after the loop.
     */
    public void setList(ArrayList<DeviceContectState> deviceContectStateList) {
        clearRecord();
        int numInLoop = deviceContectStateList.size();
        setListTotalNum(numInLoop);
        int i = 0;
        for (DeviceContectState deviceContectState : deviceContectStateList) {
            SharedPreferencesDealRemote.getInstance().setKeyValue(wifiDeviceSSIDArray[i], deviceContectState.deviceLinkInfo.ssid);
            SharedPreferencesDealRemote.getInstance().setKeyValue(wifiDevicePasswordArray[i], deviceContectState.deviceLinkInfo.password);
            ++i;
        }
        SharedPreferencesDealRemote.getInstance().setKeyValue(WIFIDEVICE_TOTAL_NUM, numInLoop);
    }

    public ArrayList<DeviceLinkInfo> getList() {
        ArrayList<DeviceLinkInfo> deviceLinkInfoList = new ArrayList<DeviceLinkInfo>();
        int curTotalNum = getListTotalNum();
        // Returns null rather than an empty list when the count is zero, so callers must check for
        // null. A missing slot key reads as an empty string.
        if (curTotalNum != 0) {
            for (int i = 0; i < curTotalNum; ++i) {
                deviceLinkInfoList.add(new DeviceLinkInfo(
                        SharedPreferencesDealRemote.getInstance().getKeyValue(wifiDeviceSSIDArray[i], ""),
                        SharedPreferencesDealRemote.getInstance().getKeyValue(wifiDevicePasswordArray[i], "")));
            }
            Logd("150109 - getList - deviceLinkInfoList.size = " + deviceLinkInfoList.size());
            return deviceLinkInfoList;
        }
        return null;
    }

    public void addLinkInfo(DeviceLinkInfo deviceLinkInfo) {
        Logd("150109 - addLinkInfo - deviceLinkInfo - " + deviceLinkInfo.ssid);
        int length = getListTotalNum();
        // Once ten entries are stored the call does nothing, and an SSID already on the list is
        // not checked for. For example, with a count of 3 the pair goes to slot 3 and the count
        // becomes 4.
        if (length < MAX_RECORD) {
            Logd("150109 - addLinkInfo - 1 - length = " + length);
            SharedPreferencesDealRemote.getInstance().setKeyValue(wifiDeviceSSIDArray[length], deviceLinkInfo.ssid);
            SharedPreferencesDealRemote.getInstance().setKeyValue(wifiDevicePasswordArray[length], deviceLinkInfo.password);
            SharedPreferencesDealRemote.getInstance().setKeyValue(WIFIDEVICE_TOTAL_NUM, ++length);
            Logd("150109 - addLinkInfo - 2 - length = " + length);
        }
    }
}
