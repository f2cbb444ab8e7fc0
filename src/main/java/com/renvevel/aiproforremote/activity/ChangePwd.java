/*
 * Screen for changing the logged-in user's password. It takes the old password and the new one
 * twice. The new pair is checked locally first, then AiproInternet sends old and new to the server
 * with an asynchronous text callback. Only when the server's reply parses to a NormalReturn
 * reporting success is the new password written to SharedPreferenceManager and UserInfoRecord.
 * Every other outcome only shows a toast.
 */
package com.renvevel.aiproforremote.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.GsonDeal;
import com.renvevel.aiproforremote.function.SharedPreferenceManager;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.renvevel.aiproforremote.unistrong.R;
import com.renvevel.aiproforremote.widget.TopFunctionBar;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 更改密码的界面
 */
public class ChangePwd extends BaseActivity implements TopFunctionBarInterface {
	Button bt_save;
	EditText et_newPwd1, et_newPwd2, et_oldPwd1;

	/**
	 * 密码的最小长度
	 */
	public static final int PASSWORD_MIN_LENGTH = 6;

	/**
	 * 密码的最大长度
	 */
	public static final int PASSWORD_MAX_LENGHT = 18;
	
	TopFunctionBar topFunctionBar;

	@Override
	protected int getContentViewId() {
		return R.layout.act_change_pwd;
	}
	
	@Override
	protected void initMember() {
	}

	@Override
	protected void findWidget() {

		topFunctionBar=(TopFunctionBar) findViewById(R.id.act_main_topfunctionbar);
		topFunctionBar.setResponse(this);
		
		bt_save = (Button) findViewById(R.id.bt_save);
		et_newPwd2 = (EditText) findViewById(R.id.et_newPwd2);
		et_newPwd1 = (EditText) findViewById(R.id.et_newPwd1);
		et_oldPwd1 = (EditText) findViewById(R.id.et_oldPwd1);
	}

	/**
	 * 检测密码的有效性
	 */
	boolean checkUserAndPassword(String strPassword, String strPasswordAffirm) {
		// Checks length first, so a password that is too short or too long shows only the length
		// toast even if the two entries also differ. The bounds are inclusive: 6 or 18 characters
		// pass, 5 or 19 fail. The text is not trimmed, so spaces count toward the length.
		boolean bCheckOk = false;
		if (strPassword.length() < PASSWORD_MIN_LENGTH || strPassword.length() > PASSWORD_MAX_LENGHT) {
			Application.showToast(R.string.dialog_tip_passwordlengtherror);
		} else {
			if (!strPasswordAffirm.equals(strPassword)) {
				Application.showToast(R.string.dialog_tip_passwordifdiffrent);
			} else {
				bCheckOk = true;
			}
		}
		return bCheckOk;
	}

	public void save(View v) {
		// Only the new password pair is checked here. The old password goes to the server exactly
		// as typed, even if empty.
		if (checkUserAndPassword(et_newPwd1.getText().toString(), et_newPwd2.getText().toString())) {
			AiproInternet.userChangePassword(et_oldPwd1.getText().toString(), et_newPwd1.getText().toString(),
					new TextHttpResponseHandler() {

						@Override
						public void onFailure(int arg0, Header[] arg1, String responseString, Throwable arg3) {
							Logd("onFailure:" + responseString);
							Application.showToast("修改失败："+responseString);
						}

						@Override
						public void onSuccess(int arg0, Header[] arg1, String responseString) {
							Logd("onSuccess:" + responseString);
							// The server can answer with HTTP success and still refuse the change,
							// so the JSON success flag decides what happens next.
							NormalReturn normalReturn = GsonDeal.jsonObjectFromString(responseString,
									NormalReturn.class);
							if (normalReturn.isSuccess()) {
								// Both stores are updated only on confirmed success, so a refused
								// change leaves the saved password as it was. The new value is
								// read again from the field at this point.
								SharedPreferenceManager.getInstance().setUserPassword(et_newPwd1.getText().toString());
								UserInfoRecord.getInstance().setLoginUserPassword(et_newPwd1.getText().toString());
								Application.showToast("修改成功！");
							} else {
								// Shows the server's error message as the toast text.
								Application.showToast(normalReturn.getErrorMessage());
							}
						}
					});
		}
	}
	
	@Override
	public void onClickBack() {
		finish();
	}
	
	@Override
	public void onClickFunctionBtn() {
		
	}
	
	@Override
	public void onClickTextBtn() {
	}
	
	@Override
	public void onClickMore(boolean bState) {
		
	}

	@Override
	public Object getClassInstance() {
		return this;
	}
}
