/*
 * Base screen that builds itself through fixed hooks and then registers itself through
 * Application.getInstance().addActivity under its canonical class name. onCreate sets the layout
 * before the hooks run, so initMember through initOther can find views. onDestroy removes the same
 * name before the framework teardown.
 */
package com.renvevel.aiproforremote.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.renvevel.aiproforremote.appinterface.OnGetClassObjectInt;

public abstract class BaseActivity extends FragmentActivity implements OnGetClassObjectInt{
	
	public void Logd(String msg){
		Application.Logd(getClassInstance().getClass().getCanonicalName(), msg);
	}
	
	public void Log(String tag,String msg){
		Application.Logd(tag, msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getContentViewId());
		initMember();
		initImmerse();
		findWidget();
		initWidget();
		initOther();
		Application.getInstance().addActivity(this, getClassInstance().getClass().getCanonicalName());
	}

	public void initImmerse() {
	}

	@Override
	protected void onDestroy() {
		Application.getInstance().deleteActivity(getClassInstance().getClass().getCanonicalName());
		super.onDestroy();
	}

	protected abstract int getContentViewId();
	protected void initMember(){}
	protected void findWidget(){}
	protected void initWidget(){}
	protected void initOther(){}

}
