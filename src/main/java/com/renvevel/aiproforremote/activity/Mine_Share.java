/*
 * Screen that hosts one fragment under a top bar, built the same way as Mine_Collect. initMember
 * creates a MainFragmentManager with this activity as its callback, findWidget finds the bar, and
 * initWidget gives the manager the support FragmentManager and container id, then adds fragment 12
 * and hides the bar's text button.
 */
package com.renvevel.aiproforremote.activity;

import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.appinterface.MainFragmentManagerInterface;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.manager.MainFragmentManager;
import com.renvevel.aiproforremote.unistrong.R;
import com.renvevel.aiproforremote.widget.TopFunctionBar;

public class Mine_Share extends BaseActivity implements TopFunctionBarInterface,MainFragmentManagerInterface {
	TopFunctionBar topFunctionBar;
	MainFragmentManager mainFragmentManager;	
	
	@Override
	protected int getContentViewId() {
		return R.layout.act_localres;
	}
		
	@Override
	protected void initMember() {		
		// Built before the base initMember is called, because initWidget uses it afterwards.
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
		// The container and fragment manager must be set first; addFragment then places fragment
		// 12 in act_res_fragment_container.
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
		// The title argument is not used; the bar always gets this screen's fixed share title.
		topFunctionBar.SetTitle("分享");
	}

}
