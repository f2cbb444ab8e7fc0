/*
 * Same behavior as StartAct3: act_start layout, MainAct next, and the version string from
 * UtilAssist shown once the widgets are found.
 */
package com.renvevel.aiproforremote.activity;

import android.widget.TextView;

import com.renvevel.aiproforremote.app.BaseStartAct;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.unistrong.R;

public class StartAct4 extends BaseStartAct {

	@Override
	public Object getClassInstance() { return this; }
	@Override
	public Class<?> getStartNextActivity() { return MainAct.class; }
	@Override
	protected int getContentViewId() { return R.layout.act_start; }
	
	TextView act_start_tv_aiproversion;
	@Override
	protected void findWidget() {
		// The base class finds its widgets before this class adds the version view.
		super.findWidget();
		act_start_tv_aiproversion	= (TextView)	findViewById(R.id.act_start_tv_aiproversion);
		act_start_tv_aiproversion.setText(UtilAssist.getVersion());
	}
}
