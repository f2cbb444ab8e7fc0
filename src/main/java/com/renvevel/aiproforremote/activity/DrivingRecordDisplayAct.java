/*
 * Shows a single driving record screen using the act_driving_record_display layout, with behaviour
 * limited to the top bar, whose back button finishes the activity. BaseActivity drives the
 * lifecycle hooks, each of which here calls the base version, and the bar is found in findWidget
 * before initWidget registers this activity as its response.
 */
package com.renvevel.aiproforremote.activity;

import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.unistrong.R;
import com.renvevel.aiproforremote.widget.TopFunctionBar;

/**
 * 行车记录Activity
 */
public class DrivingRecordDisplayAct extends BaseActivity implements TopFunctionBarInterface {

	TopFunctionBar topFunctionBar;

	@Override
	public Object getClassInstance() {
		return this;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.act_driving_record_display;
	}

	@Override
	protected void initMember() {
		super.initMember();

	}

	@Override
	protected void findWidget() {
		topFunctionBar = (TopFunctionBar) findViewById(R.id.act_driving_record_display_topfunctionbar);
		super.findWidget();
	}

	@Override
	protected void initWidget() {
		topFunctionBar.setResponse(this);
		super.initWidget();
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
