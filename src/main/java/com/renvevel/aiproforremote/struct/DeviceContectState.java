/*
 * Pairs a DeviceLinkInfo with one of three integer connection states, and turns the state into a
 * localized label through Application.getAppString. Constructors that take no state default to not
 * online. The string constructors build a new DeviceLinkInfo from the given SSID and password.
 */
package com.renvevel.aiproforremote.struct;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.unistrong.R;

public class DeviceContectState {
	public static final int STATE_ONLINE = 0;
	public static final int STATE_NOT_ONLINE = 1;
	public static final int STATE_LINKED = 2;
	public DeviceLinkInfo deviceLinkInfo;
	public int state;

	public DeviceContectState(DeviceLinkInfo deviceLinkInfo, int state) {
		this.deviceLinkInfo = deviceLinkInfo;
		this.state = state;
	}

	public DeviceContectState(DeviceLinkInfo deviceLinkInfo) {
		this.deviceLinkInfo = deviceLinkInfo;
		this.state = STATE_NOT_ONLINE;
	}

	public DeviceContectState(String SSID, String Password) {
		this.deviceLinkInfo = new DeviceLinkInfo(SSID, Password);
		this.state = STATE_NOT_ONLINE;
	}

	public DeviceContectState(String SSID, String Password, int state) {
		this.deviceLinkInfo = new DeviceLinkInfo(SSID, Password);
		this.state = state;
	}

	/**
	 * The switch has no default, so any state other than the three constants returns null; for
	 * example, state 5 yields null.
	 */
	public String getStateDescript() {
		String desc = null;
		switch (state) {
		case STATE_ONLINE:
			desc = Application.getAppString(R.string.state_online);
			break;
		case STATE_NOT_ONLINE:
			desc = Application.getAppString(R.string.state_notonline);
			break;
		case STATE_LINKED:
			desc = Application.getAppString(R.string.state_linked);
			break;
		}
		return desc;
	}

	/**
	 * Static twin of the instance method, for callers that hold only a state code; it uses the
	 * same mapping and gives the same null result.
	 */
	public static String getStateDescript(int state) {
		String desc = null;
		switch (state) {
		case STATE_ONLINE:
			desc = Application.getAppString(R.string.state_online);
			break;
		case STATE_NOT_ONLINE:
			desc = Application.getAppString(R.string.state_notonline);
			break;
		case STATE_LINKED:
			desc = Application.getAppString(R.string.state_linked);
			break;
		}
		return desc;
	}

	public DeviceLinkInfo getDeviceLinkInfo() {
		return deviceLinkInfo;
	}
}
