/*
 * Screen that hosts one fragment, chosen by index 8 in MainFragmentManager, inside the container
 * of the shared act_localres layout. The back button closes it.
 */
package com.renvevel.aiproforremote.activity;

import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.appinterface.MainFragmentManagerInterface;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.manager.MainFragmentManager;
import com.renvevel.aiproforremote.unistrong.R;
import com.renvevel.aiproforremote.widget.TopFunctionBar;

// 关注信息
public class FocusMessage extends BaseActivity 
					implements TopFunctionBarInterface
					,MainFragmentManagerInterface {
	TopFunctionBar topFunctionBar;
	MainFragmentManager mainFragmentManager;	// Fragment管理器
   
	@Override
	protected void initMember() {
		// Manager is built before the base initMember runs, so it exists before initWidget uses
		// it.
		mainFragmentManager = new MainFragmentManager(this);
		super.initMember();
	}

	@Override
	protected void findWidget() {
		topFunctionBar = (TopFunctionBar) findViewById(R.id.act_res_topfunctionbar);
	}

	@Override
	protected void initWidget() {
		topFunctionBar.setResponse(FocusMessage.this);
		// The fragment manager and container must be set before addFragment, which places the
		// fragment in them.
		mainFragmentManager.SetFragmentManager(getSupportFragmentManager()
				,R.id.act_res_fragment_container);
		mainFragmentManager.addFragment(8);
		topFunctionBar.hideBtnText();
	}

	@Override
	protected void initOther() {
		super.initOther();
	}
	
	@Override
	public Object getClassInstance() {
		return this;
	}

	@Override
	public void setTitle(String strTitle) {
		// The passed title is ignored; the bar always shows the same fixed title.
		topFunctionBar.SetTitle("关注信息");
	}

	@Override
	protected int getContentViewId() {
		return R.layout.act_localres;
	}

	@Override
	public void onClickBack() {
		finish();
	}
	
	public void onClickFunctionBtn() {
	}

	@Override
	public void onClickTextBtn() {
		
	}

	@Override
	public void onClickMore(boolean bMsg) {
		
	}
}
