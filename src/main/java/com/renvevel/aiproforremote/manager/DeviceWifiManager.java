package com.renvevel.aiproforremote.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.MessageName;
import com.renvevel.aiproforremote.data.DeviceLinkState;
import com.renvevel.aiproforremote.data.DeviceWifiState;
import com.renvevel.aiproforremote.function.DeviceLinkStateTrace;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.function.WifiControl;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's Wi-Fi (android.net.wifi.WifiManager, joined through WifiControl): on/off, the
 * scan list, joining a camera's network and the link state. The screen set with setHandler gets
 * MessageName.WIFI_STATE_CHANGE, WIFI_LINK_STATE_CHANGE and WIFI_LIST_CHANGE.
 */
public class DeviceWifiManager {
	static final String TAG = "Aipro-DeviceWifiManager";
	private final WifiManager mWifiManager;
	private final WifiControl mWifiControl;
	private final List<DeviceWifiState> mWifiList = new ArrayList<DeviceWifiState>();
	private Handler mHandler;
	private boolean mNotifacationWifiListChange = false;
	private boolean mRegistered = false;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
				// A scan starts as soon as Wi-Fi is on, so the list fills without the screen
				// asking.
				if (getWifiStateValue() == WifiManager.WIFI_STATE_ENABLED) {
					mWifiManager.startScan();
				}
				sendMessage(MessageName.WIFI_STATE_CHANGE);
			} else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
				updateDeviceWifiState();
				// Scan results always refresh mWifiList, which also sends WIFI_STATE_CHANGE. Only
				// a screen that asked through setNotifacationWifiListChange also gets
				// WIFI_LIST_CHANGE.
				if (mNotifacationWifiListChange) {
					sendMessage(MessageName.WIFI_LIST_CHANGE);
				}
			} else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
				NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (info != null) {
					networkChange(info.isConnected());
				}
			}
		}
	};

	static void Logd(String msg) {
		Application.Logd(TAG, msg);
	}

	static class DeviceWifiManagerProduce {
		static DeviceWifiManager instance = new DeviceWifiManager();
	}

	public static DeviceWifiManager getInstance() {
		return DeviceWifiManagerProduce.instance;
	}

	private DeviceWifiManager() {
		Context context = Application.getInstance();
		mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		mWifiControl = new WifiControl(context);
	}

	/**
	 * Joins a camera's network; the link trace reports success once the camera session is up,
	 * or failure when its timer runs out.
	 */
	public boolean Connect(String ssid, String password) {
		Logd("Connect " + ssid);
		// networkChange opens the camera sockets only while the trace's getLinkState() is true, so
		// the link and the trace are set up before the network is joined.
		DeviceLinkManager.getInstance().linkTo(ssid, password);
		DeviceLinkStateTrace.getInstance().openLinkState(ssid, password);
		DeviceLinkStateTrace.getInstance().openLinkTimer();
		return mWifiControl.connectWifi(ssid, password);
	}

	private void networkChange(boolean connected) {
		DeviceLinkState linkState = DeviceLinkState.getInstance();
		if (connected) {
			WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
			// A null WifiInfo gives an empty name.
			String ssid = wifiInfo == null ? "" : UtilAssist.getWifiNameFromSSID(wifiInfo.getSSID());
			linkState.setWifiIsLink(true);
			linkState.setWifiSSID(ssid);
			sendMessage(MessageName.WIFI_LINK_STATE_CHANGE);
			// the network of a camera being linked: open its session
			if (DeviceLinkStateTrace.getInstance().getLinkState()) {
				CommandSocket.getInstance().connect();
				FileSocket.getInstance().Connect();
			}
		} else if (linkState.getWifiIsLink()) {
			linkState.setWifiIsLink(false);
			linkState.setWifiSSID("");
		}
		sendMessage(MessageName.WIFI_STATE_CHANGE);
	}

	/**
	 * With no handler set, the message is dropped, not queued for later.
	 */
	private void sendMessage(int what) {
		if (mHandler != null) {
			mHandler.sendEmptyMessage(what);
		}
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public boolean getWifiState() {
		return mWifiControl.getWifiState();
	}

	/**
	 * Only asks for the change; the outcome comes later through WIFI_STATE_CHANGED_ACTION.
	 */
	public void setWifiState(boolean open) {
		if (open) {
			mWifiControl.openWifi();
		} else {
			mWifiControl.closeWifi();
		}
	}

	public int getWifiStateValue() {
		return mWifiManager.getWifiState();
	}

	/** The Wi-Fi network's state as the phone's connectivity reports it (CONNECTED once it has an address). */
	public NetworkInfo.DetailedState getWifiLinkState() {
		NetworkInfo info = ((ConnectivityManager) Application.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE))
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Without a Wi-Fi NetworkInfo, this reports DISCONNECTED rather than null.
		if (info == null) {
			return NetworkInfo.DetailedState.DISCONNECTED;
		}
		return info.getDetailedState();
	}

	/** The scan list, kept up to date in place. */
	public List<DeviceWifiState> getWifiList() {
		// The same list object is cleared and refilled on every scan, so a caller holding it sees
		// each change as it happens.
		return mWifiList;
	}

	public void setNotifacationWifiListChange(boolean notify) {
		mNotifacationWifiListChange = notify;
	}

	/** Rebuilds the list from the last scan and tells the screen. */
	public void updateDeviceWifiState() {
		mWifiList.clear();
		List<ScanResult> results = mWifiManager.getScanResults();
		if (results != null) {
			for (ScanResult result : results) {
				mWifiList.add(new DeviceWifiState(result.SSID, result.level));
			}
		}
		sendMessage(MessageName.WIFI_STATE_CHANGE);
	}

	/** The app comes to the front: follow the Wi-Fi broadcasts. */
	public void onResume() {
		// The flag keeps the receiver from being registered twice, and keeps unregisterReceiver
		// from running on a receiver that isn't registered, which Android rejects with an
		// exception.
		if (!mRegistered) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
			filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			Application.getInstance().registerReceiver(mReceiver, filter);
			mRegistered = true;
		}
		// A scan is asked for on every resume, even when already registered.
		mWifiManager.startScan();
	}

	/** No screen is left: stop following them. */
	public void onPause() {
		if (mRegistered) {
			Application.getInstance().unregisterReceiver(mReceiver);
			mRegistered = false;
		}
	}
}
