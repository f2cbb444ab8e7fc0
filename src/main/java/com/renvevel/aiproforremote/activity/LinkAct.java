/*
 * Lets the user pick a Wi‑Fi network from a scan and connect to it with a typed password.
 * updateWifiList fills wifiInfoList from the system scan results, keeping one entry per SSID. It
 * flags the session's linked SSID and SSIDs that match the device markers, sorts the entries, and
 * selects the first. ItemAdapter draws the rows and keeps the selection in step with currentPos
 * and each entry's isChoise flag. The Link button checks the password and hands SSID and password
 * to DeviceWifiManager.Connect. Progress comes back through UpdateWifiHandler messages and
 * broadcasts, and both show tips. initWidget relies on the list made by initMember and the views
 * found by findWidget.
 */
package com.renvevel.aiproforremote.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.data.DeviceLinkState;
import com.renvevel.aiproforremote.factory.IntentFilterFactory;
import com.renvevel.aiproforremote.function.DeviceLinkStateTrace;
import com.renvevel.aiproforremote.manager.DeviceWifiManager;
import com.renvevel.aiproforremote.unistrong.R;
import com.renvevel.aiproforremote.widget.AutoHideTip;
import com.renvevel.aiproforremote.widget.ToggleButtonEx;
import com.renvevel.aiproforremote.widget.TopFunctionBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LinkAct extends BaseActivity implements TopFunctionBarInterface
{

	TopFunctionBar topFunctionBar;
	/**
	 * Holds the SSID of the selected row; the Link button reads its target SSID from this text,
	 * not from the list.
	 */
	TextView tv_CurrentWifiSSID;
	EditText ed_password;
	Button btn_Link;
	AutoHideTip autoHideTip;
	ToggleButtonEx toggleBtnExPasswordTip;

	ListView lv_wifilist;
	ItemAdapter itemAdapter;
	ArrayList<WifiStateInfo> wifiInfoList;

	/**
	 * Index into wifiInfoList that must point at the one entry whose isChoise is true; it stays -1
	 * until a scan yields entries.
	 */
	int currentPos;// current select item

	BroadcastReceiverForLinkAct broadcastReceiverForLinkAct;

	/**
	 * Inclusive bounds used by StateAndPasswordCheck: 8 to 18 characters pass.
	 */
	static final int PASSWORD_MIN = 8;
	static final int PASSWORD_MAX = 18;
	static final String DEFAULT_PASSWORD = "99999999";

	/**
	 * An SSID containing either substring is flagged isPurposeID, drawn in blue and sorted ahead
	 * of other unlinked networks.
	 */
	static final String DEVICEWIFI_SYSMBOL1 = "amba_boss";
	static final String DEVICEWIFI_SYSMBOL2 = "Renvevel_";

	/**
	 * Modulus for the alternating row colours in getView.
	 */
	static final int EVENNUMBER = 2;

	/**
	 * Registered with DeviceWifiManager in initOther and unregistered in onDestroy.
	 */
	UpdateWifiHandler updateWifiHandler;

	@Override
	protected void initMember()
	{
		wifiInfoList = new ArrayList<WifiStateInfo>();
		currentPos = -1;
		updateWifiHandler = new UpdateWifiHandler();
		broadcastReceiverForLinkAct = new BroadcastReceiverForLinkAct();
	}

	/**
	 * Reacts to messages from DeviceWifiManager by what code arrives: 4 reads the current Wi‑Fi
	 * state, 5 shows a linking tip, and 6 rebuilds the list.
	 */
	public class UpdateWifiHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 4:
				switch (DeviceWifiManager.getInstance().getWifiStateValue())
				{
				case WifiManager.WIFI_STATE_DISABLED:
					showAutoHideTip(R.string.tip_wifi_close);
					break;
				case WifiManager.WIFI_STATE_DISABLING:
					showAutoHideTip(R.string.tip_wifi_closing);
					break;
				case WifiManager.WIFI_STATE_ENABLED:
					// When Wi‑Fi is enabled no tip is shown; the manager's list-change flag is set
					// instead, and case 6 clears that same flag before it rebuilds.
					DeviceWifiManager.getInstance().setNotifacationWifiListChange(true);
					break;
				case WifiManager.WIFI_STATE_ENABLING:
					showAutoHideTip(R.string.tip_wifi_opening);
					break;
				case WifiManager.WIFI_STATE_UNKNOWN:
					showAutoHideTip(R.string.tip_wifi_unkown);
					break;
				}
				break;
			case 5:
				showAutoHideTip(R.string.tip_wifi_linked_link_device);
				break;
			case 6:
				DeviceWifiManager.getInstance().setNotifacationWifiListChange(false);
				updateWifiList();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Registered in initOther with the device-link-state and link-trace filters; the failure and
	 * success actions re-enable the Link button that its click handler disabled.
	 */
	public class BroadcastReceiverForLinkAct extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals("devicelink_state_change"))
			{
				// Only an active session re-marks the list; otherwise a state change leaves the
				// rows as they are.
				if (DeviceLinkState.getInstance().getSessionState())
				{
					getLinkedWifi();
				}
			}
			else if (intent.getAction().equals("aiproforremote_link_device_failue"))
			{
				showAutoHideTip(R.string.tip_link_device_fail);
				btn_Link.setEnabled(true);
			}
			else if (intent.getAction().equals("start_link_device"))
			{
				showAutoHideTip(R.string.tip_wifi_linked_link_device);
			}
			else if (intent.getAction().equals("link_device_success"))
			{
				showAutoHideTip(R.string.tip_link_device_success);
				btn_Link.setEnabled(true);
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}

	@Override
	public Object getClassInstance()
	{
		return this;
	}

	/**
	 * One row per distinct SSID: isLink marks the session's current SSID, isChoise the selected
	 * row, and isPurposeID a device-marker match.
	 */
	class WifiStateInfo implements Comparable<WifiStateInfo>
	{
		private String strSSID;
		private boolean isLink;
		private boolean isChoise;
		private boolean isPurposeID;

		public WifiStateInfo(String strSSID, boolean isLink, boolean isChoise, boolean isPurposeID)
		{
			this.strSSID = strSSID;
			this.isLink = isLink;
			this.isChoise = isChoise;
			this.isPurposeID = isPurposeID;
		}

		/**
		 * Leaves all three flags false; updateWifiList sets them afterwards.
		 */
		public WifiStateInfo(String strSSID)
		{
			this.strSSID = strSSID;
		}

		public boolean isLink()
		{
			return isLink;
		}

		public void setLink(boolean isLink)
		{
			this.isLink = isLink;
		}

		public boolean isChoise()
		{
			return isChoise;
		}

		public void setChoise(boolean isChoise)
		{
			this.isChoise = isChoise;
		}

		public boolean isPurposeID()
		{
			return isPurposeID;
		}

		public void setPurposeID(boolean isPurposeID)
		{
			this.isPurposeID = isPurposeID;
		}

		/**
		 * Returns -1 when this is unlinked and another is linked, or when both are unlinked and
		 * only another is a device network. It returns 0 when both are unlinked and neither is a
		 * device network, and 1 otherwise. The list itself is sorted with explicit comparators.
		 */
		@Override
		public int compareTo(WifiStateInfo another)
		{
			int iret = 1;
			if (!this.isLink)
			{
				if (another.isLink)
				{
					iret = -1;
				}
				else
				{
					if (this.isPurposeID)
					{
						// do nothing
					}
					else
					{
						if (another.isPurposeID)
						{
							iret = -1;
						}
						else
						{
							iret = 0;
						}
					}
				}
			}
			return iret;
		}
	}

	public class ItemAdapter extends ArrayAdapter<WifiStateInfo>
	{

		public ItemAdapter(Context context)
		{
			super(context, 0);
		}

		public ItemAdapter(Context context, List<WifiStateInfo> productInfoList)
		{
			super(context, 0, productInfoList);
		}

		class ViewHolder
		{
			public ImageView iv_wifistate;
			public TextView tv_wifissid;
			public ToggleButtonEx tgbtn_select;
		}

		/**
		 * Rows are recycled: the ViewHolder and this row's OnClick live in the view's tags, so a
		 * reused view gets the same listener, which is then pointed at the new position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			WifiStateInfo wifiStateInfo = getItem(position);
			ViewHolder viewHolder;
			OnClick onClick;
			if (convertView == null)
			{
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.lvlayout_item_wifilist, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_wifissid = (TextView) convertView.findViewById(R.id.lvlayout_item_wifilist_tv_ssid);
				viewHolder.iv_wifistate = (ImageView) convertView.findViewById(R.id.lvlayout_item_wifilist_tgbtn_linkstate);
				viewHolder.tgbtn_select = (ToggleButtonEx) convertView.findViewById(R.id.lvlayout_item_wifilist_tgbtn_choise);
				onClick = new OnClick();
				viewHolder.tgbtn_select.setOnCheckedChangeListener(onClick);
				convertView.setTag(viewHolder);
				// Keyed by the toggle's id so the listener can be fetched back from a recycled
				// view without a second holder field.
				convertView.setTag(viewHolder.tgbtn_select.getId(), onClick);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
				onClick = (OnClick) convertView.getTag(viewHolder.tgbtn_select.getId());
			}
			// Even positions such as 0, 2 and 4 get item_color_even, and odd ones the other
			// colour.
			if (position % EVENNUMBER == 0)
				convertView.setBackgroundColor(getResources().getColor(R.color.item_color_even));
			else
				convertView.setBackgroundColor(getResources().getColor(R.color.item_color_old));

			// Goes through clickByUser so the listener sees the change as programmatic and does
			// not move the selection while rows are being rebound.
			if (wifiStateInfo.isChoise)
				onClick.clickByUser(viewHolder.tgbtn_select, true);
			else
				onClick.clickByUser(viewHolder.tgbtn_select, false);

			if (wifiStateInfo.isPurposeID)
			{
				viewHolder.tv_wifissid.setTextColor(android.graphics.Color.BLUE);
				viewHolder.tv_wifissid.setTextColor(getApplication().getResources().getColor(R.color.blue));
			}
			else
			{
				viewHolder.tv_wifissid.setTextColor(android.graphics.Color.BLACK);
			}

			if (wifiStateInfo.isLink)
				viewHolder.iv_wifistate.setImageResource(R.drawable.wifi_state_on);
			else
				viewHolder.iv_wifistate.setImageResource(R.drawable.wifi_state_off);
			viewHolder.tv_wifissid.setText(wifiStateInfo.strSSID);
			// Set after the toggle state so the next real tap on this row acts on the right index.
			onClick.setPosition(position);

			return convertView;
		}

		/**
		 * A tap that unchecks the already selected row is forced back to checked, so one row
		 * always stays selected. A tap on any other row moves the selection through
		 * updateCheckState. Either way the header text is then refreshed from the entry at
		 * currentPos.
		 */
		class OnClick implements CompoundButton.OnCheckedChangeListener
		{
			int position;
			boolean bClickFromUser = false;

			public void setPosition(int position)
			{
				this.position = position;
			}

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (!bClickFromUser)
				{
					if (position == currentPos)
					{
						if (!isChecked)
							clickByUser(buttonView, true);
					}
					else
					{
						updateCheckState(position);
					}
				}
				tv_CurrentWifiSSID.setText(wifiInfoList.get(currentPos).strSSID);
			}

			/**
			 * The flag brackets setChecked because CompoundButton calls the listener at once,
			 * inside setChecked, when the state changes.
			 */
			public void clickByUser(CompoundButton btn, boolean isChecked)
			{
				bClickFromUser = true;
				btn.setChecked(isChecked);
				bClickFromUser = false;
			}
		}
	}

	@Override
	protected int getContentViewId()
	{
		return R.layout.act_link;
	}

	@Override
	protected void findWidget()
	{
		topFunctionBar = (TopFunctionBar) findViewById(R.id.act_link_topfunctionbar);
		tv_CurrentWifiSSID = (TextView) findViewById(R.id.act_link_tv_wifissid);
		btn_Link = (Button) findViewById(R.id.act_link_btn_link);
		ed_password = (EditText) findViewById(R.id.act_link_et_password);
		lv_wifilist = (ListView) findViewById(R.id.act_link_lv_wifilist);
		autoHideTip = (AutoHideTip) findViewById(R.id.act_link_autohidetip);
		toggleBtnExPasswordTip = (ToggleButtonEx) findViewById(R.id.act_link_tbtnex_passwordtip);
		super.findWidget();
	}

	@Override
	protected void initWidget()
	{
		// The adapter is given wifiInfoList itself, so clearing, filling or sorting that list
		// followed by notifyDataSetChanged refreshes the ListView.
		itemAdapter = new ItemAdapter(this, wifiInfoList);
		lv_wifilist.setAdapter(itemAdapter);
		topFunctionBar.setResponse(this);
		lv_wifilist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				updateCheckState(arg2);
			}
		});

		btn_Link.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// If the active session is already on the selected SSID, only a toast is shown.
				// Otherwise a valid password triggers Connect, and the button stays disabled until
				// a success or failure broadcast enables it again.
				if (DeviceLinkState.getInstance().getSessionState() && (DeviceLinkState.getInstance().getWifiSSID()).equals(tv_CurrentWifiSSID.getText().toString()))
				{
					Application.showToast(R.string.tip_device_already_link);
				}
				else
				{
					if (StateAndPasswordCheck(ed_password.getText().toString()))
					{
						DeviceWifiManager.getInstance().Connect(tv_CurrentWifiSSID.getText().toString(), ed_password.getText().toString());
						showAutoHideTip(R.string.tip_wifi_linking);
						btn_Link.setEnabled(false);
					}
				}
			}
		});

		// If link tracing is already active when the screen opens, the Link button starts
		// disabled.
		if (DeviceLinkStateTrace.getInstance().getLinkState())
		{
			btn_Link.setEnabled(false);
		}

		toggleBtnExPasswordTip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					// Checked shows the password as plain text; unchecked masks it again.
					ed_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
				else
				{
					ed_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});

		super.initWidget();
	}

	@Override
	protected void initOther()
	{
		DeviceWifiManager.getInstance().setHandler(updateWifiHandler);
		getWifiList();

		// The link-trace actions are added to the same filter object, so one receiver registration
		// covers both groups of actions.
		IntentFilter intentFilter = IntentFilterFactory.getIntentFilter(IntentFilterFactory.INTENTFILTER_DEVICELINKSTATE);
		IntentFilterFactory.getIntentFilter(IntentFilterFactory.INTENTFILTER_LINKTRACE, intentFilter);
		registerReceiver(broadcastReceiverForLinkAct, intentFilter);

		super.initOther();
	}

	@Override
	protected void onDestroy()
	{
		DeviceWifiManager.getInstance().setHandler(null);

		unregisterReceiver(broadcastReceiverForLinkAct);
		super.onDestroy();
	}

	/**
	 * With Wi‑Fi on, the list is rebuilt at once; otherwise Wi‑Fi is switched on, a tip is shown,
	 * and the list is left unchanged for now.
	 */
	protected void getWifiList()
	{
		if (DeviceWifiManager.getInstance().getWifiState())
		{
			updateWifiList();
		}
		else
		{
			DeviceWifiManager.getInstance().setWifiState(true);
			showAutoHideTip(R.string.tip_start_wifi);
		}
	}

	/**
	 * While link tracing is active, tips stay on screen; otherwise they hide by themselves.
	 */
	public void showAutoHideTip(int id)
	{
		if (DeviceLinkStateTrace.getInstance().getLinkState())
		{
			autoHideTip.showTipNoHide(id);
		}
		else
		{
			autoHideTip.showTip(id);
		}
	}

	/**
	 * WifiManager.startScan only starts a scan, so getScanResults right after it returns whatever
	 * results are already available. An access point that repeats an SSID already in the list,
	 * such as two points named "Office", adds no second row. The session's wifiIsLink flag is
	 * reset before the list is rebuilt.
	 */
	public void updateWifiList()
	{
		showAutoHideTip(R.string.tip_get_wifi_list);

		wifiInfoList.clear();

		WifiManager wifiManager = (WifiManager) Application.getInstance().getSystemService(Context.WIFI_SERVICE);
		wifiManager.startScan();
		List<ScanResult> scanResultList = wifiManager.getScanResults();

		DeviceLinkState.getInstance().setWifiIsLink(false);
		if (scanResultList != null)
		{
			for (ScanResult scanResult : scanResultList)
			{
				boolean bIsExist = false;
				for (WifiStateInfo wifiStateInfoCompare : wifiInfoList)
				{
					if (wifiStateInfoCompare.strSSID.equals(scanResult.SSID))
					{
						bIsExist = true;
						break;
					}
				}
				if (!bIsExist)
				{
					WifiStateInfo wifiStateInfo = new WifiStateInfo(scanResult.SSID);
					if (scanResult.SSID.contains(DEVICEWIFI_SYSMBOL1) || scanResult.SSID.contains(DEVICEWIFI_SYSMBOL2))
						wifiStateInfo.setPurposeID(true);

					if (DeviceLinkState.getInstance().getSessionState() && wifiStateInfo.strSSID.equals(DeviceLinkState.getInstance().getWifiSSID()))
						wifiStateInfo.isLink = true;
					wifiInfoList.add(wifiStateInfo);
				}
			}
			// linked wifi first, then device wifi, then shorter SSIDs
			Collections.sort(wifiInfoList, new Comparator<WifiStateInfo>() {

				@Override
				public int compare(WifiStateInfo lhs, WifiStateInfo rhs)
				{
					// Trace: a linked lhs always returns -1, and an unlinked lhs against a linked
					// rhs returns 1. When both are unlinked and only rhs is a device network, the
					// result is 1. Within the same group a longer SSID goes later, so "cam_1"
					// against "Home" gives 5 > 4 and returns 1, putting "Home" first. Equal
					// lengths return 0.
					int iret = -1;
					if (!lhs.isLink)
					{
						if (rhs.isLink)
						{
							iret = 1;
						}
						else
						{
							// False only when lhs is a device network and rhs is not; iret then
							// stays -1 and lhs sorts first.
							if (!lhs.isPurposeID || rhs.isPurposeID)
							{
								if (rhs.isPurposeID && !lhs.isPurposeID)
								{
									iret = 1;
								}
								else
								{
									if (lhs.strSSID.length() > rhs.strSSID.length())
									{
										iret = 1;
									}
									else if (lhs.strSSID.length() >= rhs.strSSID.length())
									{
										iret = 0;
									}
								}
							}
						}
					}
					return iret;
				}
			});
			// After sorting, the top entry becomes the selection; when the scan returned nothing,
			// currentPos keeps its earlier value.
			if (!scanResultList.isEmpty() && scanResultList.get(0) != null)
			{
				wifiInfoList.get(0).setChoise(true);
				currentPos = 0;
			}
		}

		itemAdapter.notifyDataSetChanged();
	}

	/**
	 * Moves the single isChoise flag from the old index to the new one and redraws; choosing the
	 * row that is already selected does nothing.
	 */
	private void updateCheckState(int position)
	{
		if (currentPos != position)
		{
			wifiInfoList.get(currentPos).setChoise(false);
			wifiInfoList.get(position).setChoise(true);
			itemAdapter.notifyDataSetChanged();
			currentPos = position;
		}
	}

	/**
	 * For example, 7 characters shows the too-short tip and returns false, 18 returns true, and 19
	 * shows the too-long tip. These tips call showTip directly, so they hide by themselves even
	 * while linking is traced.
	 */
	boolean StateAndPasswordCheck(String strPassword)
	{
		boolean bCheckPass = false;
		if (strPassword.length() < PASSWORD_MIN)
		{
			autoHideTip.showTip(R.string.tip_password_short);
		}
		else if (strPassword.length() > PASSWORD_MAX)
		{
			autoHideTip.showTip(R.string.tip_password_long);
		}
		else
		{
			bCheckPass = true;
		}

		return bCheckPass;
	}

	@Override
	public void onClickBack()
	{
		finish();
	}

	@Override
	public void onClickTextBtn()
	{

	}

	@Override
	public void onClickFunctionBtn()
	{
		// The function button triggers a fresh scan and rebuild.
		getWifiList();

	}

	@Override
	public void onClickMore(boolean isOpen)
	{

	}

	/**
	 * Marks the first entry whose SSID matches the session and sorts again with the same ordering
	 * as updateWifiList. Sorting moves rows, so currentPos is then found again by searching for
	 * the entry flagged isChoise. The loop stops after the first match.
	 */
	public void getLinkedWifi()
	{
		for (WifiStateInfo wifiStateInfo : wifiInfoList)
		{
			if (wifiStateInfo.strSSID.equals(DeviceLinkState.getInstance().getWifiSSID()))
			{
				wifiStateInfo.isLink = true;

				Collections.sort(wifiInfoList, new Comparator<WifiStateInfo>() {

					@Override
					public int compare(WifiStateInfo lhs, WifiStateInfo rhs)
					{
						int iret = -1;
						if (!lhs.isLink)
						{
							if (rhs.isLink)
							{
								iret = 1;
							}
							else
							{
								if (!lhs.isPurposeID || rhs.isPurposeID)
								{
									if (rhs.isPurposeID && !lhs.isPurposeID)
									{
										iret = 1;
									}
									else
									{
										if (lhs.strSSID.length() > rhs.strSSID.length())
										{
											iret = 1;
										}
										else if (lhs.strSSID.length() >= rhs.strSSID.length())
										{
											iret = 0;
										}
									}
								}
							}
						}
						return iret;
					}
				});

				for (int i = 0; i < wifiInfoList.size(); i++)
				{
					if (wifiInfoList.get(i).isChoise)
						currentPos = i;
				}
				itemAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Clears every link mark and redraws without sorting again, so rows keep their current order.
	 */
	public void clearLinkedWifiState()
	{
		for (WifiStateInfo wifiStateInfo : wifiInfoList)
		{
			wifiStateInfo.isLink = false;
		}
		itemAdapter.notifyDataSetChanged();
	}
}
