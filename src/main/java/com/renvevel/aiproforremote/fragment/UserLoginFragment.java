/*
 * Runs the login screen. It fills in any saved name and password, then on the login button shows a
 * blocking dialog and posts the credentials. When the reply's data is the exact success text, it
 * stores the JSESSIONID from the Set-Cookie headers, the login time in seconds, the hand-logout
 * flag and the credentials. It then requests the account info and closes the host activity once
 * that succeeds. The one dialog handler is passed through both requests. A receiver registered in
 * onAttach and removed in onDetach shows a toast on a logout timeout broadcast.
 */
package com.renvevel.aiproforremote.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.renvevel.aiproforcloud.jsonobject.AccountInfoReturn;
import com.renvevel.aiproforremote.activity.FindPwd;
import com.renvevel.aiproforremote.activity.RegisterAct;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.MainFragment;
import com.renvevel.aiproforremote.factory.IntentFilterFactory;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.GsonDeal;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.renvevel.aiproforremote.unistrong.R;
import com.renvevel.aiproforremote.widget.AutoHideTip;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginFragment extends MainFragment
{
	//控件
	TextView tv_UserRegister;
	TextView tv_ForgetPwd;
	Button btn_UserLogin;
	EditText et_login_name,et_login_password;
	public AutoHideTip mAutoHideTip ;//登录提示.
	BroadcastReceiverForLogin broadcastReciver;
	
	public UserLoginFragment(){
		super(Application.getAppString(R.string.aipro_title_user));
	}
	
	
	
	/**
	 * Acts only on the "aiproforcloud_logout_timeout" action. Any other action the filter lets
	 * through is ignored.
	 */
	class BroadcastReceiverForLogin extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("aiproforcloud_logout_timeout"))
			{
				Logd("recevierForTimeOut:succeed2");
				Application.showToast("登录超时，请重新登录！");
				
			}
		}
		
	}
	
	@Override
	public void onAttach(Activity activity) {
			// Registering here must stay paired with unregisterReceiver in onDetach. Unregistering
			// a receiver that was never registered throws IllegalArgumentException.
			broadcastReciver = new BroadcastReceiverForLogin();
			activity.registerReceiver(broadcastReciver, IntentFilterFactory.getIntentFilter(IntentFilterFactory.INTENTFILTER_LOGINORLOGOUT_CHANGE));
		
			
		super.onAttach(activity);
	}



	@Override
	public void initMember() {
		
	}

	@Override
	public void onDestroyView() {
		
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		// Runs before super.onDetach, while getActivity() still returns the activity the receiver
		// was registered on.
		getActivity().unregisterReceiver(broadcastReciver);
		super.onDetach();
	}

	@Override
	public int getLayoutViewId() {
		return R.layout.fragment_userlogin;
	}

	@Override
	public void findWidget() {
		
		tv_UserRegister = (TextView)mView.findViewById(R.id.fragment_login_btn_register);
		// Wraps the layout's own text in <u> so the label shows underlined, like a link.
		tv_UserRegister.setText(Html.fromHtml("<u>"+tv_UserRegister.getText().toString()+"</u>"));
		tv_ForgetPwd = (TextView)mView.findViewById(R.id.fragment_login_btn_forgetPWD);
		tv_ForgetPwd.setText(Html.fromHtml("<u>"+tv_ForgetPwd.getText().toString()+"</u>"));
		btn_UserLogin = (Button)mView.findViewById(R.id.fragment_login_btn_login);
		et_login_name = (EditText)mView.findViewById(R.id.fragment_login_et_username);
		et_login_password = (EditText)mView.findViewById(R.id.fragment_login_et_userpasswd);
		mAutoHideTip = (AutoHideTip) mView.findViewById(R.id.act_autohidetip);
		// A null value means nothing is saved, so the field keeps its layout default.
		if(UserInfoRecord.getInstance().getLoginUserName() != null)
		{
			et_login_name.setText(UserInfoRecord.getInstance().getLoginUserName());
		}
		if(UserInfoRecord.getInstance().getLoginUserPassword() != null)
		{
			et_login_password.setText(UserInfoRecord.getInstance().getLoginUserPassword());
		}
	}

	@Override
	public void initWidget() {
		tv_UserRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent int_CallRegister = new Intent(getActivity(),RegisterAct.class);
				getActivity().startActivity(int_CallRegister);
			}
		});
		tv_ForgetPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent int_CallRegister = new Intent(getActivity(),FindPwd.class);
				getActivity().startActivity(int_CallRegister);
			}
		});
		btn_UserLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The dialog appears before the request starts. This handler is the only way to
				// hide it, so every callback path must either hide it or pass it on.
				UtilAssist.ObstructControlHandler obstructControlHandler 
					= UtilAssist.obstructTipDialog(getActivity(), R.string.title_login_aipro, R.string.dialog_tip_register);
				loginAccount(et_login_name.getText().toString(),
						et_login_password.getText().toString(),obstructControlHandler);
			}
		});
	}

	@Override
	public void initOther() {
		if(UserInfoRecord.getInstance().getHandLogout() != 1)
		{
			if(UserInfoRecord.getInstance().getLoginUserName()!=null
				&& UserInfoRecord.getInstance().getLoginUserPassword() != null)
			{

			}
		}
	}
	/**
	 * Login runs in two steps: this request, then getUserInfo. The dialog stays up between them
	 * and is hidden only on failure, on a refused login, or when getUserInfo finishes.
	 */
	public void loginAccount(String account,String password,final UtilAssist.ObstructControlHandler obstructControlHandlerEx){
		Logd("150325 -- loginAccount -- account = "+account);
		final String accountEx = account;
		final String passwordEx = password;
		
		
		obstructControlHandlerEx.ObstructDialogChangeTitle(R.string.dialog_tip_login_info);
		AiproInternet.userLogin(account, password, new TextHttpResponseHandler(){

			@Override
			public void onFailure(int arg0, Header[] arg1, 
					String arg2, Throwable arg3) {
				obstructControlHandlerEx.ObstructDialogHide();
				Application.showToast(R.string.dialog_tip_login_fail);
				Logd("150321 - arg2 = "+arg2);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, 
					String arg2) {
				Logd("150321 -- onSuccess -- arg2 = "+arg2);
				NormalReturn normalReturnTemp = GsonDeal.jsonObjectFromString(arg2, NormalReturn.class);			
				// Only this exact data string counts as success. Any other reply shows the
				// server's error message and closes the dialog.
				if(normalReturnTemp.getData() != null 
				   && normalReturnTemp.getData().equals("登录成功"))
				{
					//记录jsoessionId
					for(int i=0;i<arg1.length;i++){
						Log.d("yzy",
								 "head:"+arg1.clone()[i].getName());	
						if(arg1.clone()[i].getName().equals("Set-Cookie"))
						{
							if(arg1.clone()[i].getValue().indexOf("JSESSIONID=")!=-1)
							{
								String sessionId=arg1.clone()[i].getValue();
								UserInfoRecord.getInstance().setSessionId(sessionId.substring(sessionId.indexOf("=") + 1,sessionId.indexOf(";")));
							}
						}
						
					}
					Logd("150321 -yzy- username = "+accountEx);
					Date dt = new Date( );
					long lSysTime1 = dt.getTime();
					// Milliseconds become whole seconds, so 12,345,678 ms is stored as 12,345.
					lSysTime1 /= 1000;
					UserInfoRecord.getInstance().setLoginTime(lSysTime1);//记录登录时间
					// Clears the hand-logout flag that initOther compares against 1.
					UserInfoRecord.getInstance().setHandLogout(0);
					UserInfoRecord.getInstance().setLoginUserNameAndPassword(accountEx, passwordEx, true);
					Application.getInstance().addUserLoginInfo();
					// The dialog is handed on and stays visible until the account-info request
					// ends.
					getUserInfo(accountEx,passwordEx,obstructControlHandlerEx);
				}
				else
				{
					Application.showToast(normalReturnTemp.getErrorMessage());
					obstructControlHandlerEx.ObstructDialogHide();
				}
			}
		});
	}
	/**
	 * Asks for the account of the session just opened. On a reply with success true, it stores the
	 * parsed account and finishes the host activity.
	 */
	public void getUserInfo(final String strAccount,final String strPassword ,final UtilAssist.ObstructControlHandler obstructControlHandlerEx){
		AiproInternet.getUserInfo(new TextHttpResponseHandler(){

			@Override
			public void onSuccess(int arg0, Header[] arg1, 
					String arg2) {
				Logd("150303 - onSuccess - arg2 = "+arg2);
				JSONObject returnObject;
				try {
					returnObject = new JSONObject(arg2);
					// org.json reads the "success" flag first, and Gson then maps the full reply.
					// A missing or non-boolean flag throws JSONException, which skips the store,
					// but the dialog is still hidden below.
					boolean bSuccess = returnObject.getBoolean("success");
					if(bSuccess)
					{
						AccountInfoReturn loginReturnObject
						= GsonDeal.jsonObjectFromString(arg2, AccountInfoReturn.class);
						UserInfoRecord.getInstance().setAccount(loginReturnObject.getData());
						// Returns null if the fragment was detached while the request was running.
						// In that case the account is stored but nothing is closed.
						if(getActivity() != null)
						{
							getActivity().finish();
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
					
				}
				
				obstructControlHandlerEx.ObstructDialogHide();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, 
					String arg2, Throwable arg3) {
				obstructControlHandlerEx.ObstructDialogHide();
			}
		});
	}
}
