/*
 * Holds two buttons, share and driving statistics, inflated from view_driving_display_bar through
 * the CustomGroupWidget hooks. One BtnOnClickListener is created in initMember, attached to both
 * buttons in initWidget, and passes clicks to the DrivingDisplayBarInt given to setResponse.
 * clickState turns both buttons on or off together.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.renvevel.aiproforremote.appinterface.DrivingDisplayBarInt;
import com.renvevel.aiproforremote.unistrong.R;

public class DrivingDisplayBar extends CustomGroupWidget{

	Button btn_DrivingStaistics;	//行车统计
	Button btn_Shared;				//分享
	DrivingDisplayBarInt drivingDisplayBarInt;
	BtnOnClickListener btnOnClickListener;
	
	public DrivingDisplayBar(Context context) {
		super(context);
	}
	public DrivingDisplayBar(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	@Override
	public Object getClassInstance() {
		
		return DrivingDisplayBar.this;
	}

	@Override
	protected int getViewsId() {
		return R.layout.view_driving_display_bar;
	}

	@Override
	protected void findWidget() {
		btn_Shared = (Button)DrivingDisplayBar.this.findViewById(R.id.btn_shared);	
		btn_DrivingStaistics = (Button)DrivingDisplayBar.this.findViewById(R.id.btn_driving_statistics);	
	}
	@Override
	protected void initWidget() {
		// Both buttons share one listener, which tells them apart by view id.
		btn_Shared.setOnClickListener(btnOnClickListener);
		btn_DrivingStaistics.setOnClickListener(btnOnClickListener);
		super.initWidget();
	}

	@Override
	protected void initMember() {
		// The listener is created first because initWidget gives it to both buttons and needs it
		// to exist by then.
		btnOnClickListener = new BtnOnClickListener();
		super.initMember();
	}
	
	
	/**
	 * While this is unset or null, clicks on either button call nothing.
	 */
	public void setResponse(DrivingDisplayBarInt dInt){
		this.drivingDisplayBarInt = dInt;
	}
	
	public void clickState(boolean clickState){
		// Disabled buttons deliver no clicks, so false stops both callbacks until this is called
		// again with true.
		btn_Shared.setEnabled(clickState);
		btn_DrivingStaistics.setEnabled(clickState);
	}
	
	class BtnOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Each id maps to one callback; a null receiver drops the click.
			if(drivingDisplayBarInt != null){
				switch(v.getId()){
				case R.id.btn_shared: drivingDisplayBarInt.onBtnShared(); break;
				case R.id.btn_driving_statistics: drivingDisplayBarInt.onBtnDrivingStatistics(); break;
				}
			}
		}
		
	}
}
