/*
 * Holds the device pairing state for the whole process in a single instance made by a holder
 * class. openLinkState starts a pairing with an SSID and password. setDeviceLinkState and
 * setLinkState move the two flags and send broadcasts through UtilAssist. openLinkTimer forces a
 * failure after 20000 ms unless a true device state cancels it first. The timer task calls
 * setLinkState on the Timer's own background thread.
 */
package com.renvevel.aiproforremote.function;

import com.renvevel.aiproforremote.app.Application;

import java.util.Timer;
import java.util.TimerTask;

public class DeviceLinkStateTrace
{
	public boolean bLinkState;//启动配对操作
	public boolean bLinkDeviceState;//处于配对状态
	public boolean bAlreadyLink;
	public String strSSID;
	public String strPassword;
	public static final int LINK_WAITTIME = 10000;
	private Timer timerToLinkTimer;
	private void Logd(String msg) {
		Application.Logd(getClass().getCanonicalName(), msg);
	}
	/**
	 * The instance is built when this holder class first loads, at the first getInstance call, and
	 * the JVM makes that class initialisation thread-safe.
	 */
	public static class DeviceLinkStateTraceProduce{
		public static DeviceLinkStateTrace instance = new DeviceLinkStateTrace();		
	}
	
	private DeviceLinkStateTrace()
	{
		init();
	}
	/**
	 * Resets the two flags and the credentials but leaves bAlreadyLink as it was.
	 */
	public void init(){
		bLinkState = false;
		bLinkDeviceState = false;
		strSSID = null;
		strPassword = null;
	}
	public void openLinkState(String strSSID,String strPassword)
	{
		bLinkState = true;
		this.strSSID = strSSID;
		this.strPassword = strPassword;
	}
	
	/**
	 * Only true cancels the timeout. A false value leaves any pending timer running.
	 */
	public void setDeviceLinkState(boolean bState){
        if(bState)
            closeLinkTimer();
		bLinkDeviceState = bState;
	}
	public boolean isDeviceLinkState()
	{
		return bLinkDeviceState;
	}
	public void setLinkState(boolean bState){
        Logd("150328 -- setLinkState -- linkState = " + bState);
		// While pairing is active, false clears both flags and broadcasts failure, and true
		// changes nothing. When pairing is inactive, true only broadcasts a start request without
		// setting any flag, and false does nothing.
		if(bLinkState)
		{
			if(!bState)
			{
				bLinkState = bState;
				bLinkDeviceState = bState;
				UtilAssist.Util_SendBroadCast("aiproforremote_link_device_failue");
			}
		}
        else
		{
			if(bState)
			{
				UtilAssist.Util_SendBroadCast("start_link_device");
			}
		}
	}
	
	public boolean isbAlreadyLink() {
		return bAlreadyLink;
	}
	public void setbAlreadyLink(boolean bAlreadyLink) {
		this.bAlreadyLink = bAlreadyLink;
	}
	
	public String getStrSSID() {
		return strSSID;
	}
	public void setStrSSID(String strSSID) {
		this.strSSID = strSSID;
	}
	public String getStrPassword() {
		return strPassword;
	}
	public void setStrPassword(String strPassword) {
		this.strPassword = strPassword;
	}
	
	public void openLinkTimer(){
		// The delay is LINK_WAITTIME plus 10000, so 20000 ms.
		timerToLinkTimer = new Timer();
		timerToLinkTimer.schedule(new TimerTask(){
			@Override
			public void run() {
				Logd("150328 -- openLinkTimer -- run -- setLinkState(false) -- 18");
				setLinkState(false);
	            // The task cancels its own Timer after reporting failure, which also clears the
	            // field.
	            closeLinkTimer();
			}
		},LINK_WAITTIME+10000);
	}
	public void closeLinkTimer(){
		if(timerToLinkTimer != null){
			timerToLinkTimer.cancel();
			timerToLinkTimer = null;
		}
	}
	/**
	 * A timer still pending after this call finds bLinkState false, so its setLinkState(false)
	 * does nothing.
	 */
	public void closeLinkState()
	{
		bLinkDeviceState = false;
		bLinkState = false;
		UtilAssist.Util_SendBroadCast("link_device_success");
	}
	public boolean getLinkState(){
		return bLinkState;
	}
	public static DeviceLinkStateTrace getInstance(){
		return DeviceLinkStateTraceProduce.instance;
	}
}
