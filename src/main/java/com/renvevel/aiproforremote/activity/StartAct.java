/*
 * Start screen using the act_start layout; it names MainAct as the activity BaseStartAct goes to
 * next.
 */
package com.renvevel.aiproforremote.activity;

import com.renvevel.aiproforremote.app.BaseStartAct;
import com.renvevel.aiproforremote.unistrong.R;

public class StartAct extends BaseStartAct{

	@Override
	public Object getClassInstance() { return this; }
	@Override
	public Class<?> getStartNextActivity() { return MainAct.class; }
	@Override
	protected int getContentViewId() { return R.layout.act_start; }
}
