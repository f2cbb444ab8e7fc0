/*
 * Holds one device's id, its online state and a GPS flag, and turns the state code into display
 * text taken from the app's string resources.
 */
package com.renvevel.aiproforcloud.networklibrary;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.unistrong.R;

public class DeviceStatusInfo {

	public static final int STATUS_NOTONLINE = 0;
	public static final int STATUS_ONLINE = 1;
	public static final int STATUS_UNKNOWN = 2;

	/**
	 * 设备ID
	 */
	public String strDevID;

	/**
	 * 设备当前的在线状态
	 */
	public int nState = 0;

	/**
	 * GPS是否打开
	 */
	public boolean bGPSState = false;


	
	

	public DeviceStatusInfo(String strDevID) {
		super();
		this.strDevID = strDevID;
	}
	public DeviceStatusInfo() {
		
	}

	/**
	 * Looks up the text for nState through the Application singleton. STATUS_ONLINE always gives
	 * the same text, whatever bGPSState holds. Any value outside 0 to 2 falls back to the unknown
	 * text, the same as STATUS_UNKNOWN.
	 */
	public String getStateDescript() {
		switch (nState) {
		case STATUS_UNKNOWN:
			return Application.getInstance().getAppString(R.string.tip_remote_unknow);
		case STATUS_NOTONLINE:
			return Application.getInstance().getAppString(R.string.tip_remote_not_online);
		case STATUS_ONLINE:
			return Application.getInstance().getAppString(R.string.tip_remote_online_gpsclose);
		default:
			return Application.getInstance().getAppString(R.string.tip_remote_unknow);
		}
	}

}
