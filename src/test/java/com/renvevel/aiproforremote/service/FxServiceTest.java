/*
 * Checks when MainAct's floating button window appears and disappears, by changing Robolectric's
 * connectivity and Wi-Fi shadows step by step. First there is no active network, then Wi-Fi with
 * the camera's SSID, then Wi-Fi with another SSID. The service is built from the intent MainAct
 * actually started. floating() looks for the button among the windows the WindowManager shadow
 * holds, and each step polls it until it appears or goes.
 */
package com.renvevel.aiproforremote.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import com.renvevel.aiproforremote.AppRunner;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.unistrong.R;

import java.util.List;

/**
 * The floating window: shown over the screens while the phone has no network or is on the camera's Wi-Fi, taken
 * away on another network. MainAct starts it; the service is made here from that intent, as the system would.
 */
@RunWith(RobolectricTestRunner.class)
public class FxServiceTest {

	@Test
	public void theFloatingButtonShowsWithoutNetworkAndOnTheCameraWifiAndGoesOnAnotherNetwork() throws Exception {
		AppRunner.launch();
		Application app = Application.getInstance();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// A null active network stands for no connection at all, the first of the three states.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Intent started;
		// Started intents without a component are skipped. If the queue runs dry,
		// getNextStartedService returns null and the loop ends with a NullPointerException.
		do { // the upload service's binding comes first
			started = shadowOf(app).getNextStartedService();
		} while (started.getComponent() == null);
		assertEquals(FxService.class.getName(), started.getComponent().getClassName());
		// Only create() is run; the button is added later, so the next line polls instead of
		// asserting at once.
		Robolectric.buildService(FxService.class, started).create();
		AppRunner.idleUntil("the floating button", 5000, () -> floating() != null);

		// A connected TYPE_WIFI network is needed before the SSID matters; the SSID then tells the
		// camera's Wi-Fi from another one.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiInfo camera = ShadowWifiInfo.newInstance();
		shadowOf(camera).setSSID("Renvevel_M17W");
		shadowOf(wifi).setConnectionInfo(camera);
		// Lets 2.5 s pass so the service can react to the camera Wi-Fi, then requires the button
		// still to be shown.
		AppRunner.idle(2500);
		assertNotNull(floating());

		WifiInfo home = ShadowWifiInfo.newInstance();
		shadowOf(home).setSSID("HomeNet");
		shadowOf(wifi).setConnectionInfo(home);
		// Still connected over Wi-Fi, but the SSID is no longer the camera's, so the button must
		// be removed.
		AppRunner.idleUntil("the floating button to go", 5000, () -> floating() == null);
	}

	/** The floating button among the windows on the screen, or null. */
	private static View floating() {
		// Returns the float_id view itself, not the window's root view. Null means no window holds
		// it, which the waits read as "gone".
		WindowManager windows = (WindowManager) Application.getInstance().getSystemService(Context.WINDOW_SERVICE);
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
		for (View view : views) {
			if (view.findViewById(R.id.float_id) != null) {
				return view.findViewById(R.id.float_id);
			}
		}
		return null;
	}
}
