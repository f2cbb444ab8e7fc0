/*
 * Tracks Wi-Fi and device session state in static fields behind one holder-created instance, so
 * every caller sees the same values. The SSID and session setters drive the link. An empty SSID
 * ends an active session. A session change notifies the transfer and link managers and broadcasts
 * the new value.
 */
package com.renvevel.aiproforremote.data;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.function.DeviceLinkStateTrace;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.manager.DeviceLinkManager;
import com.renvevel.aiproforremote.manager.TransferFileManager;
import com.renvevel.aiproforremote.unistrong.R;

public class DeviceLinkState {
	
	final static String TAG = "Aipro - DeviceLinkState";
	
	/**
	 * Public static fields, so code can assign them directly and skip the setters' broadcasts and
	 * manager calls.
	 */
	public static boolean mWifiIsOpen = false;
	public static boolean mWifiIsLink = false;
	public static boolean mSessionState = false;
	public static String mWifiSSID = "";
	
	static void Logd(String strLog){
		Application.Logd(TAG, strLog);
	}
	
	void Loge(String strErr){
		Application.Loge(TAG, strErr);
	}
	
	private DeviceLinkState(){
	}

	public static DeviceLinkState getInstance(){
		return DeviceLinkStateProduce.instance;
	}
	
	public void setWifiIsLink(boolean bLink){
		mWifiIsLink = bLink;
	}
	
	/**
	 * An empty SSID ends the session only if one is active. A non-empty SSID starts linking once,
	 * when tracing reports a link but the device is not yet marked linked. The value is stored
	 * last; a null SSID throws at equals.
	 */
	public void setWifiSSID(String strSSID){
		if(strSSID.equals("")){
			if(mSessionState){
				setSessionState(false);
			}
		}else{
			if(DeviceLinkStateTrace.getInstance().getLinkState()
					&& !DeviceLinkStateTrace.getInstance().isDeviceLinkState()){
				DeviceLinkStateTrace.getInstance().setDeviceLinkState(true);
				UtilAssist.Util_SendBroadCast("start_link_device");
			}
		}
		mWifiSSID = strSSID;
	}
	
	/**
	 * true closes link tracing and plays the success sound; false breaks transfers and stops the
	 * link. In both cases the state is stored before the broadcast, so getSessionState already
	 * returns the new value when it goes out.
	 */
	public void setSessionState(boolean bSessionState){
		if(bSessionState){
			DeviceLinkStateTrace.getInstance().closeLinkState();
			UtilAssist.Util_PlaySound(R.raw.linksuccess);
		}else{
			TransferFileManager.getInstance().breakLink();
			DeviceLinkManager.getInstance().stopLink();
		}
		mSessionState = bSessionState;
		UtilAssist.Util_SendBroadCast("devicelink_state_change", bSessionState);
	}
	
	public boolean getWifiIsLink(){
		return mWifiIsLink;
	}
	
	public String getWifiSSID(){
		return mWifiSSID;
	}
	
	public boolean getSessionState(){
		return mSessionState;
	}
	
	/**
	 * Resets the fields directly, with no broadcast and no manager calls.
	 */
	public void clear(){
		mWifiIsOpen = false;
		mWifiIsLink = false;
		mSessionState = false;
		mWifiSSID = "";
	}
	
	public static class DeviceLinkStateProduce{
		public static DeviceLinkState instance = new DeviceLinkState();
	}
	
}
