/*
 * Activity that shows the app name and version, plus a player version line. The player line is
 * built from Application.moboplayerVersion inside a try block, so a malformed value leaves that
 * line as the layout gave it. Only the top bar's Back button does anything; it finishes the
 * activity.
 */
package com.renvevel.aiproforremote.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.unistrong.R;
import com.renvevel.aiproforremote.widget.TopFunctionBar;

public class AboutAct extends Activity implements TopFunctionBarInterface{

	TextView tv_version;
	TextView tv_playerVersion;
	TopFunctionBar topFunctionBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_about);
		
		topFunctionBar=(TopFunctionBar) findViewById(R.id.act_main_topfunctionbar);
		topFunctionBar.setResponse(this);
		
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_playerVersion = (TextView) findViewById(R.id.tv_playerVersion);
		// Two spaces separate the app name from the version that UtilAssist returns.
		String appVersion = getResources().getString(R.string.app_name) + "  " + UtilAssist.getVersion();
		try {
			String moboplayer = "V 15.12.31.";
			// Keeps the text from index 2 up to, but not including, the last space, then replaces
			// every '-' with '.'. If the value is null, has no space, or is shorter than 2
			// characters, an exception is thrown and caught below.
			String moboplayerVersion = Application.moboplayerVersion.substring(2,Application.moboplayerVersion.lastIndexOf(" "));
			moboplayerVersion = moboplayerVersion.replace("-", ".");
			moboplayer += moboplayerVersion;
			// append keeps the label's layout text as a prefix.
			tv_playerVersion.append(moboplayer);
		} catch (Exception e) {}
		
		// This runs after the try, so the app version is shown even when the player version could
		// not be parsed.
		tv_version.setText(appVersion);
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
}
