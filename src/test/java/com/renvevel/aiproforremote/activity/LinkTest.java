package com.renvevel.aiproforremote.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import com.renvevel.aiproforremote.AppRunner;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.manager.CommandSocket;
import com.renvevel.aiproforremote.manager.FileSocket;
import com.renvevel.aiproforremote.unistrong.R;

import java.util.Arrays;

/**
 * Link: the start turns the phone's hotspot on and links to the camera at the stored address; then LinkAct lists
 * the phone's Wi-Fi scan (camera first), joins the camera's network with a typed password, and the link ends with
 * the command and data sockets connected and the link state shown in LinkAct.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkTest {
	/**
	 * The camera's network gets the weaker signal (-60 against HomeNet's -40), so the check that
	 * LinkAct picks it cannot pass on signal strength alone.
	 */
	static final String CAMERA = "Renvevel_DV01";

	@Test
	public void hotspotLinksAtStartThenLinkActJoinsTheCameraNetwork() throws Exception {
		// A fresh launch runs the full start, so the hotspot and the command link it makes are in
		// place for the next two checks.
		MainAct main = AppRunner.launchAfresh();
		WifiManager wifi = (WifiManager) Application.getInstance().getSystemService(Context.WIFI_SERVICE);
		assertEquals("Makerco_MVRHotspot", wifi.getSoftApConfiguration().getSsid());
		assertTrue(CommandSocket.getInstance().future.getChannel().isConnected());

		// the phone sees two networks; the start turned its Wi-Fi off for the hotspot
		shadowOf(wifi).setScanResults(Arrays.asList(network("HomeNet", -40), network(CAMERA, -60)));
		// the Remote tab's close button leaves its "no camera" row, which opens LinkAct
		main.findViewById(R.id.devicefunctionbar_imagebtn_delete).performClick();
		AppRunner.idle(100);
		main.findViewById(R.id.fragment_remote_tv_nodevice).performClick();
		LinkAct link = AppRunner.next(LinkAct.class, 2000);
		// LinkAct has turned Wi-Fi back on, which the start had turned off for the hotspot.
		assertTrue(wifi.isWifiEnabled());
		// Setting scan results sends no broadcast by itself, so the state change is sent by hand
		// to make LinkAct read the scan.
		Application.getInstance().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
		AppRunner.idle(300);
		ListView list = (ListView) link.findViewById(R.id.act_link_lv_wifilist);
		assertEquals(2, list.getCount());
		assertEquals(CAMERA, ((TextView) link.findViewById(R.id.act_link_tv_wifissid)).getText().toString());

		((TextView) link.findViewById(R.id.act_link_et_password)).setText("1234567");
		// Seven characters gets the too-short tip and eight starts the join, so the shortest
		// accepted password is eight characters.
		link.findViewById(R.id.act_link_btn_link).performClick();
		assertEquals(link.getString(R.string.tip_password_short), tip(link));
		((TextView) link.findViewById(R.id.act_link_et_password)).setText("12344321");
		link.findViewById(R.id.act_link_btn_link).performClick();
		assertEquals(link.getString(R.string.tip_wifi_linking), tip(link));

		// the phone leaves the hotspot (its connections there drop) and joins the camera's network
		CommandSocket.getInstance().disConnect();
		FileSocket.getInstance().disConnect();
		AppRunner.idle(300);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(CAMERA);
		shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		shadowOf(wifi).setConnectionInfo(info);
		// The same CONNECTED info is put into ConnectivityManager and into the broadcast's extra,
		// so both ways of reading the Wi-Fi state agree.
		NetworkInfo joined = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		shadowOf((ConnectivityManager) Application.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(ConnectivityManager.TYPE_WIFI, joined);
		Application.getInstance().sendBroadcast(
				new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, joined));
		// The success tip is only checked once the new session has started.
		AppRunner.awaitSession();
		AppRunner.idle(300);
		assertEquals(link.getString(R.string.tip_link_device_success), tip(link));
		assertTrue(link.findViewById(R.id.act_link_btn_link).isEnabled());
		assertTrue(CommandSocket.getInstance().future.getChannel().isConnected());
		// Row 0 is the camera's row, since the camera is listed first.
		ImageView state = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.lvlayout_item_wifilist_tgbtn_linkstate);
		assertEquals(R.drawable.wifi_state_on, shadowOf(state.getDrawable()).getCreatedFromResId());
	}

	/**
	 * Only SSID and level are set; the other ScanResult fields keep their defaults.
	 */
	static ScanResult network(String ssid, int level) {
		ScanResult result = new ScanResult();
		result.SSID = ssid;
		result.level = level;
		return result;
	}

	static String tip(LinkAct link) {
		return ((TextView) link.findViewById(R.id.autohidetip_layout_tv_tip)).getText().toString();
	}
}
