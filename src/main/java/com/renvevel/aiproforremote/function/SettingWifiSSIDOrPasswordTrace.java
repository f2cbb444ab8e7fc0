/*
 * Tracks a request to change the device's Wi-Fi SSID or password through one shared instance,
 * created when getInstance first loads the holder class. startTrace records the old and new
 * credentials and sends the change command. changeSuccess or changeWifiInfoFailue reports the
 * outcome by broadcast, and closeTrace reconnects to the new network. openLinkTimer ends the wait
 * after RESTART_WAITTIME, and its task writes the flags from the Timer thread.
 */
package com.renvevel.aiproforremote.function;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.manager.DeviceLinkManager;
import com.renvevel.aiproforremote.manager.DeviceWifiManager;

import java.util.Timer;
import java.util.TimerTask;

public class SettingWifiSSIDOrPasswordTrace {
	/**
	 * 20 * 1000 milliseconds, or 20 seconds, passed as the Timer delay.
	 */
	public static final int RESTART_WAITTIME = 20 * 1000;
	private Timer LinkStateTimer;
	boolean bSettingWifiSSIDState;
	boolean bLinkState;

	String oldWifiSSID;
	String oldWifiPassword;
	String newWifiSSID;
	String newwifiPassword;

	public void Logd(String message) {
		Application.Logd(getClass().getCanonicalName(), message);
	}

	public static class SettingWifiSSIDOrPasswordTraceProduce {
		public static SettingWifiSSIDOrPasswordTrace instance = new SettingWifiSSIDOrPasswordTrace();
	}

	public static SettingWifiSSIDOrPasswordTrace getInstance() {
		return SettingWifiSSIDOrPasswordTraceProduce.instance;
	}

	public boolean isbSettingWifiSSIDState() {
		return bSettingWifiSSIDState;
	}

	public void setbSettingWifiSSIDState(boolean bSettingWifiSSIDState) {
		this.bSettingWifiSSIDState = bSettingWifiSSIDState;
	}

	public void setAutoContectNewWifi(boolean bContectNewWifi) {
	}

	public void changeWifiInfoFailue() {
		setbSettingWifiSSIDState(false);
		UtilAssist.Util_SendBroadCast("changewifiinfo_failue");
	}

	public void startTrace(String oldWifiSSID, String oldWifiPassword,
			String newWifiSSID, String newWifiPassword) {
		// A call made while a change is pending is ignored, so the stored credentials stay those
		// of the first request.
		if (bSettingWifiSSIDState == false) {
			setbSettingWifiSSIDState(true);
			this.oldWifiSSID = oldWifiSSID;
			this.oldWifiPassword = oldWifiPassword;
			this.newWifiSSID = newWifiSSID;
			this.newwifiPassword = newWifiPassword;
			AmbaDeviceCommand.setWifiSSIDOrPassword(newWifiSSID, newWifiPassword);
		}
	}

	public void closeTrace() {
		setbSettingWifiSSIDState(false);
		UtilAssist.Util_SendBroadCast("wifirestart_success_link");
		DeviceWifiManager.getInstance().Connect(newWifiSSID, newwifiPassword);
	}
	public void changeSuccess() {
		// Acts only while a change is pending. It passes the old and new credentials to
		// DeviceLinkManager and marks the link state true.
		if (bSettingWifiSSIDState) {
			Logd("150328 -- closeCommandSocket -- 4");
			DeviceLinkManager.getInstance().changeContent(oldWifiSSID,
					oldWifiPassword, newWifiSSID, newwifiPassword);
			bLinkState = true;
			UtilAssist.Util_SendBroadCast("changewifiinfo_success");
		}
	}

	public void openLinkTimer() {
		LinkStateTimer = new Timer();
		// On expiry the task clears both flags, cancels its own timer, broadcasts
		// "wifirestart_end" and refreshes the device Wi-Fi state.
		LinkStateTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Logd("150324 -- run -- schedule");
				setbSettingWifiSSIDState(false);
				setAutoContectNewWifi(false);
				bLinkState = false;
				closeLinkTimer();
				UtilAssist.Util_SendBroadCast("wifirestart_end");
				DeviceWifiManager.getInstance().updateDeviceWifiState();
				setbSettingWifiSSIDState(false);
			}
		}, RESTART_WAITTIME);
	}

	public void closeLinkTimer() {
		if (LinkStateTimer != null) {
			LinkStateTimer.cancel();
			LinkStateTimer = null;
		}
	}

	public boolean isbLinkState() {
		return bLinkState;
	}

	/**
	 * Cancels any pending timer and resets both flags without sending a broadcast.
	 */
	public void clearState() {
		closeLinkTimer();
		bSettingWifiSSIDState = false;
		bLinkState = false;
	}

}
