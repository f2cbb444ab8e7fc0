/*
 * Lets the user rename the connected camera's Wi-Fi network and change its password, then follows
 * the change through broadcasts until the camera relinks. Text watchers enable the buttons only
 * when the lengths are valid. enterWifiSetting locks the form and records which buttons to
 * restore, and leaveWifiSetting unlocks it. confirm marks the session down, stops recording and
 * the viewfinder, starts the trace, shows a progress dialog and arms a 6-second timer. The
 * receiver, registered in initOther and unregistered in onDestroy, cancels that timer or restores
 * the form as each stage is reported.
 */
package com.renvevel.aiproforremote.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.data.DeviceLinkState;
import com.renvevel.aiproforremote.factory.IntentFilterFactory;
import com.renvevel.aiproforremote.fragment.PromptDialogFragment;
import com.renvevel.aiproforremote.function.AmbaDeviceCommand;
import com.renvevel.aiproforremote.function.SettingWifiSSIDOrPasswordTrace;
import com.renvevel.aiproforremote.unistrong.R;
import com.renvevel.aiproforremote.widget.AutoHideTip;
import com.renvevel.aiproforremote.widget.TopFunctionBar;

import java.util.Timer;
import java.util.TimerTask;

public class DeviceSettingAct extends BaseActivity implements TopFunctionBarInterface {

