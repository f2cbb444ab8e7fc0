/*
 * Supplies rows for a list of device wifi networks, taken from a List<DeviceWifiState> the caller
 * passes to setList. Each row shows the network name and a state image that marks the entry whose
 * name equals the SSID from DeviceLinkState; for strong enough levels it also sets a signal image.
 * Bitmaps come from BitmapCache, and rows are reused through a ViewHolder kept in the view's tag.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.data.DeviceLinkState;
import com.renvevel.aiproforremote.data.DeviceWifiState;
import com.renvevel.aiproforremote.function.BitmapCache;
import com.renvevel.aiproforremote.media.Media;
import com.renvevel.aiproforremote.unistrong.R;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter{
	private final static String TAG = "Aipro-GridviewAdapter";
	private void Logd(String msg){
		Application.Logd(TAG, msg);
	}
	private void Loge(String msg){
		Application.Loge(TAG, msg);
	}
	
	private LayoutInflater minflater;
	private Context mContext;
	/**
	 * setList stores the reference without copying it, so later changes to the caller's list are
	 * seen the next time getCount or getView runs.
	 */
	private List<DeviceWifiState> mDeviceStateList;
	
	public DeviceListAdapter(Context context){
		minflater = LayoutInflater.from(context);
		mContext = context;
	}
	
	@Override
	public int getCount() {
		// While no list is set this logs an error and returns 0, so the view shows no rows.
		int ret = 0;
		if(mDeviceStateList == null){
			Loge("You Need Set DeviceStateList");
		}else
			ret = mDeviceStateList.size();
		return ret;
	}

	@Override
	public Object getItem(int position) {
		// Rows are read by position from mDeviceStateList inside getView, not through this method.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Child views are looked up only when a row is first inflated; reused rows get their
		// ViewHolder back from the tag.
		if(convertView == null){
			convertView = minflater.inflate(R.layout.devicelist_adapter_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.text = (TextView)convertView.findViewById(R.id.devicelistlayout_text);
			viewHolder.imageSignal = (ImageView)convertView.findViewById(R.id.devicelistlayout_imagesingal);
			viewHolder.imageState = (ImageView)convertView.findViewById(R.id.devicelistlayout_imagestate);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		viewHolder.text.setText(mDeviceStateList.get(position).mStrDeviceWifiName);
		// Exact, case-sensitive string equality with the current SSID decides the selected image;
		// a null mStrDeviceWifiName would throw a NullPointerException here.
		if(mDeviceStateList.get(position).mStrDeviceWifiName.equals(DeviceLinkState.getInstance().getWifiSSID())){
			viewHolder.imageState.setImageBitmap(BitmapCache.GetFromResource(convertView, R.drawable.gridview_select));
		}else{
			viewHolder.imageState.setImageBitmap(BitmapCache.GetFromResource(convertView, R.drawable.devicewifi_state_off));
		}
		// The absolute value is used, so a level of -101 or 101 both select wifi_singallevel_4;
		// for magnitudes of 100 or less this call sets no signal image.
		if(Math.abs(mDeviceStateList.get(position).mISingalLevel)>100){
			viewHolder.imageSignal.setImageBitmap(BitmapCache.GetFromResource(convertView, R.drawable.wifi_singallevel_4));
		}
		return convertView;
	}

	class ViewHolder{
		public TextView text;
		public ImageView imageSignal;
		public ImageView imageState;
	}
	
	public void setList(List<DeviceWifiState> deviceStateList){
		mDeviceStateList = deviceStateList;
	}
	
	public synchronized void update(Media media){
		
	}
}
