/*
 * Screen that lists Wi-Fi networks from DeviceWifiManager and shows three toggles: Wi-Fi enabled,
 * Wi-Fi connected and device session. initWidget hands mHandler to the singleton manager. Message
 * 4 refreshes the first two toggles and the list, and message 5 refreshes only the list. The
 * device-session toggle starts from DeviceLinkState. After that it changes only through the
 * "devicelink_state_change" broadcast, or is cleared when Wi-Fi reports DISCONNECTED. Tapping a
 * list entry asks the manager to connect to that network, but only while the Wi-Fi toggle is on.
 */
package com.renvevel.aiproforremote.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.data.DeviceLinkState;
import com.renvevel.aiproforremote.data.DeviceWifiState;
import com.renvevel.aiproforremote.factory.IntentFilterFactory;
import com.renvevel.aiproforremote.manager.DeviceWifiManager;
import com.renvevel.aiproforremote.unistrong.R;
import com.renvevel.aiproforremote.widget.DeviceListAdapter;
import com.renvevel.aiproforremote.widget.TopFunctionBar;

import java.util.List;

public class ConnectAct extends BaseActivity implements AdapterView.OnItemClickListener,
		TopFunctionBarInterface {
	TopFunctionBar topFunctionBar;

	ToggleButton mTogglebtnWifiOpenState;
	ToggleButton mTogglebtnWifiLinkState;
	ToggleButton mTogglebtnDeviceLinkState;
	ListView mListView;

	DeviceListAdapter mDeviceListAdapter;

	DeviceWifiManager mDeviceWifiManager;

	List<DeviceWifiState> mDeviceWifiStateList;

	WifiStateChangeHandler mHandler;

	BroadcastReceiver broadcastReceiver;
	
	/**
	 * Passed as the second argument to Connect for every network chosen from the list.
	 */
	final static String DEVICEWIFICODE = "12344321";
	
	/**
	 * Handles the numeric codes 4 and 5; any other code is ignored.
	 */
	class WifiStateChangeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				mTogglebtnWifiOpenState.setChecked(mDeviceWifiManager
						.getWifiState());
				mTogglebtnWifiLinkState
						.setChecked(mDeviceWifiManager.getWifiLinkState() == NetworkInfo.DetailedState.CONNECTED);

				// Only a full DISCONNECTED clears the device toggle; other states leave it as last
				// set.
				if (mDeviceWifiManager.getWifiLinkState() == NetworkInfo.DetailedState.DISCONNECTED) {
					mTogglebtnDeviceLinkState.setChecked(false);
				}
				mDeviceListAdapter.notifyDataSetChanged();

				break;
			case 5:
				mDeviceListAdapter.notifyDataSetChanged();
				break;
			}

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Returning false means no options menu is shown.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mTogglebtnWifiOpenState.isChecked()) {
			// The position indexes the list that initWidget gave to the adapter.
			DeviceWifiState deviceWifiState = mDeviceWifiStateList.get(position);

			// Tapping the network that is already linked only shows a toast instead of
			// reconnecting.
			if (deviceWifiState.mStrDeviceWifiName.equals(DeviceLinkState
					.getInstance().getWifiSSID())) {
				Toast.makeText(
						this,
						getResources().getString(R.string.wifi_already_linke),
						Toast.LENGTH_SHORT).show();
			} else {
				boolean res = mDeviceWifiManager.Connect(
						deviceWifiState.mStrDeviceWifiName, DEVICEWIFICODE);
				// Only a false return is reported; on success nothing is shown here, and later
				// state changes reach the screen through mHandler.
				if (res == false) {
					Toast.makeText(
							this,
							deviceWifiState.mStrDeviceWifiName
									+ " Connect failed!", Toast.LENGTH_SHORT)
							.show();
				}
			}
		} else {
			Toast.makeText(this, "设备已连接", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onResume() {
		// The receiver uses the filter IntentFilterFactory builds for device state.
		this.registerReceiver(broadcastReceiver,
				IntentFilterFactory.getIntentFilter(IntentFilterFactory.INTENTFILTER_DEVICESTATE));
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		this.unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	@Override
	protected int getContentViewId() {

		return R.layout.act_contect;
	}

	@Override
	protected void initMember() {
		mDeviceListAdapter = new DeviceListAdapter(this);
		mDeviceWifiManager = DeviceWifiManager.getInstance();
		mHandler = new WifiStateChangeHandler();

		// Only devicelink_state_change is acted on; a missing key_boolean extra reads as false and
		// unchecks the toggle.
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				// 连接设备的状态改变
				if (intent.getAction().equals("devicelink_state_change")) {
					mTogglebtnDeviceLinkState.setChecked(intent
							.getBooleanExtra("key_boolean", false));

				}
			}
		};
	}

	@Override
	protected void findWidget() {
		mTogglebtnWifiOpenState = (ToggleButton) findViewById(R.id.act_contect_togglebtn_wifiopenstate);
		mTogglebtnWifiLinkState = (ToggleButton) findViewById(R.id.act_contect_togglebtn_wifilinkstate);
		mTogglebtnDeviceLinkState = (ToggleButton) findViewById(R.id.act_contect_togglebtn_devicelinkstate);
		mListView = (ListView) findViewById(R.id.act_contect_lv_wifilist);
		topFunctionBar = (TopFunctionBar) findViewById(R.id.act_contect_topfunctionbar);

	}

	@Override
	protected void initWidget() {
		topFunctionBar.setResponse(this);

		// 设置handle
		mDeviceWifiManager.setHandler(mHandler);

		mDeviceWifiStateList = mDeviceWifiManager.getWifiList();
		mDeviceListAdapter.setList(mDeviceWifiStateList);

		mListView.setOnItemClickListener(this);

		// 设备wifi，开启wifi
		mTogglebtnWifiOpenState.setChecked(mDeviceWifiManager.getWifiState());
		// 设备wifi，wifi连接状态
		mTogglebtnWifiLinkState.setChecked(mDeviceWifiManager
				.getWifiLinkState() == NetworkInfo.DetailedState.CONNECTED);
		// 设备wifi，设备连接状态
		mTogglebtnDeviceLinkState.setChecked(DeviceLinkState.getInstance()
				.getSessionState());

		// Added after the initial setChecked calls, so startup doesn't call setWifiState. The
		// check against the current state also makes setChecked calls from message 4 change
		// nothing.
		mTogglebtnWifiOpenState
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							if (!mDeviceWifiManager.getWifiState()) {
								mDeviceWifiManager.setWifiState(true);
							}
						} else {
							if (mDeviceWifiManager.getWifiState()) {
								mDeviceWifiManager.setWifiState(false);
							}
						}
					}
				});

		mListView.setAdapter(mDeviceListAdapter);
	}

	@Override
	public Object getClassInstance() {
		return this;
	}

	@Override
	public void onClickBack() {
		// Back in the top bar closes the screen; the other bar callbacks do nothing.
		finish();
	}

	@Override
	public void onClickTextBtn() {
	}

	@Override
	public void onClickMore(boolean bState) {
	}

	@Override
	public void onClickFunctionBtn() {
	}

}