	EditText et_New_Ssid;
	EditText et_New_Password;
	Button btn_New_Ssid;
	Button btn_New_Password;
	Button btn_confirm;
	TopFunctionBar topFunctionBar;
	AutoHideTip autoHideTip;
	/**
	 * SSID0rPassword holds SETTING_SSID, SETTING_PASSWORD or ALL_ENABLE, written by
	 * enterWifiSetting and read by leaveWifiSetting to decide which per-field buttons to turn back
	 * on; as an int field it starts at 0, which is SETTING_SSID.
	 */
	public static final int ALL_ENABLE = 3;
	public static final int SETTING_SSID = 0;
	public static final int SETTING_PASSWORD = 1;
	int SSID0rPassword;
	public static final int MESSAGE_WHAT_MODIFY_WIFI_SUCCESSFUL = 4368;
	/**
	 * True from enterWifiSetting until leaveWifiSetting; while it is set, setBtnEnable refuses to
	 * enable the confirm button.
	 */
	boolean bChangeWifiInfo;
	/**
	 * Set by timerStart and cancelled and cleared by deleteCommandLinkTimer whenever a broadcast
	 * shows progress or the form is unlocked.
	 */
	Timer timerToLinkTimer;
	String currentSsid;
	String currentPassword;
	BroadcastReceiverForDeviceSettingAct broadcastReceiverForDeviceSettingAct; 
	PromptDialogFragment mDialog = null;
	/**
	 * The timer task runs on its own thread, so it posts here and the tip is shown on the thread
	 * that built the activity.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 arrives only if the 6000 ms timer was not cancelled by a broadcast first.
			if(msg.what == 1) {
				autoHideTip.showTip(R.string.tip_wifi_change_failue);
			}
			else if(MESSAGE_WHAT_MODIFY_WIFI_SUCCESSFUL == msg.what) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
			}
		};
	};

	
	@Override
	public Object getClassInstance() {
		return this;
	}


	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in initOther; the same instance must be passed to both
		// calls.
		unregisterReceiver(broadcastReceiverForDeviceSettingAct);
		super.onDestroy();
	}

	@Override
	protected int getContentViewId() {
		return R.layout.act_device_setting;
	}

	@Override
	protected void initMember() {
		// initOther registers this instance, so it has to exist by then.
		broadcastReceiverForDeviceSettingAct = new BroadcastReceiverForDeviceSettingAct();
		super.initMember();
	}

	@Override
	protected void findWidget() {
		et_New_Ssid = (EditText) findViewById(R.id.act_devicesetting_et_newwifissid);
		et_New_Password = (EditText) findViewById(R.id.act_devicesetting_et_newwifipassword);
		btn_New_Ssid = (Button) findViewById(R.id.act_devicesetting_btn_newwifissid);
		btn_New_Password = (Button) findViewById(R.id.act_devicesetting_btn_newwifipassword);
		topFunctionBar = (TopFunctionBar) findViewById(R.id.act_devicesetting_topfunctionbar);
		autoHideTip = (AutoHideTip) findViewById(R.id.act_devicesetting_autohidetip);
		btn_confirm = (Button) findViewById(R.id.act_devicesetting_btn_confirm);
		super.findWidget();
	}

	@Override
	protected void initWidget() {
		btn_New_Ssid.setEnabled(false);
		btn_New_Password.setEnabled(false);
		et_New_Ssid.setText(currentSsid);
		et_New_Ssid.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String pwd = et_New_Password.getText().toString();
				// The SSID must hold 1 to 12 characters. For example, "cam" enables the button and
				// a 13-character name disables it. The "Renvevel_" prefix is added only when the
				// command is sent.
				if(s.toString().equals("") || s.toString().length() >= 13) {
					btn_New_Ssid.setEnabled(false);
				}
				else {
					btn_New_Ssid.setEnabled(true);
				}
				// Confirm needs both fields valid at once: SSID of 1 to 12 characters and password
				// of 8 to 12. For example, SSID "cam" with password "abcdefg" (7) keeps it
				// disabled. setBtnEnable also leaves it off while a change is running.
				if(s.toString().equals("") || s.toString().length() >= 13 ||
				   pwd.length() < 8 || pwd.length() >= 13) {
					btn_confirm.setEnabled(false);
				}
				else {
					setBtnEnable(btn_confirm);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		et_New_Password.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String pwd = et_New_Password.getText().toString();
				String ssid = et_New_Ssid.getText().toString();
				// For example, "abcdefgh" (8 characters) enables the password button, and
				// "abcdefghijklm" (13) disables it.
				if(pwd.length() < 8 || pwd.length() >= 13) {
					btn_New_Password.setEnabled(false);
				}
				else {
					btn_New_Password.setEnabled(true);
				}
				if(ssid.equals("") || ssid.length() >= 13 ||
				   pwd.length() < 8 || pwd.length() >= 13) {
					btn_confirm.setEnabled(false);
				}
				else {
					setBtnEnable(btn_confirm);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		topFunctionBar.setResponse(this);
		btn_New_Ssid.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a live session nothing is sent and the form stays unlocked.
				if(DeviceLinkState.getInstance().getSessionState() == false) {
					autoHideTip.showTip(R.string.tip_device_not_link);
				}
				else {
					AmbaDeviceCommand.SetWifiName("Renvevel_" + et_New_Ssid.getText().toString());
					autoHideTip.showTipNoHide(R.string.tip_wifi_ssid_changeinig);
					// Locks the form so the fields cannot change while the camera applies the new
					// name.
					enterWifiSetting(SETTING_SSID);
				}
			}
		});
		btn_New_Password.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(DeviceLinkState.getInstance().getSessionState() == false) {
					autoHideTip.showTip(R.string.tip_device_not_link);
				}
				else {
					AmbaDeviceCommand.SetWifiPWD(et_New_Password.getText().toString());
					autoHideTip.showTipNoHide(R.string.tip_wifi_password_changeinig);
					enterWifiSetting(SETTING_PASSWORD);
				}
			}
		});
		super.initWidget();
	}
	
	public void confirm(View v) {
		if(DeviceLinkState.getInstance().getSessionState() == false) {
			autoHideTip.showTip(R.string.tip_device_not_link);
			return;
		}
		// Once the session is marked down, the per-field buttons and confirm only show the
		// not-linked tip until the link state is restored elsewhere.
		DeviceLinkState.getInstance().setSessionState(false);
		AmbaDeviceCommand.stopRecord();
		AmbaDeviceCommand.StopViewFinder();
		// The trace gets the old SSID, the old password (always blank, see initOther), the
		// prefixed new SSID and the new password.
		SettingWifiSSIDOrPasswordTrace.getInstance().startTrace(currentSsid,
																currentPassword,
																"Renvevel_" + et_New_Ssid.getText().toString(),
																et_New_Password.getText().toString());
		// 开启修改弹出修改进度
		showPromptDialog();
		// With SETTING_PASSWORD the password button is disabled, and if the SSID button was
		// enabled the mode becomes ALL_ENABLE so that both buttons come back later.
		enterWifiSetting(SETTING_PASSWORD);
		// Arms the 6-second watchdog; any progress broadcast cancels it before the failure tip
		// appears.
		timerStart();
	}
	
	public void showPromptDialog() {
		// An existing fragment with the same tag is reused, so no second dialog instance is
		// created.
		if (getSupportFragmentManager().findFragmentByTag("promptDialog") != null) {
			mDialog = (PromptDialogFragment) getSupportFragmentManager().findFragmentByTag("promptDialog");
		}else {
			mDialog = PromptDialogFragment.newInstance("修改wifi", "修改中...");
		}
		mDialog.show(getSupportFragmentManager().beginTransaction(), "promptDialog");
	}
	
	public void timerStart() {
		timerToLinkTimer = new Timer();
		// The task fires once, 6000 ms later, and does nothing but post message 1.
		timerToLinkTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		}, 6000);
	}
	
	public void deleteCommandLinkTimer() {
		if(timerToLinkTimer != null) {
			timerToLinkTimer.cancel();
			timerToLinkTimer = null;
		}
	}
	
	public void setBtnEnable(Button btn) {
		// Can only enable the button, never disable it; the callers disable it themselves.
		if(bChangeWifiInfo == false) {
			btn.setEnabled(true);
		}
	}
	
	/**
	 * The requested mode is stored first. If the other per-field button was still enabled, it is
	 * upgraded to ALL_ENABLE. For example, a password change while the SSID button is enabled
	 * gives ALL_ENABLE, so leaveWifiSetting re-enables both.
	 */
	public void enterWifiSetting(int SSIDOrPassword) {
		bChangeWifiInfo = true;
		SSID0rPassword = SSIDOrPassword;
		et_New_Ssid.setEnabled(false);
		et_New_Password.setEnabled(false); 
		btn_confirm.setEnabled(false);
		switch (SSIDOrPassword) {
		case SETTING_SSID:
			btn_New_Ssid.setEnabled(false);
			if(btn_New_Password.isEnabled()) {
				SSID0rPassword = ALL_ENABLE;
			}
			break;
		case SETTING_PASSWORD:
			btn_New_Password.setEnabled(false);
			if(btn_New_Ssid.isEnabled()) {
				SSID0rPassword = ALL_ENABLE;
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * The confirm button is not re-enabled here; it comes back on the next text change through
	 * setBtnEnable.
	 */
	public void leaveWifiSetting() {
		deleteCommandLinkTimer();
		et_New_Ssid.setEnabled(true);
		et_New_Password.setEnabled(true); 
		bChangeWifiInfo = false;
		switch (SSID0rPassword) {
		case SETTING_SSID:
			btn_New_Ssid.setEnabled(true);
			break;
		case SETTING_PASSWORD:
			btn_New_Password.setEnabled(true);
			break;
		case ALL_ENABLE:
			btn_New_Ssid.setEnabled(true);
			btn_New_Password.setEnabled(true);
			break;	
		default:
			break;
		}
	}
	
	@Override
	protected void initOther() {
		// The current password is not known here, so a blank string is passed on to the trace.
		currentSsid = DeviceLinkState.getInstance().getWifiSSID();
		currentPassword = "";
		// The second factory call adds the link-trace actions to the same filter, so one receiver
		// covers the Wi-Fi change trace, the relink stages and devicelink_state_change.
		IntentFilter intentFilter = IntentFilterFactory.getIntentFilter(IntentFilterFactory.INTENTFILTER_WIFICHANGETRACE);
		IntentFilterFactory.getIntentFilter(IntentFilterFactory.INTENTFILTER_LINKTRACE, intentFilter);
		intentFilter.addAction("devicelink_state_change");
		registerReceiver(broadcastReceiverForDeviceSettingAct, intentFilter);
		super.initOther();
	}
	
	public class BroadcastReceiverForDeviceSettingAct extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			Logd("------reciver---------arg1.getAction():" + arg1.getAction());
			// Success only cancels the watchdog and leaves the form locked while the camera
			// restarts. mDialog is set only by showPromptDialog, so it is null after a per-field
			// change, hence the NullPointerException catch.
			if(arg1.getAction().equals("changewifiinfo_success")) {
				deleteCommandLinkTimer();
				try {
					autoHideTip.showTipNoHide(R.string.tip_wifi_password_change_success);
					mDialog.changeDialogMessage("修改成功");
				} catch (NullPointerException e) {
					Logd(e.toString());
				}
				
			}
			else if(arg1.getAction().equals("changewifiinfo_failue")) {
				// Failure unlocks the form and restores the buttons that were enabled before the
				// change.
				leaveWifiSetting();
				autoHideTip.showTip(R.string.tip_wifi_change_failue);
			}
			else if(arg1.getAction().equals("wifirestart_outtime")) {
				leaveWifiSetting();
				autoHideTip.showTip(R.string.tip_wifi_restart_outtime);
			}
			else if(arg1.getAction().equals("wifirestart_success_link")) {
				// The Wi-Fi restarted and relinking is under way, so the timer is stopped but the
				// form stays locked.
				deleteCommandLinkTimer();
				autoHideTip.showTipNoHide(R.string.tip_wifi_restart_success_link);
			}
			else if(arg1.getAction().equals("aiproforremote_link_device_failue")) {
				leaveWifiSetting();
				autoHideTip.showTip(R.string.tip_link_device_fail);
			}
			else if(arg1.getAction().equals("start_link_device")) {
				// Linking has begun; the watchdog is stopped so it cannot report a failure during
				// a link that is still in progress.
				deleteCommandLinkTimer();
				autoHideTip.showTipNoHide(R.string.tip_wifi_linked_link_device);
			}
			else if(arg1.getAction().equals("link_device_success")) {

			}
			else if(arg1.getAction().equals("devicelink_state_change")) {
				BaseApplication.Logd(getClass().getCanonicalName(), "devicelink_state_change");
				// The final stage: the form is unlocked, success is reported, and the dialog is
				// dismissed one second later through the handler.
				leaveWifiSetting();
				try {
					autoHideTip.showTipNoHide(R.string.tip_wifi_password_change_success);
					mDialog.changeDialogMessage("修改成功");
				} catch (NullPointerException e) {
					Logd(e.toString());
				}
				handler.sendEmptyMessageDelayed(MESSAGE_WHAT_MODIFY_WIFI_SUCCESSFUL, 1000);
			}
		}
		
	}


	@Override
	public void onClickBack() {
		// Closing the activity leads to onDestroy, which unregisters the receiver.
		finish();
	}


	@Override
	public void onClickTextBtn() {	
	}


	@Override
	public void onClickMore(boolean bState) {
		
	}
	
	@Override
	public void onClickFunctionBtn() {
		
	}


}
