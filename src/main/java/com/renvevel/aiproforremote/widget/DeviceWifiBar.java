/*
 * Shows one text label, inflated from the device_wifi_name layout through the CustomGroupWidget
 * hooks, whose text setDeviceName sets.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renvevel.aiproforremote.unistrong.R;

public class DeviceWifiBar extends CustomGroupWidget{
	private TextView wifiName;

	public DeviceWifiBar(Context context) {
		super(context);
	}
	public DeviceWifiBar(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	@Override
	public Object getClassInstance() {
		return null;
	}

	@Override
	protected int getViewsId() {
		return R.layout.device_wifi_name;
	}

	@Override
	protected void findWidget() {
		// setDeviceName uses this field, so the lookup must have run before it is called.
		wifiName = (TextView)DeviceWifiBar.this.findViewById(R.id.devicefunctionbar_tv_devicename);
	}

	public void setDeviceName(String deviceName){
		wifiName.setText(deviceName);
	}
}
