/*
 * Camera settings screen that sends device commands through AmbaDeviceCommand and shows their
 * results, which come back as broadcasts. initMember registers the inner receiver, findWidget
 * wires the checkboxes and the reset dialog, and initOther asks for the current settings and shows
 * rows based on the firmware version string. Results of settings changes and formatting arrive
 * asynchronously: the receiver shows toasts, updates the progress dialog, and posts delayed
 * messages to the handler that closes it. The receiver and the handler both read and replace
 * progressDialog, and firstGetSetting keeps cb_dog from sending commands until the device's
 * settings have arrived.
 */
package com.renvevel.aiproforremote.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvevel.aiproforremote.ambajson.AmbaJsonObject;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.data.DeviceAllInfo;
import com.renvevel.aiproforremote.data.DeviceLinkState;
import com.renvevel.aiproforremote.function.AmbaDeviceCommand;
import com.renvevel.aiproforremote.function.FileDb;
import com.renvevel.aiproforremote.function.SharedPreferencesDealRemote;
import com.renvevel.aiproforremote.unistrong.R;
import com.renvevel.aiproforremote.widget.TopFunctionBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MineCamera extends BaseActivity implements TopFunctionBarInterface{

	CheckBox cb_moveCheck,cb_record,cb_dog,cb_adas,cb_stopCar,cb_powerOnSound,cb_sound,cb_download,cb_upload;
	RelativeLayout rl_wifi,rl_forbid,rl_upload,rl_download,rl_reset,rl_edog;
	TextView tv_FwVer,tv_Sn;
	TopFunctionBar topFunctionBar;
	/**
	 * Created in initMember and closed in onDestroy; the rest of this screen does not use it.
	 */
	FileDb 	fileDb;
	BroadcastReceiverSetting receiver;
	private ProgressDialog progressDialog;

	/**
	 * Message codes for handler; FORMAT_FLAG is posted one second after a format result arrives.
	 */
	public static final int ADJUST_TIME_FLAG = 0X110;
	public static final int FORMAT_FLAG = 0X120;

	/**
	 * Stays false until the first get_all_setting broadcast has been parsed; cb_dog's listener
	 * sends device commands only once it is true.
	 */
	boolean firstGetSetting = false;

	/**
	 * Closes the progress dialog a moment after a format result. The user may have closed it
	 * with back before, so the format case checks progressDialog first.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case ADJUST_TIME_FLAG:
					progressDialog.dismiss();
					progressDialog = null;
					break;
				case FORMAT_FLAG:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					progressDialog = null;
					break;
			}
		}
	};

	class BroadcastReceiverSetting extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The actions tested here come from the filter registered in initMember; a registered
			// action that is not tested, such as get_recordfile_success, does nothing.
			if (intent.getAction().equals("adjust_setting_success")) {
				Application.showToast("设置成功！");
			} else if (intent.getAction().equals("adjust_setting_failure")) {
				Application.showToast("设置失败！");
			} else if (intent.getAction().equals("format_success") && progressDialog != null) {
				// progressDialog is created only in the format confirmation handler; a result
				// that arrives after the user closed it with back is ignored.
				progressDialog.setMessage("格式化成功");
				// The one-second delay keeps the result text on screen before FORMAT_FLAG closes
				// the dialog.
				handler.sendEmptyMessageDelayed(FORMAT_FLAG, 1000);
			} else if(intent.getAction().equals("format_failure") && progressDialog != null) {
				progressDialog.setMessage("格式失败");
				handler.sendEmptyMessageDelayed(FORMAT_FLAG, 1000);
			} else if(intent.getAction().equals("get_all_setting")) {
				AmbaJsonObject.AmbaSetValue SetValue;
				try{
					Bundle b =intent.getExtras();
					// The extras hold an AmbaSetValue under the same key as the action, and only
					// mEdog is read; any value other than "on" unchecks cb_dog. Null extras, a
					// different type or a null mEdog throws into the catch, which leaves
					// firstGetSetting unchanged.
					SetValue=(AmbaJsonObject.AmbaSetValue)b.getSerializable("get_all_setting");
					if(SetValue.mEdog.equals("on")){
						cb_dog.setChecked(true);
					}else{
						cb_dog.setChecked(false);
					}
					// Set after setChecked so that the listener fired by that update sees false
					// and sends nothing back to the device.
					firstGetSetting = true;
				}catch(Exception e){
					// missing or malformed settings are ignored
				}
			}
		}
	}

	@Override
	protected int getContentViewId() {
		return R.layout.mine_common_set;
	}

	@Override
	protected void initMember() {		
		fileDb = new FileDb(this, true);
		receiver = new BroadcastReceiverSetting();
		IntentFilter filter = new IntentFilter();
		filter.addAction("adjust_setting_failure");
		filter.addAction("adjust_setting_success");
		filter.addAction("format_failure");
		filter.addAction("format_success");
		filter.addAction("get_recordfile_success");
		filter.addAction("get_all_setting");
		// Registered here and unregistered in onDestroy; the receiver touches this activity's
		// views and dialog, so it lives only as long as the activity.
		registerReceiver(receiver, filter);
	}

	@Override
	protected void findWidget() {
		topFunctionBar = (TopFunctionBar)findViewById(R.id.act_main_topfunctionbar);
		topFunctionBar.setResponse(this);
		topFunctionBar.SetTitle("摄像机");
		tv_FwVer = (TextView)findViewById(R.id.tv_FwVer);
		tv_Sn = (TextView)findViewById(R.id.tv_Sn);
		rl_download = (RelativeLayout) findViewById(R.id.rl_download);
		rl_upload = (RelativeLayout) findViewById(R.id.rl_upload);
		rl_forbid = (RelativeLayout) findViewById(R.id.rl_forbid);
		// The forbid, upload, download and wifi rows are always hidden, but their checkboxes still
		// get saved state and listeners below.
		rl_forbid.setVisibility(View.GONE);
		rl_upload.setVisibility(View.GONE);
		rl_download.setVisibility(View.GONE);

		cb_download = (CheckBox) findViewById(R.id.cb_download);
		cb_upload = (CheckBox) findViewById(R.id.cb_upload);
		rl_wifi = (RelativeLayout) findViewById(R.id.rl_wifi);
		rl_wifi.setVisibility(View.GONE);
		rl_edog = (RelativeLayout) findViewById(R.id.rl_edog);
		// Saved state is restored before the listeners are attached, so these setChecked calls
		// neither write the preference back nor call pathTransform.
		if(SharedPreferencesDealRemote.getInstance().getKeyValue("download_by_takePhoto", false))
			cb_download.setChecked(true);
		if(SharedPreferencesDealRemote.getInstance().getKeyValue("upload_auto", false))
			cb_upload.setChecked(true);

		cb_download.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					// Checking calls pathTransform with photo.txt before saving true; unchecking
					// only saves false.
					DeviceAllInfo.getInstance().pathTransform("photo.txt");
					SharedPreferencesDealRemote.getInstance().setKeyValue("download_by_takePhoto", true);
				}
				else
					SharedPreferencesDealRemote.getInstance().setKeyValue("download_by_takePhoto", false);
			}
		});

		cb_upload.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
					SharedPreferencesDealRemote.getInstance().setKeyValue("upload_auto", true);
				else
					SharedPreferencesDealRemote.getInstance().setKeyValue("upload_auto", false);
			}
		});

		cb_dog =(CheckBox)findViewById(R.id.cb_dog);
		cb_dog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					// Each toggle stops recording and the viewfinder, sends setEdog, then restarts
					// recording, the same wrapper used below for the clock and format commands.
					if(firstGetSetting){
						AmbaDeviceCommand.stopRecord();
						AmbaDeviceCommand.StopViewFinder();
						AmbaDeviceCommand.setEdog("on");
						AmbaDeviceCommand.startRecord();
					}
				}
				else {
					if(firstGetSetting){
						AmbaDeviceCommand.stopRecord();
						AmbaDeviceCommand.StopViewFinder();
						AmbaDeviceCommand.setEdog("off");
						AmbaDeviceCommand.startRecord();
					}
				}
			}
		});

		rl_reset = (RelativeLayout) findViewById(R.id.rl_reset);
		rl_reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertDialog dialog = new AlertDialog.Builder(MineCamera.this)
						.setTitle("恢复出厂设置")
						.setMessage("设置选项会被还原成出厂设置，是否确定操作？")
						.setIcon(com.handmark.pulltorefresh.library.R.drawable.ic_launcher)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										// Sent directly, with no session check and no stop or
										// restart of recording, unlike the actions in onClick.
										AmbaDeviceCommand.RestoreDefault();
										dialog.dismiss();
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										dialog.dismiss();
									}
								}).create();
				dialog.show();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration made in initMember and closes fileDb before the base teardown.
		unregisterReceiver(receiver);
		fileDb.finish();
		super.onDestroy();
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////
	// topfunctionbar response start
	//////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void onClickBack() {
		finish();
	}

	@Override
	public void onClickTextBtn() {
	}

	@Override
	public void onClickMore(boolean bState) {
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////
	// topfunctionbar response end
	///////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void onClickFunctionBtn() {
	}

	@Override
	public Object getClassInstance() {
		return this;
	}

	/**
	 * Dispatches on the clicked view's id. It has no override annotation, so it runs only for
	 * views whose clicks are routed to it. The time and format actions need an active device
	 * session; without one they show a toast and return.
	 */
	public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bt_adjustTime:
        	if(!DeviceLinkState.getInstance().getSessionState()){
				Application.getInstance();
				Application.showToast("请先连接设备wifi");
        		return;
        	}
			String curDate;
			// The camera receives the phone's current time in the default time zone; the fixed
			// Locale.CHINA keeps the digit and separator format the same whatever the user's
			// locale is.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			curDate = dateFormat.format(new Date());
			AmbaDeviceCommand.stopRecord();
			AmbaDeviceCommand.StopViewFinder();
			AmbaDeviceCommand.setCameraClock(curDate);
			AmbaDeviceCommand.startRecord();
			break;
		case R.id.bt_format:
        	if(!DeviceLinkState.getInstance().getSessionState()){
				Application.getInstance();
				Application.showToast("请先连接设备wifi");
        		return;
        	}
			// This confirmation cannot be cancelled, so the user must choose one of its two
			// buttons.
			AlertDialog dialog = new AlertDialog.Builder(this)
			.setIcon(com.handmark.pulltorefresh.library.R.drawable.ic_launcher).setTitle("格式化")
			.setMessage("确定格式化")
			.setCancelable(false)
			.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							// This dialog is dismissed by the handler once a format result
							// broadcast arrives; the user can close it with back if none comes.
							progressDialog = new ProgressDialog(MineCamera.this);
							progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							progressDialog.setTitle("格式化");
							progressDialog.setIcon(com.handmark.pulltorefresh.library.R.drawable.ic_launcher);
							progressDialog.setCancelable(true);
							progressDialog.setCanceledOnTouchOutside(false);
							progressDialog.setMessage("格式化中...");
							progressDialog.show();
							// Format is sent right after the spinner is shown, and its result
							// comes back as a format_success or format_failure broadcast.
							AmbaDeviceCommand.stopRecord();
							AmbaDeviceCommand.StopViewFinder();
							AmbaDeviceCommand.Format();
							AmbaDeviceCommand.startRecord();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
						}
					}).create();
			dialog.show();
			break;
		case R.id.rl_wifi:
			Intent intent = new Intent(this,DeviceSettingAct.class);
			startActivity(intent);
			break;
        }
	}

	@Override
	protected void initOther() {			
		// The reply comes later as a get_all_setting broadcast, which sets cb_dog and turns on its
		// listener.
		AmbaDeviceCommand.getCurrentSetting();
        String Version="";
		if(!Application.FwVer.isEmpty())
        {
        	// Takes the text between the first and last dot of FwVer. For "A.1DZ.7" the middle is
        	// "1DZ", which holds both D and Z, so rl_edog and rl_reset are both shown. An empty
        	// FwVer leaves Version empty and shows neither.
        	Version = Application.FwVer.substring(Application.FwVer.indexOf(".")+1, Application.FwVer.lastIndexOf("."));
        }
        if(Version.toUpperCase().contains("D")){
        	rl_edog.setVisibility(View.VISIBLE);
        }
        if(Version.toUpperCase().contains("Z")){
        	rl_reset.setVisibility(View.VISIBLE);
        }

		// append adds to any text the layout already gives these views rather than replacing it.
		tv_Sn.append(Application.CUR_SN);
		tv_FwVer.append(Application.FwVer);
	}
}
