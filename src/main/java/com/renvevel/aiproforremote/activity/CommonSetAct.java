/*
 * Settings screen for the remote device that keeps three boolean preferences in step with
 * checkboxes and runs two device operations: clock sync and storage format. Each operation first
 * checks DeviceLinkState's session state, then opens a non-cancelable progress dialog held in
 * progressDialog. It then sends stop-record, stop-viewfinder, the operation and start-record
 * through AmbaDeviceCommand. The result arrives as a broadcast to the receiver registered in
 * initMember, which updates the dialog text and posts a delayed message; the handler then
 * dismisses the dialog and clears the field.
 */
package com.renvevel.aiproforremote.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class CommonSetAct extends BaseActivity implements TopFunctionBarInterface{

	TopFunctionBar topFunctionBar;
	RelativeLayout rl_FwVer;
	RelativeLayout rl_sn;
	
	TextView tv_FwVer;
	TextView tv_Sn;
	CheckBox cb_download;
	CheckBox cb_upload;
	CheckBox cb_forbid;
	
	RelativeLayout rl_wifi;
	LinearLayout ll_adjust;
	
	/**
	 * Created in initMember and finished in onDestroy, so its lifetime matches the activity's.
	 */
	FileDb fileDb;
	
	/**
	 * Message codes the receiver posts to handler; both lead to the same dismissal and only record
	 * which operation finished.
	 */
	public static final int FORMAT_FLAG = 0x120;
	public static final int ADJUST_TIME_FLAG = 0x110;
	
	
	BroadcastReceiverSetting receiver;
	
	/**
	 * Maps the four result broadcasts onto the open progress dialog. "get_recordfile_success" is
	 * registered but matches no branch here, so it is ignored. A result that arrives while no
	 * progress dialog is open is ignored as well.
	 */
	class BroadcastReceiverSetting extends BroadcastReceiver {
		@Override
			public void onReceive(Context context, Intent intent) {
			if (progressDialog == null) {
				return;
			}
			if (intent.getAction().equals("adjust_time_success")) {
				progressDialog.setMessage("校准成功");
				// The one-second delay keeps the result text on screen before the handler closes
				// the dialog.
				handler.sendEmptyMessageDelayed(ADJUST_TIME_FLAG, 1000);
			}else if(intent.getAction().equals("adjust_time_failure")){
				progressDialog.setMessage("校准失败");
				handler.sendEmptyMessageDelayed(ADJUST_TIME_FLAG, 1000);
			}else if (intent.getAction().equals("format_success")) {
				progressDialog.setMessage("格式化成功");
				handler.sendEmptyMessageDelayed(FORMAT_FLAG, 1000);
			}else if(intent.getAction().equals("format_failure")){
				progressDialog.setMessage("格式化失败");
				handler.sendEmptyMessageDelayed(FORMAT_FLAG, 1000);
			}
		}

	}
	
	/**
	 * Clearing progressDialog after dismiss makes later result broadcasts hit the receiver's null
	 * check and be ignored until a new operation opens a dialog.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FORMAT_FLAG:
				progressDialog.dismiss();
				progressDialog = null;
				break;
			case ADJUST_TIME_FLAG:
				progressDialog.dismiss();
				progressDialog = null;
				break;
			}
		}
	};
	
	@Override
	protected int getContentViewId() {
		return R.layout.mine_common_set;
	}
	
	@Override
	protected void initMember() {
		fileDb = new FileDb(this, true);
		receiver = new BroadcastReceiverSetting();
		IntentFilter f = new IntentFilter();
		f.addAction("adjust_time_failure");
		f.addAction("adjust_time_success");
		f.addAction("format_failure");
		f.addAction("format_success");
		f.addAction("get_recordfile_success");
		// Registered here rather than in onResume, so results are delivered even while the screen
		// is paused, until onDestroy unregisters it.
		registerReceiver(receiver, f);
	}

	@Override
	protected void findWidget() {
		topFunctionBar = (TopFunctionBar) findViewById(R.id.act_main_topfunctionbar);
		topFunctionBar.setResponse(this);	
		
		rl_FwVer = (RelativeLayout) this.findViewById(R.id.rl_FwVer);		
		rl_sn = (RelativeLayout) this.findViewById(R.id.rl_sn);	
		
		// These four rows are hidden on every open, and nothing in this class shows them again.
		rl_sn.setVisibility(View.GONE);
		rl_FwVer.setVisibility(View.GONE);
		
		cb_download = (CheckBox) this.findViewById(R.id.cb_download);
		cb_upload = (CheckBox) this.findViewById(R.id.cb_upload);
		cb_forbid = (CheckBox) this.findViewById(R.id.cb_forbid);
		
		rl_wifi = (RelativeLayout) this.findViewById(R.id.rl_wifi);		
		ll_adjust = (LinearLayout) this.findViewById(R.id.ll_adjust);
		ll_adjust.setVisibility(View.GONE);				
		rl_wifi.setVisibility(View.GONE);
		
		// Each preference defaults to true, so a key never written shows its box checked; a stored
		// false leaves the box in whatever state the layout gives it.
		if(SharedPreferencesDealRemote.getInstance().getKeyValue("download_by_takePhoto", true)){
			cb_download.setChecked(true);
		}
		if(SharedPreferencesDealRemote.getInstance().getKeyValue("upload_auto", true)){
			cb_upload.setChecked(true);
		}
		if(SharedPreferencesDealRemote.getInstance().getKeyValue("upload_forbid", true)){
			cb_forbid.setChecked(true);
		}
		
		// Listeners are attached after the initial setChecked calls, so restoring saved state
		// neither writes the preferences back nor calls pathTransform.
		cb_download.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {				
				if (isChecked) {
					// Checking the box also calls pathTransform with "photo.txt" before saving
					// true; unchecking only saves false.
					DeviceAllInfo.getInstance().pathTransform("photo.txt");
					SharedPreferencesDealRemote.getInstance().setKeyValue("download_by_takePhoto", true);
				}else {
					SharedPreferencesDealRemote.getInstance().setKeyValue("download_by_takePhoto", false);
				}
				
			}});
		
	cb_upload.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {				
				if (isChecked) {
					
					SharedPreferencesDealRemote.getInstance().setKeyValue("upload_auto", true);
				}else {
					
					SharedPreferencesDealRemote.getInstance().setKeyValue("upload_auto", false);
				}
				
			}});
	
	cb_forbid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {				
			if (isChecked) {
				
				SharedPreferencesDealRemote.getInstance().setKeyValue("upload_forbid", true);
			}else {
				
				SharedPreferencesDealRemote.getInstance().setKeyValue("upload_forbid", false);
			}
			
		}});
	}


	/**
	 * Unregistering here pairs with the registration in initMember; fileDb is finished before the
	 * base class tears down.
	 */
	protected void onDestroy() {
		unregisterReceiver(receiver);
		fileDb.finish();
		super.onDestroy();
		
	}
	
	/**
	 * Shared by onClick, the receiver and the handler; non-null means an operation is waiting for
	 * its result broadcast.
	 */
	private ProgressDialog progressDialog;
	
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.rl_wifi:
			Intent intent1 = new Intent(this, DeviceSettingAct.class);
			startActivity(intent1);
			
			break;
			
		// Without a device session nothing is sent and only a toast is shown.
		case R.id.bt_adjustTime:
			if(!DeviceLinkState.getInstance().getSessionState()){
				Application.getInstance().showToast("请先连接设备wifi");
				break;
			}
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setTitle("DVR同步手机时间");
			progressDialog.setIcon(R.drawable.ic_launcher);
			// Back and outside touches can't cancel the dialog, so it closes only when a result
			// broadcast reaches the receiver; with no broadcast it stays open.
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage("校准中...");
			progressDialog.show();
			// 校准
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			String date = sDateFormat.format(new Date());
			
			// Recording and the viewfinder are stopped before the clock change, and recording
			// restarts right after it without waiting for the result broadcast.
			AmbaDeviceCommand.stopRecord();
			AmbaDeviceCommand.StopViewFinder();
			AmbaDeviceCommand.setCameraClock(date);
			AmbaDeviceCommand.startRecord();

			break;
		case R.id.bt_format:			
			if (!DeviceLinkState.getInstance().getSessionState()) {
				Application.getInstance().showToast("请先连接设备wifi");
				break;
			}
			// Formatting needs a second confirmation; the progress dialog and commands are created
			// only from the positive button.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);			
			builder.setIcon(R.drawable.ic_launcher).setTitle("格式化")
					.setMessage("确定格式化")
					.setCancelable(false)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											
												progressDialog = new ProgressDialog(CommonSetAct.this);
												progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
												progressDialog.setTitle("格式化");
												progressDialog.setIcon(R.drawable.ic_launcher);
												progressDialog.setCancelable(false);
												progressDialog.setCanceledOnTouchOutside(false);
												progressDialog.setMessage("格式化中...");
												progressDialog.show();
												AmbaDeviceCommand.stopRecord();
												AmbaDeviceCommand.StopViewFinder();
												// Same stop, act, restart order as the clock sync,
												// with Format in the middle.
												AmbaDeviceCommand.Format();
												AmbaDeviceCommand.startRecord();
										}	
							})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();

						}
					}).create().show();

			break;	
		default:
			break;
		}
	}
	
	@Override
	public void onClickTextBtn() {
		
	}

	@Override
	public Object getClassInstance() {
		
		return this;
	}

	@Override
	public void onClickBack() {
		
		// Back in the top bar closes the screen; the other bar callbacks do nothing here.
		finish();
	}
	
	@Override
	public void onClickMore(boolean bState) {
				
	}
	
	@Override
	public void onClickFunctionBtn() {

	}
}
