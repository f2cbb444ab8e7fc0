/*
 * Screen that hosts one fragment under a top bar. initMember builds a MainFragmentManager with
 * this activity as its callback, findWidget looks up the bar, and initWidget gives the manager the
 * support FragmentManager and container id before adding fragment 12. Its code matches Mine_Share
 * except for the fixed title.
 */
package com.renvevel.aiproforremote.activity;

import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.appinterface.MainFragmentManagerInterface;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.manager.MainFragmentManager;
import com.renvevel.aiproforremote.unistrong.R;
import com.renvevel.aiproforremote.widget.TopFunctionBar;

public class Mine_Collect extends BaseActivity implements TopFunctionBarInterface,MainFragmentManagerInterface {
	TopFunctionBar topFunctionBar;
	MainFragmentManager mainFragmentManager;	
	
	@Override
	protected int getContentViewId() {
		return R.layout.act_localres;
	}
	
	@Override
	protected void initMember() {		
		// Created before the base initMember runs; initWidget needs it later.
		mainFragmentManager = new MainFragmentManager((MainFragmentManagerInterface)this);;
		super.initMember();
	}

	@Override
	protected void findWidget() {
		topFunctionBar = (TopFunctionBar)this.findViewById(R.id.act_res_topfunctionbar);	
	}

	@Override
	protected void initWidget() {
		topFunctionBar.setResponse(this);
		// The manager must have the fragment manager and container before addFragment places
		// fragment 12 into act_res_fragment_container.
		mainFragmentManager.SetFragmentManager(this.getSupportFragmentManager(), R.id.act_res_fragment_container);
		mainFragmentManager.addFragment(12);
		topFunctionBar.hideBtnText();
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////
	// topfunctionbar response start
	//////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void onClickMore(boolean bState) {

	}
	
	@Override
	public void onClickBack() {
		finish();		
	}

	@Override
	public void onClickTextBtn() {
	}	

	///////////////////////////////////////////////////////////////////////////////////////////////////
	// topfunctionbar response end
	///////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public Object getClassInstance() {
		return this;
	}

	@Override
	protected void initOther() {
		super.initOther();
	}

	@Override
	public void onClickFunctionBtn() {
		
	}

	@Override
	public void setTitle(String title) {
		// Ignores the title passed in and always shows this screen's own fixed title.
		topFunctionBar.SetTitle("收藏");
	}
}
