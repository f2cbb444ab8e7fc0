package com.renvevel.aiproforremote.manager;

import com.renvevel.aiproforremote.sharedpreference.WifiDeviceRecord;
import com.renvevel.aiproforremote.struct.DeviceContectState;
import com.renvevel.aiproforremote.struct.DeviceLinkInfo;

import java.util.ArrayList;

/**
 * The camera the phone links to (its Wi-Fi name and password, and its link state) and the
 * cameras stored through WifiDeviceRecord.
 */
public class DeviceLinkManager {
	/**
	 * Starts with empty name and password rather than null, so currentDevice is never null and
	 * getCurrentDeviceLinkInfo and changeContent can read it before any link.
	 */
	private DeviceContectState currentDevice = new DeviceContectState("", "");

	/**
	 * Holder class: the instance is built on the first getInstance call, and class loading makes
	 * that happen once.
	 */
	static class DeviceLinkManagerProduce {
		static DeviceLinkManager instance = new DeviceLinkManager();
	}

	public static DeviceLinkManager getInstance() {
		return DeviceLinkManagerProduce.instance;
	}

	private DeviceLinkManager() {
	}

	/** DeviceWifiManager joins this camera's network. */
	void linkTo(String ssid, String password) {
		currentDevice = new DeviceContectState(ssid, password, DeviceContectState.STATE_ONLINE);
	}

	/** The session with the camera has ended. */
	public void stopLink() {
		// Only the state changes; the name and password stay, so a later changeContent still finds
		// this camera.
		currentDevice.state = DeviceContectState.STATE_NOT_ONLINE;
	}

	/** The camera now uses a new Wi-Fi name and password: the stored entry follows. */
	public void changeContent(String oldSsid, String oldPassword, String newSsid, String newPassword) {
		ArrayList<DeviceContectState> devices = new ArrayList<DeviceContectState>();
		ArrayList<DeviceLinkInfo> stored = WifiDeviceRecord.getInstance().getList();
		if (stored != null) {
			for (DeviceLinkInfo info : stored) {
				// Every stored entry with the old name is dropped, including duplicates. The new
				// entry is appended last, so the renamed camera moves to the end of the list.
				if (!info.ssid.equals(oldSsid)) {
					devices.add(new DeviceContectState(info));
				}
			}
		}
		devices.add(new DeviceContectState(newSsid, newPassword));
		WifiDeviceRecord.getInstance().setList(devices);
		// The link in use follows the rename and keeps its state, online or not.
		if (currentDevice.deviceLinkInfo.ssid.equals(oldSsid)) {
			currentDevice = new DeviceContectState(newSsid, newPassword, currentDevice.state);
		}
	}

	public DeviceContectState getCurrentDeviceLinkInfo() {
		return currentDevice;
	}
}
