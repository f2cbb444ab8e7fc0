/*
 * Runs account registration from a mobile number or email, a password typed twice and an SMS check
 * code. Register validates locally, sends the fields to the server, and on success signs in with
 * the same credentials, stores the session id and login data in UserInfoRecord, loads account info
 * and, if that succeeds, closes the screen. Requesting a code starts a countdown on the button
 * that successful registration cancels. An inner receiver copies a four-digit code from incoming
 * SMS into the code field. One dialog handler passes through the register, login and user-info
 * calls so each step can retitle or hide it.
 */
package com.renvevel.aiproforremote.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.renvevel.aiproforcloud.aiprohttpResponseHandler.RegisterResponseHandler;
import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.renvevel.aiproforcloud.jsonobject.AccountInfoReturn;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.GsonDeal;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.renvevel.aiproforremote.unistrong.R;
import com.renvevel.aiproforremote.widget.AutoHideTip;
import com.renvevel.aiproforremote.widget.TopFunctionBar;
import com.loopj.android.http.TextHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterAct extends BaseActivity implements TopFunctionBarInterface {
	public final static String TAG = "HappyPlayer-LoginAct";
	/**
	 * Inclusive bounds for password length: 6 to 18 characters pass checkUserAndPassword, so 5 or
	 * 19 are rejected with the length tip.
	 */
	public final static int PASSWORD_MAX_LENGHT = 18;
	public final static int PASSWORD_MIN_LENGTH = 6;
	
	TopFunctionBar			topFunctionBar;
	TextView				mTVRenvevelProtocol;	
	Button					mBtnRegister;
	CheckBox 				mCBReadProtocol;
	EditText				mETAccount;
	EditText				mETPassword;
	EditText				mETPasswordAffirm;
	EditText				mETCheckCode;
	
	AutoHideTip				mAutoHideTip;
	
	
	@Override
	public void Logd(String msg) {
		Log.d(TAG, msg);
	}
	
	@Override
	public Object getClassInstance() { return this; }
	@Override
	protected int getContentViewId() { return R.layout.act_register; }
	@Override
	public boolean onCreateOptionsMenu(Menu menu) { return false; }
	@Override
	public void onClickBack() { finish(); }
	@Override
	public void onClickFunctionBtn() { }
	@Override
	public void onClickTextBtn() { }
	@Override
	public void onClickMore(boolean bState) { }
	void initMemeber() { }
	
	/**
	 * Created in initOther and passed to registerReceiver in onResume and unregisterReceiver in
	 * onDestroy, so both calls use the same instance.
	 */
	SmsReciver smsreciver;
	
	@Override
	protected void onStop() {
		Logd("150321 -- onStop");
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		Logd("150321 -- onPause");
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// Registers for the raw incoming-SMS broadcast action each time the activity resumes so
		// SmsReciver can fill in the check code.
		IntentFilter filter = new IntentFilter();
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(smsreciver, filter);
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling the timer here stops the countdown task from posting button updates after the
		// activity is destroyed.
		unregisterReceiver(smsreciver);
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	@Override
	protected void findWidget() {
		topFunctionBar				= (TopFunctionBar) findViewById(R.id.act_register_topfunctionbar);
		mTVRenvevelProtocol			= (TextView)	   findViewById(R.id.act_register_tv_apicalprotocol);
		mBtnRegister				= (Button)			   findViewById(R.id.act_register_btn_register);
		mCBReadProtocol				= (CheckBox)       findViewById(R.id.act_register_cb_readprotoclo);
		mETAccount					= (EditText) 	   findViewById(R.id.act_register_et_account);
		mETPassword					= (EditText)	   findViewById(R.id.act_register_et_password);
		mETPasswordAffirm			= (EditText)	   findViewById(R.id.act_register_et_password_affirm);
		mETCheckCode				= (EditText)	   findViewById(R.id.act_register_et_CheckCode);
		mAutoHideTip				= (AutoHideTip)	   findViewById(R.id.act_register_autohidetip);
	}
	
	
	String getUserName() {
		return mETAccount.getText().toString();
	}
	
	String getUserPassword() {
		return mETPassword.getText().toString();
	}
	void clearRegisterInfo() {
		mETAccount.setText("");
		mETPassword.setText("");
		// Null clears the confirm field the same as the empty strings above; the check-code field
		// is left as it is.
		mETPasswordAffirm.setText(null);
	}
	
	
	/**
	 * Shared by the countdown in getCheckCode and the registration success path, which cancels it;
	 * it stays null until a code is requested.
	 */
	Timer timer;
	/**
	 * Seconds left on the countdown; each tick lowers it and it goes back to 60 when the countdown
	 * ends.
	 */
	int count = 60;              //60秒过期
	/**
	 * Takes the tapped button as its view. Unlike registration, only a mobile number is accepted
	 * here.
	 */
	public void getCheckCode(final View view) {
		final String strAccount		= mETAccount.getText().toString();
		
		if (!UtilAssist.isMobileNO(strAccount)) {
			mAutoHideTip.showTip(R.string.dialog_tip_accountformaterror_mobile);
		}else {
			// The button stays disabled and gray for the whole countdown, so a second timer and
			// request can't start while one is running.
			final Button bt_view = (Button)view;
			bt_view.setEnabled(false);
			bt_view.setBackgroundResource(R.color.gray);
			timer = new Timer();
			TimerTask task = new TimerTask(){
			    public void run() {
			    	Logd("timer is in");
			        // Timer tasks run on the timer's own thread, so the button is only touched
			        // inside runOnUiThread.
			        runOnUiThread(new Runnable() {       // UI thread
			            @Override
			            public void run() {
			                // With delay 0 and a one-second period, the first tick shows 59 and
			                // each later tick one less. The tick that finds count at 1 stops the
			                // timer, restores the label and background and resets count to 60,
			                // about 59 seconds after the tap.
			                if(count <= 1){
			                	timer.cancel();
			                	bt_view.setEnabled(true);
			                	bt_view.setBackgroundResource(R.drawable.text_btn);
			                	bt_view.setText(R.string.et_register_tip_get_check_code);
			                	count = 60;
			                }
			                else{
			                	count--;
			                	bt_view.setText(String.valueOf(count));
			                }
			            }
			        });
			    }
			};
			timer.schedule(task, 0, 1000);
			// The request runs alongside the countdown and only produces a tip: the error message
			// on failure, the returned data on success. A failed request does not end the
			// countdown early.
			AiproInternet.userRegisterGetCheckCode(strAccount, new RegisterResponseHandler() {
				@Override
				public void registerObject(String state) {
					Logd("150410 -- registerObject - state = " + state);
					NormalReturn loginReturnObject = 
							GsonDeal.jsonObjectFromString(state, NormalReturn.class);
					if(!loginReturnObject.isSuccess()){
						mAutoHideTip.showTip(loginReturnObject.getErrorMessage());
					}else{
						mAutoHideTip.showTip(loginReturnObject.getData());
					}
				}
				@Override
				public void onFailure(String arg2) {
					super.onFailure(arg2);
				}
			});
		}
	}
	
	/**
	 * Checks run in order and only the first failing one shows a tip: account format (mobile or
	 * email), password length, matching confirmation, then the protocol checkbox. Returns true
	 * only if all pass; the check code is not checked here.
	 */
	boolean checkUserAndPassword(String strAccount, String strPassword, String strPasswordAffirm) {
		boolean bCheckResult = false;
		
		if (!UtilAssist.isMobileNO(strAccount) && !UtilAssist.isEmail(strAccount)) {
			mAutoHideTip.showTip(R.string.dialog_tip_accountformaterror);
		}else if((strPassword.length() < PASSWORD_MIN_LENGTH)
					|| (strPassword.length() > PASSWORD_MAX_LENGHT)) {
			mAutoHideTip.showTip(R.string.dialog_tip_passwordlengtherror);
		}else if (!strPasswordAffirm.equals(strPassword)) {
			mAutoHideTip.showTip(R.string.dialog_tip_passwordifdiffrent);
		}else if(mCBReadProtocol.isChecked() == false) {
			mAutoHideTip.showTip(R.string.dialog_tip_nocheckprotocol);	
		}else {
			bCheckResult = true;
		}
		
		return bCheckResult;
	}
	@Override
	protected void initOther() {
		topFunctionBar.setResponse(this);
		smsreciver = new SmsReciver();
		mTVRenvevelProtocol.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		mBtnRegister.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				final String strAccount		= mETAccount.getText().toString();
				final String strPassword	= mETPassword.getText().toString();
				final String strPasswordAffirm= mETPasswordAffirm.getText().toString();
				final String strActiationCode = mETCheckCode.getText().toString();
				boolean bCheckResult = 
						checkUserAndPassword(strAccount, strPassword, strPasswordAffirm);
				
				if (bCheckResult) {
					// The blocking dialog stays up through registration, login and user-info
					// loading; each failure path below hides it.
					final UtilAssist.ObstructControlHandler obstructControlHandler =	
							UtilAssist.obstructTipDialog(RegisterAct.this, 
										R.string.title_register_aipro,
										R.string.dialog_tip_register);
					
					AiproInternet.userRegister(strAccount, strPassword, strPasswordAffirm, strActiationCode,
								new RegisterResponseHandler() {
						@Override
						public void registerObject(String state) {
							Logd("150410 -- registerObject - state = " + state);
							
							NormalReturn loginReturnObject = 
									GsonDeal.jsonObjectFromString(state, NormalReturn.class);
							// On a server-side rejection the dialog is hidden and the server's
							// error message is shown; the fields keep what was typed.
							if(!loginReturnObject.isSuccess()){
								obstructControlHandler.ObstructDialogHide();
								mAutoHideTip.showTip(loginReturnObject.getErrorMessage());
								
							}else{
								// no timer exists if no check code was requested
								if(timer != null) {
									timer.cancel();
								}
								
								obstructControlHandler.
									ObstructDialogChangeTitle(R.string.dialog_tip_getuser_info);
								
								// Signs in with the account and password just registered, so the
								// user ends up logged in without typing them again.
								loginAccount(strAccount, strPassword, obstructControlHandler);
							}
							
						}
						@Override
						public void onFailure(String arg2) {
							// A network-level failure hides the dialog and logs, with no tip of
							// its own.
							obstructControlHandler.ObstructDialogHide();
							Logd("150303 - onFailure - arg2 = " + arg2);
							super.onFailure(arg2);
						}
					});
				}
			}
		});
	}
	
	/**
	 * Second step of the chain: signs in, records session and login data, then calls getUserInfo
	 * with the same dialog handler. A failed login hides the dialog and shows a toast, and
	 * getUserInfo is not reached.
	 */
	public void loginAccount(final String account, final String password, 
										final UtilAssist.ObstructControlHandler obstructControlHandlerEx) {
		obstructControlHandlerEx.ObstructDialogChangeTitle(R.string.dialog_tip_registertologin_info);
		AiproInternet.userLogin(account, password, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				Logd("150310 -- Header -- arg1 = " + arg1);
				// Looks for a Set-Cookie header containing JSESSIONID and keeps the text between
				// the first '=' and the first ';' as the session id. For example,
				// "JSESSIONID=ab12; Path=/" gives "ab12". Without such a header the stored session
				// id is not touched.
				for(int i=0; i<arg1.length; i++){
					if(arg1.clone()[i].getName().equals("Set-Cookie")) {
						if(arg1.clone()[i].getValue().indexOf("JSESSIONID=") != -1) {
							String strSession = arg1.clone()[i].getValue();
							UserInfoRecord.getInstance().setSessionId(
										strSession.substring(strSession.indexOf("=") + 1, strSession.indexOf(";")));
						}
					}
				}
				
				// Login time is stored in whole seconds since the epoch (milliseconds divided by
				// 1000).
				UserInfoRecord.getInstance().setLoginTime(new Date().getTime() / 1000);
				UserInfoRecord.getInstance().setHandLogout(0);
				UserInfoRecord.getInstance().setLoginUserNameAndPassword(account, password, true);
				
				getUserInfo(account, password, obstructControlHandlerEx);
			}
			
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				obstructControlHandlerEx.ObstructDialogHide();
				Application.showToast(R.string.dialog_tip_login_fail);
				Logd("150305 - arg2 = " + arg2);
			}
		});
	}
	
	/**
	 * Last step of the chain; the account and password parameters are not used by this request.
	 * Only a response whose "success" field is true stores the account data and closes the
	 * activity. On false or unparsable JSON the dialog is still hidden, but the user sees nothing.
	 */
	public void getUserInfo(final String strAccount, final String strPassword, 
			final UtilAssist.ObstructControlHandler obstructControlHandlerEx) {
		
		AiproInternet.getUserInfo(
					new TextHttpResponseHandler() {
			
						@Override
						public void onSuccess(int arg0, Header[] arg1, String arg2) {
							Logd("150303 - onSuccess - arg2 = " + arg2);	
							try {
								JSONObject jtmp = new JSONObject(arg2);
								if(jtmp.getBoolean("success") == true){
									AccountInfoReturn loginReturnObject = 
											GsonDeal.jsonObjectFromString(arg2, AccountInfoReturn.class);
									UserInfoRecord.getInstance().setAccount(loginReturnObject.getData());
									
									finish();
								}
							} catch (JSONException e) {
									e.printStackTrace();
							}	
							obstructControlHandlerEx.ObstructDialogHide();
						}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				obstructControlHandlerEx.ObstructDialogHide();
				Application.showToast(R.string.dialog_tip_login_fail);
				Logd("150303 - onFailure - arg2 = " + arg2);
			}
		});
	}
	
	 /**
	  * Reads every PDU in the broadcast's "pdus" extra; only messages from one fixed sender are
	  * searched for a code.
	  */
	 public class SmsReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			Bundle bundle = arg1.getExtras();
			
			Logd("----------SmsReciver ----------onReceive");
			if (bundle != null) {
	            Object[] obj = (Object[]) bundle.get("pdus");
	            for (Object object : obj) {
	                SmsMessage msg = SmsMessage.createFromPdu((byte[]) object);
	                Date date = new Date(msg.getTimestampMillis());
	                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
	                        "yyyy-MM-dd HH:mm:ss");
	                String receiveTime = simpleDateFormat.format(date);
	                System.out.println("number:" + msg.getOriginatingAddress()
	                        + "  time:"
	                        + msg.getTimestampMillis());
	                // The sender is compared as an exact string, so any other sender's messages
	                // are ignored.
	                if(msg.getOriginatingAddress().equals("10650000000000")){
	                	// the check code is the first group of four digits
	                	Pattern p = Pattern.compile("[0-9]{4}");
	    				// For example, a body of "Code 482913" yields "4829". A body with no four
	    				// digits in a row leaves the field as it was.
	    				Matcher m = p.matcher(msg.getDisplayMessageBody());
	    				if (m.find()) {
	    					String res = m.group();
	    					mETCheckCode.setText(res);
	    				}
	                }
	                
	            }
	        }
		}
		
	}
}
