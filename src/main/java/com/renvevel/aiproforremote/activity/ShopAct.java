/*
 * Shows a fixed shop web page in a WebView under a top function bar; back closes the activity and
 * the bar's other buttons do nothing.
 */
package com.renvevel.aiproforremote.activity;

import android.webkit.WebView;

import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.unistrong.R;
import com.renvevel.aiproforremote.widget.TopFunctionBar;

public class ShopAct extends BaseActivity implements TopFunctionBarInterface {

	TopFunctionBar act_main_topfunctionbar;
	WebView webView1;
	
	@Override
	protected void initMember() { }

	@Override
	protected void findWidget() {
		webView1= (WebView)findViewById(R.id.webView1);
		act_main_topfunctionbar = (TopFunctionBar)findViewById(R.id.act_main_topfunctionbar);
	}
	
	@Override
	protected void initWidget() {
		act_main_topfunctionbar.setResponse(this);
		// The address is a constant in code, and the page loads with the WebView's default
		// settings since none are changed here.
		webView1.loadUrl("http://ok.jd.com/m/index-48189.htm");
	}
	@Override
	public Object getClassInstance() { return this; }
	@Override
	public void onClickBack() { finish(); }
	@Override
	public void onClickTextBtn() { }
	@Override
	public void onClickMore(boolean bState) { }
	@Override
	public void onClickFunctionBtn() { }
	@Override
	protected int getContentViewId() { return R.layout.act_shop; }
	
	
}
