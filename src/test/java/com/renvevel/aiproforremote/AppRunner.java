package com.renvevel.aiproforremote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import com.renvevel.aiproforremote.activity.MainAct;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.data.DeviceLinkState;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.function.SharedPreferencesDealRemote;
import com.renvevel.aiproforremote.manager.CommandSocket;
import com.renvevel.aiproforremote.manager.FileSocket;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.manager.DeviceWifiManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;

import standin.camera.CameraStandIn;
import standin.cloud.CloudStandIn;

/**
 * Plays the phone around the app under Robolectric: starts the camera and cloud stand-ins, mounts the
 * storage, points the camera address at this machine, opens the launcher and every screen the app starts.
 */
public final class AppRunner {
	public static final File CARD = new File("target/dvr-card");

	private AppRunner() {
	}

	/** The stand-ins, once per JVM, and the phone's state as a user's phone has it. */
	public static void preparePhone() throws Exception {
		CameraStandIn.start(CARD);
		CloudStandIn.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SharedPreferencesDealRemote.getInstance().setKeyValue("sta_ip", "127.0.0.1");
	}

	/** Opens the launcher as the home screen would and follows it to the main screen. */
	public static MainAct launch() throws Exception {
		preparePhone();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(Application.getInstance().getPackageName());
		List<ResolveInfo> launchers = Application.getInstance().getPackageManager().queryIntentActivities(main, 0);
		Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
		Robolectric.buildActivity(launcher, main).setup();
		return next(MainAct.class, 8000);
	}

	/** Runs the main looper for a while, as the phone would while other threads work. */
	public static void idle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Starts the app as a new process would, links to the camera and returns the main screen. Robolectric gives
	 * each test a new Application and new storage, but the app's singletons live on in the JVM: the Wi-Fi manager
	 * holds an earlier test's WifiManager (and the activity record, still holding that test's screens, would not
	 * resume it), FileUtils holds that test's storage (where this Application's start made its default files), and
	 * the camera link made by that test's start stays open, so this start would not link and read the camera's
	 * firmware and serial number anew. These are made as a new process has them first.
	 */
	public static MainAct launchAfresh() throws Exception {
		preparePhone();
		Constructor<DeviceWifiManager> create = DeviceWifiManager.class.getDeclaredConstructor();
		create.setAccessible(true);
		Field instance = Class.forName(DeviceWifiManager.class.getName() + "$DeviceWifiManagerProduce").getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, create.newInstance());
		DeviceWifiManager.getInstance().onResume();
		FileUtils.getInstance().init();
		FileSystemManager.getInstance().init();
		CommandSocket.getInstance().disConnect();
		FileSocket.getInstance().disConnect();
		long end = System.currentTimeMillis() + 5000;
		while (DeviceLinkState.getInstance().getSessionState() && System.currentTimeMillis() < end) {
			idle(20);
		}
		MainAct main = launch();
		awaitSession();
		return main;
	}

	/** Runs the main looper until the app's session with the camera is up. */
	public static void awaitSession() throws InterruptedException {
		long end = System.currentTimeMillis() + 8000;
		while (!DeviceLinkState.getInstance().getSessionState()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no camera session");
			}
			idle(50);
		}
	}

	/** Sends one command to the camera on its command port, as any client of the camera may, and returns the reply. */
	public static String camera(String command) throws IOException {
		Socket socket = new Socket(InetAddress.getLoopbackAddress(), CameraStandIn.COMMAND_PORT);
		try {
			socket.getOutputStream().write(command.getBytes(StandardCharsets.UTF_8));
			InputStream in = socket.getInputStream();
			StringBuilder reply = new StringBuilder();
			for (int c; (c = in.read()) != -1 && c != '}'; ) {
				reply.append((char) c);
			}
			return reply.append('}').toString();
		} finally {
			socket.close();
		}
	}

	/** One of the camera's settings, as the camera answers it. */
	public static String cameraSetting(String type) throws IOException {
		Matcher param = Pattern.compile("\"param\":\"([^\"]*)\"")
				.matcher(camera("{\"token\":0,\"msg_id\":1,\"type\":\"" + type + "\"}"));
		return param.find() ? param.group(1) : null;
	}

	/** Runs the main looper until the list shows a row with this text, and returns that row as the list draws it. */
	public static View awaitRow(ListView list, String text, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			ListAdapter adapter = list.getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				View row = adapter.getView(i, null, list);
				if (row != null && hasText(row, text)) {
					return row;
				}
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no row " + text);
			}
			idle(50);
		}
	}

	private static boolean hasText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (hasText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Runs the main looper until the app starts an activity, then opens that activity. */
	public static <T extends Activity> T next(Class<T> expected, long timeoutMillis) throws Exception {
		long end = System.currentTimeMillis() + timeoutMillis;
		Intent intent;
		while ((intent = shadowOf(Application.getInstance()).getNextStartedActivity()) == null) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no activity started");
			}
			idle(50);
		}
		if (!expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName());
		}
		return Robolectric.buildActivity(expected, intent).setup().get();
	}
}
