/*
 * Password-reset screen: the user enters a phone or email account, a new password twice and an SMS
 * check code, and the server resets the password. getCheckCode asks the server to send a code to a
 * valid phone number and runs a one-second countdown on the tapped button. The SmsReciver inner
 * class, registered in onResume, fills in the code from matching incoming messages. The submit
 * button validates the input, shows a blocking dialog and sends the reset request. On success it
 * chains loginAccount and getUserInfo, which record the session and account in UserInfoRecord and
 * close the screen. Each failure path hides the dialog.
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
import android.widget.EditText;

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

//找回密码界面
public class FindPwd extends BaseActivity implements TopFunctionBarInterface{
	/**
	 * Log tag used by Logd for every debug message in this activity.
	 */
	final static public String TAG = "HappyPlayer-LoginAct";
	@Override
	public void Logd(String msg) {
		Log.d(TAG, msg);
	}
	
	/**
	 * Returning false means no options menu is shown for this screen.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}
	
	// 最小密码长度
    final public static int PASSWORD_MIN_LENGTH = 6;
    
    // 最大密码长度
    final public static int PASSWORD_MAX_LENGHT = 18;
        
    // 成员变量
    TopFunctionBar topFunctionBar;
    EditText mETAccount;        // 账户编辑框
    EditText mETPassword;       // 新密码编辑框
    EditText mETPasswordAffirm;       // 确认密码编辑框
    EditText mETCheckCode;
    Button mBtnRegister;            // 提交按钮
    
    /**
     * Created in initOther, registered for incoming SMS in onResume and unregistered in onDestroy.
     */
    SmsReciver smsreciver;

    void initMemeber() {
    	
    }
    
	protected void onStop()
	{
		Logd("150321 -- onStop");
	    super.onStop();
	}

	protected void onPause()
	{
		Logd("150321 -- onPause");
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// Incoming SMS broadcasts carry this action; receiving them needs the RECEIVE_SMS
		// permission.
		IntentFilter intentFilter = new IntentFilter();   
        intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");    
        
		// Uses the receiver built in initOther, so that setup must have run before the first
		// onResume.
		this.registerReceiver(smsreciver, intentFilter);
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		this.unregisterReceiver(smsreciver);
		// Stops the countdown so its task no longer posts button updates to a destroyed activity.
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
		super.onDestroy();
	}
    
    /**
     * 将函数中的findViewById集中处理
     */
    @Override
    protected void findWidget() {
    	topFunctionBar = (TopFunctionBar) findViewById(R.id.act_register_topfunctionbar);
        mBtnRegister  = (Button) findViewById(R.id.act_register_btn_register);
        mETAccount  = (EditText) findViewById(R.id.act_register_et_account);
        mETPassword  = (EditText) findViewById(R.id.act_register_et_password);
        mETPasswordAffirm  = (EditText) findViewById(R.id.act_register_et_password_affirm);
        mETCheckCode = (EditText) findViewById(R.id.act_register_et_CheckCode);
        // The tip widget is declared further down but is used by validation and by every server
        // response handler.
        mAutoHideTip = (AutoHideTip)findViewById(R.id.act_register_autohidetip);
    }

    String getUserName() {
        return mETAccount.getText().toString();
    }
    
    String getUserPassword() {
        return mETPassword.getText().toString();
    }
    
    /**
     * 清理注册信息、
     * 用户名、密码、确认密码
     */
    void clearRegisterInfo() {  // 清理注册的信息
        mETAccount.setText("");
        mETPassword.setText("");
        // A null text clears the field the same way as the empty string. The check-code field is
        // left as it is.
        mETPasswordAffirm.setText(null);
    }
   
    /**
     * 禁止按钮一分钟，然后发送验证码
     * @param view
     */
    
    int count=60;
    /**
     * Shared by getCheckCode, which creates it, the reset success path and onDestroy, which both
     * cancel it. Together with count it drives the button countdown.
     */
    Timer timer;
	/**
	 * Bound to the check-code button, so view is that button. A non-mobile account only shows a
	 * tip. Otherwise the button is disabled and greyed, the countdown starts and the code request
	 * is sent at once.
	 */
	public void getCheckCode(View view){
    	 String userAccount = mETAccount.getText().toString();
    	 if(!UtilAssist.isMobileNO(userAccount)){
    		
    		 mAutoHideTip.showTip(R.string.dialog_tip_accountformaterror_mobile);
    	 }else{
    		
    		 final Button bt_view=(Button) view;
    		 bt_view.setEnabled(false);
    		 bt_view.setBackgroundResource(R.color.gray);
    		
    		 // A new Timer is made per request; the disabled button prevents a second one while
    		 // the countdown runs.
    		 timer=new Timer();
    		 TimerTask task=new TimerTask() {
				@Override
				public void run() {
					
					Logd("timer is in");
					// TimerTask runs on the timer's background thread, so the button is changed
					// only through the UI thread.
					runOnUiThread(new Runnable()
		             {
		                @Override
		                public void run()
		                {
		 
		 					// Trace: the first tick at 0 ms turns 60 into 59, and tick 58 shows 1.
		 					// Tick 59 hits count<=1, stops the timer and restores the button after
		 					// about 59 seconds.
		 					if(count<=1){
		 						timer.cancel();
		 						bt_view.setEnabled(true);
		 						bt_view.setBackgroundResource(R.drawable.text_btn);
		 						bt_view.setText(R.string.et_register_tip_get_check_code);
		 						// Reset so the next request counts down from 60 again.
		 						count = 60;
		 					}else{
		 						--count;
		 						bt_view.setText(String.valueOf(count));
		 					}
		                }
		             });
				}
			};
    		// First run with no delay, then every 1000 ms until cancelled.
    		timer.schedule(task, 0,1000);
    		 //发送注册手机的验证码
			AiproInternet.userFindPwd(userAccount, new RegisterResponseHandler() {
				// The server reply is parsed as NormalReturn. Either its error message or its data
				// text is shown as a tip, so the user sees the server's own wording.
				@Override
	            public void registerObject(String state) {
					Logd("150410 -- registerObject - state = " + state);
	            	NormalReturn normalReturn = GsonDeal.jsonObjectFromString(state, NormalReturn.class);
	                if(!normalReturn.isSuccess()) {
	                	mAutoHideTip.showTip(normalReturn.getErrorMessage());
	                } else {
	                	mAutoHideTip.showTip(normalReturn.getData());
	                }
				}
	            
	            // Failure is left to the base handler; the countdown keeps running regardless.
	            @Override 
	            public void onFailure(String arg2) {
	            	super.onFailure(arg2);
	            }
	     	});
    	 }
    }
    
    /**
     * 检查用户名和密码是否符合格式
     * @return
     */
    boolean checkUserAndPassword(String strAccount, String strPassword, String strPasswordAffirm) {
        // Checks run in order and only the first failure shows a tip. The account may be a mobile
        // number or an email, and the password must be 6 to 18 characters, both ends allowed. For
        // example "abc12" has length 5 and gets the length tip. The check code is not validated
        // here.
        boolean bRet = false;
        // 判断用户名是否为手机或者邮箱
        if( (false == UtilAssist.isMobileNO(strAccount))
            && (false == UtilAssist.isEmail(strAccount)) ) {
            mAutoHideTip.showTip(R.string.dialog_tip_accountformaterror);
        }
        
        // 判断密码的长度
        else if( (strPassword.length() < PASSWORD_MIN_LENGTH)
                 || (strPassword.length() > PASSWORD_MAX_LENGHT)){
            mAutoHideTip.showTip(R.string.dialog_tip_passwordlengtherror);
        }
        
        // 判断两次输入的密码是否一致
        else if( !strPasswordAffirm.equals(strPassword)) {
            mAutoHideTip.showTip(R.string.dialog_tip_passwordifdiffrent);
        
        }
        
        else {
            bRet = true;
        }
        
        return bRet;
    }
    
    /**
     * Shows short messages that hide by themselves.
     */
    AutoHideTip mAutoHideTip;   // 自动隐藏小提示
    
	@SuppressWarnings("deprecation")
	@Override
    protected void initOther() {
    	// Registers this activity for top-bar callbacks and creates the SMS receiver that onResume
    	// registers.
    	topFunctionBar.setResponse(this);
    	smsreciver = new SmsReciver();
    	
    	mBtnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 取得注册信息
	            final String strAccount = mETAccount.getText().toString();
	            final String strPassword = mETPassword.getText().toString();
	            final String strPasswordAffirm = mETPasswordAffirm.getText().toString();
	            final String strActiationCode = mETCheckCode.getText().toString();
	            // Nothing is sent unless the account and both passwords pass validation.
	            if( true == checkUserAndPassword(strAccount
	                    , strPassword, strPasswordAffirm)) {
	            	// 显示遮罩
	                final UtilAssist.ObstructControlHandler obstructControlHandler 
	                                = UtilAssist.obstructTipDialog(FindPwd.this
	                                		,R.string.aipro_findpwd,R.string.dialog_tip_findpwd);
	            	//忘记密码找回密码
	            	AiproInternet.userFindPwd(strAccount, strPassword, strPasswordAffirm ,strActiationCode,new RegisterResponseHandler() {
	        			// The dialog stays open through the reset, login and user-info steps and
	        			// is passed along so each step can retitle or hide it.
	        			@Override
	                    public void registerObject(String state) {
	        				Logd("150410 -- registerObject - state = " + state);
	                    	NormalReturn normalReturn = GsonDeal.jsonObjectFromString(state, NormalReturn.class);
	                        // On failure the dialog is hidden and the server's error text shown;
	                        // the form stays filled in for another try.
	                        if(!normalReturn.isSuccess()) {
	                        	obstructControlHandler.ObstructDialogHide();
	                        	mAutoHideTip.showTip(normalReturn.getErrorMessage());
	                        } else {
	                        	// Stops the code countdown before logging in with the new
	                        	// password.
	                        	if(timer != null) {
	                        		timer.cancel();
	                        	}
	                        	obstructControlHandler.ObstructDialogChangeTitle(R.string.dialog_tip_getuser_info);
	    				        loginAccount(strAccount,strPassword,obstructControlHandler);
	                        }
	        			}
	                    
	                    @Override 
	                    public void onFailure(String arg2) {
	                    	// Network failure hides the dialog; the base handler takes care of
	                    	// anything else.
	                    	obstructControlHandler.ObstructDialogHide();
	                    	Logd("150303 - onFailure - arg2 = " + arg2);
	                    	super.onFailure(arg2);
	                    }
	             	});
	            }
			}
		});
    	
    }

    
	@Override
	public Object getClassInstance() {
		return FindPwd.this;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.act_findpwd;
	}

	@Override
	public void onClickBack() {
		finish();
	}
	
	/**
	 * Logs in with the account and the freshly reset password. On success it stores session, time
	 * and credentials, then fetches user info while the same dialog stays open.
	 */
	public void loginAccount(final String account,final String password,final UtilAssist.ObstructControlHandler obstructControlHandler){
		obstructControlHandler.ObstructDialogChangeTitle(R.string.dialog_tip_registertologin_info);
        // 期望服务器返回登录成功
	    AiproInternet.userLogin(account, password, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
            	Logd("150310 -- Header -- arg1 = " + arg1);
				// Looks through the response headers for a Set-Cookie containing JSESSIONID. It
				// takes the text between the first '=' and the first ';'. For example
				// "JSESSIONID=ABC123; Path=/" stores "ABC123".
				for(int i=0; i<arg1.length; i++) {
					if( arg1.clone()[i].getName().equals("Set-Cookie")) {
						if( arg1.clone()[i].getValue().indexOf("JSESSIONID=") != -1 ) {
							String sessionId = arg1.clone()[i].getValue();
						
							UserInfoRecord.getInstance().setSessionId(sessionId.substring(sessionId
									.indexOf("=")+1, sessionId.indexOf(";")));
						}
					}
				}
				// Login time is stored in whole seconds since the epoch.
				UserInfoRecord.getInstance().setLoginTime(new Date().getTime() / 1000);
				UserInfoRecord.getInstance().setHandLogout(0);
				// 记录用户名和密码，以便重新登录使用
				UserInfoRecord.getInstance().setLoginUserNameAndPassword(
		                account, password, true);
				// 取得用户信息
				getUserInfo(account, password,obstructControlHandler);
            }
                    
            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2,
                	Throwable arg3) 
            {
            	// Login failure hides the dialog and shows a toast; the screen stays open even
            	// though the password was already reset.
            	obstructControlHandler.ObstructDialogHide();
            	Application.showToast(R.string.dialog_tip_login_fail);
        		
            	Logd("150305 - arg2 = " + arg2);
            }
        });
	}
	
	public void onClickFunctionBtn() {
		
	}

	/**
	 * Called only after a successful login. The request itself takes no account or password.
	 */
	public void getUserInfo(final String strAccount ,final String strPassword
            ,final UtilAssist.ObstructControlHandler obstructControlHandler) {
    		AiproInternet.getUserInfo(new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
            	Logd("150303 - onSuccess - arg2 = " + arg2);
                try {
                    JSONObject jsonObject = new JSONObject(arg2);
                    // The account data is stored and the screen finished only when the reply's
                    // success flag is true. A false flag or unparsable JSON leaves the screen
                    // open.
                    if(jsonObject.getBoolean("success")){
                        AccountInfoReturn loginReturnObject = GsonDeal
                                .jsonObjectFromString(arg2, AccountInfoReturn.class);
                         // 记录用户信息
                        UserInfoRecord.getInstance().setAccount(loginReturnObject.getData());
                      
                        FindPwd.this.finish();
                    }
                } catch (JSONException e) {
                	e.printStackTrace();
                }
                // Runs on every success path, including after finish(), so the dialog never stays
                // up.
                obstructControlHandler.ObstructDialogHide();
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2,
            		Throwable arg3) {
            	obstructControlHandler.ObstructDialogHide();
            }
        });
	}
	
	
	/**
	 * Non-static inner class so it can write straight into the check-code field.
	 */
	public class SmsReciver extends BroadcastReceiver 
	{

		@SuppressWarnings("deprecation")
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			Logd("----------SmsReciver ----------onReceive");
			if (bundle != null) {
				// The "pdus" extra holds the raw parts of the message, and each part is handled on
				// its own.
				Object[] smsObj = (Object[])bundle.get("pdus");
				for(Object object : smsObj) {
					SmsMessage msg = SmsMessage.createFromPdu((byte[]) object);
					Date date = new Date(msg.getTimestampMillis());
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					dateFormat.format(date);
					System.out.println("number:" + msg.getOriginatingAddress() 
							+ "   body:" + msg.getDisplayMessageBody() + "  time:" + msg.getTimestampMillis());
					
					// Messages from any other sender are ignored.
					if(msg.getOriginatingAddress().equals("10657563288924")){//是否是指定来源	
					    // Takes the first run of four digits in the body. "code 123456" yields
					    // "1234". A later matching part overwrites an earlier one.
					    Pattern pattern = Pattern.compile("[0-9]{4}");    // 正则表达式是[0-9]{4}，表示有四个数字的字符串
					    Matcher matcher = pattern.matcher(msg.getDisplayMessageBody());    // 操作的字符串
					    if (matcher.find()) {    // 如果有符合正则表达式的字符串 
					        String res = matcher.group();    // 则将该字符串赋值给res
					        mETCheckCode.setText(res);
					    }
					}
					
				}
			}
		}
	}

	@Override
	public void onClickTextBtn() {
		
	}

	@Override
	public void onClickMore(boolean bState) {
		
	}

}
