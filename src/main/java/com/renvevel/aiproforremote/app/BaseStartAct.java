/*
 * Start screen that, on creation, schedules a switch to the subclass's next activity after a
 * delay. Meanwhile it brings up a Wi-Fi hotspot and resets connection state held in Application
 * and FileSocket. The hotspot name comes from the first line of a text file in the download
 * directory, with a fixed fallback. The isExit flag is shared between the timer thread and
 * onDestroy, so whichever runs first decides whether the next activity is still launched.
 */
package com.renvevel.aiproforremote.app;

import android.content.Intent;
import android.os.Bundle;

import com.renvevel.aiproforremote.function.SharedPreferencesDealRemote;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.manager.FileSocket;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.wifi.WifiApAdmin;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseStartAct extends BaseActivity {
	private static final int CALLMAINACTDELAY = 4000;
	private boolean isExit = false;
	private Timer timerToCallNextActivity;
	private Timer timerToGetHotWifiIP;
	protected int callNextActivityTimeInterval ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		initOther();
		StatConfig.setDebugEnable(true);
		StatService.trackCustomEvent(this, "OnCreate", "");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public abstract Class<?> getStartNextActivity();

	public void setCallActivityInterval(int timeInterval) {

	};

	@Override
	protected void initOther() {
	}

	// ---------------------------------------------------------------------------
	void init() {
		callNextActivityTimeInterval = CALLMAINACTDELAY;
		timerToCallNextActivity = new Timer();
		Logd("------------hello user-------------");
		isExit = false;
		// The task runs on the Timer's own thread after callNextActivityTimeInterval milliseconds
		// (4000 as set above); it starts the next activity, finishes this one and sets isExit so
		// it cannot repeat.
		timerToCallNextActivity.schedule(new TimerTask() {
			@Override
			public void run() {
				if (isExit == false) {
					Intent int_CallMainAct = new Intent(BaseStartAct.this,
							getStartNextActivity());
					startActivity(int_CallMainAct);
					BaseStartAct.this.finish();
					isExit = true;
				}
			}
		}, callNextActivityTimeInterval);

		WifiApAdmin wifiAp = new WifiApAdmin(this);
		// 文件第一行为热点名称
		String recordContext = UtilAssist
				.ReadTxtFile(FileSystemManager.getInstance()
						.getFileDownDirectory()
						+ "asdzxc.txt");
		String[] HotSpotStr = null;
		if (recordContext != null) {
			HotSpotStr = recordContext.split("\n");
		}

		// A missing file gives null and an empty first line fails isEmpty, so both fall back to
		// the fixed name; for the text "CarCam\nx" the name is "CarCam".
		if (HotSpotStr != null && HotSpotStr.length > 0
				&& !HotSpotStr[0].isEmpty()) {
			wifiAp.startWifiAp(HotSpotStr[0], "66666666");
		} else {
			wifiAp.startWifiAp("Makerco_MVRHotspot", "66666666");
		}

		Application.isSTA = true;
		Application.HotSpotConnectNum = 0;

		Application.getInstance().listentHotSpot();

		// Reset on every start so later code begins from the stored sta_ip, else the hotspot
		// address, and no push is running.
		Application.DVR_IP = SharedPreferencesDealRemote.getInstance().getKeyValue("sta_ip", "192.168.42.1");
		FileSocket.getInstance().startPush = false;
		// 获取配置文件中是否是第一次启动软件
		if (SharedPreferencesDealRemote.getInstance().getKeyValue("isFirstStart",
				true)) {
			SharedPreferencesDealRemote.getInstance().setKeyValue("isFirstStart",
					false);
		}

	}

	// --------------------------------------------------------------------------------------
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		Logd("-------BaseStartAct----ondestroy");
		isExit = true;
		super.onDestroy();
	}

}
