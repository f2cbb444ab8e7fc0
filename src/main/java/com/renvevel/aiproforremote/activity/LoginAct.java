/*
 * Hosts the login screen in a fragment container. The activity supplies its layout and hands
 * itself to the top bar as the click listener. It then gives a MainFragmentManager the support
 * fragment manager and container id, and adds fragment 9 to that container. Back closes the
 * activity, and the other top-bar callbacks do nothing.
 */
package com.renvevel.aiproforremote.activity;

import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.appinterface.MainFragmentManagerInterface;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.manager.MainFragmentManager;
import com.renvevel.aiproforremote.unistrong.R;
import com.renvevel.aiproforremote.widget.TopFunctionBar;

public class LoginAct extends BaseActivity implements TopFunctionBarInterface, MainFragmentManagerInterface{

	TopFunctionBar topFunctionBar;
	MainFragmentManager mainFragmentManager;
	
	@Override
	public Object getClassInstance() {
		return this;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.act_login;
	}

	@Override
	protected void initMember(){
		// The manager is built before the base-class setup call, and initWidget later uses it.
		mainFragmentManager = new MainFragmentManager(this);
		super.initMember();
	}
	
	@Override
	protected void findWidget() {
		topFunctionBar = (TopFunctionBar)findViewById(R.id.act_login_topfunctionbar);
	}

	@Override
	protected void initWidget() {
		topFunctionBar.setResponse(this);
		// The container has to be set before addFragment, which places the fragment into it.
		mainFragmentManager.SetFragmentManager(getSupportFragmentManager(), R.id.act_login_fragment_container);
		// fragment id of the user login page
		mainFragmentManager.addFragment(9);
	}
	


	@Override
	public void onClickBack() {
		// The empty callbacks below make top-bar text, more, function and title events have no
		// effect here.
		finish();		
	}

	@Override
	public void onClickTextBtn() {
		
	}

	@Override
	public void onClickMore(boolean bState) {
		
	}

	@Override
	public void setTitle(String title) {
		
	}

	@Override
	public void onClickFunctionBtn() {
		
	}

}
