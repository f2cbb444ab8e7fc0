package com.renvevel.aiproforremote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvevel.aiproforremote.activity.LoginAct;
import com.renvevel.aiproforremote.activity.MainAct;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.GlobalConstant;
import com.renvevel.aiproforremote.data.DeviceLinkState;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.function.SharedPreferencesDealRemote;
import com.renvevel.aiproforremote.manager.CommandSocket;
import com.renvevel.aiproforremote.manager.FileSocket;
import com.renvevel.aiproforremote.service.UploadService;
import com.renvevel.aiproforremote.unistrong.R;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.renvevel.aiproforremote.manager.DeviceWifiManager;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.net.InetAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.lang.reflect.Constructor;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import androidx.test.platform.app.InstrumentationRegistry;

import standin.camera.CameraStandIn;
import standin.cloud.CloudStandIn;

/**
 * Plays the phone around the app under Robolectric: starts the camera and cloud stand-ins, mounts the
 * storage, points the camera address at this machine, opens the launcher and every screen the app starts.
 */
public final class AppRunner {
	/**
	 * The card directory handed to CameraStandIn.start.
	 */
	public static final File CARD = new File("target/dvr-card");

	private AppRunner() {
	}

	/** The stand-ins, once per JVM, and the phone's state as a user's phone has it. */
	public static void preparePhone() throws Exception {
		CameraStandIn.start(CARD);
		CloudStandIn.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The camera address is set to loopback, so the app links to the camera on this machine.
		SharedPreferencesDealRemote.getInstance().setKeyValue("sta_ip", "127.0.0.1");
		// the system binds the app's upload service for MainAct
		Intent upload = new Intent("com.renvevel.aiproforremote.service.MSG_ACTION").setPackage(Application.getInstance().getPackageName());
		// Robolectric binds no service by itself: this intent is answered with UploadService's
		// binder.
		shadowOf(Application.getInstance()).setComponentNameAndServiceForBindServiceForIntent(upload,
				new ComponentName(Application.getInstance(), UploadService.class),
				Robolectric.setupService(UploadService.class).onBind(upload));
	}

	/** Opens the launcher as the home screen would and follows it to the main screen. */
	public static MainAct launch() throws Exception {
		preparePhone();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(Application.getInstance().getPackageName());
		List<ResolveInfo> launchers = Application.getInstance().getPackageManager().queryIntentActivities(main, 0);
		// The first activity that answers the launcher intent is opened.
		Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
		Robolectric.buildActivity(launcher, main).setup();
		return next(MainAct.class, 8000);
	}

	/** Runs the main looper for a while, as the phone would while other threads work. */
	public static void idle(long millis) throws InterruptedException {
		// The loop idles at least once and sleeps 20 ms between passes so network threads can post
		// to the looper; the last idle runs anything posted just before the deadline.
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
		// The constructor is private and the instance sits in the holder class
		// DeviceWifiManagerProduce, so reflection puts a new object in its place.
		Constructor<DeviceWifiManager> create = DeviceWifiManager.class.getDeclaredConstructor();
		create.setAccessible(true);
		Field instance = Class.forName(DeviceWifiManager.class.getName() + "$DeviceWifiManagerProduce").getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, create.newInstance());
		DeviceWifiManager.getInstance().onResume();
		sameStorage();
		FileSystemManager.getInstance().init();
		// The link is closed before launch, so the launch links afresh and reads device info
		// again.
		closeCameraLink();
		MainAct main = launch();
		awaitSession();
		return main;
	}

	/** Runs the main looper until the app's session with the camera is up. */
	public static void awaitSession() throws Exception {
		idleUntil("the camera session", 8000, () -> DeviceLinkState.getInstance().getSessionState());
	}

	/** Sends one command to the camera on its command port, as any client of the camera may, and returns the reply. */
	public static String camera(String command) throws IOException {
		// A new socket is used for each command. The reply is read up to its first '}', so a reply
		// holding a nested object is cut at the inner brace; at end of stream the '}' is still
		// appended.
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
		// Only the first string value of "param" is taken; a missing or non-string param gives
		// null.
		return param.find() ? param.group(1) : null;
	}

	/** Runs the main looper until the list shows a row with this text, and returns that row as the list draws it. */
	public static View awaitRow(ListView list, String text, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			ListAdapter adapter = list.getAdapter();
			// A list with no adapter yet has no rows, so the loop just idles until the deadline.
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				// Passing a null convert view builds a new row on every pass, so it reflects the
				// adapter's current data.
				View row = adapter.getView(i, null, list);
				if (row != null && find(row, text, false) != null) {
					return row;
				}
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no row " + text);
			}
			idle(50);
		}
	}

	/** Runs the main looper until the app starts an activity, then opens that activity. */
	public static <T extends Activity> T next(Class<T> expected, long timeoutMillis) throws Exception {
		long end = System.currentTimeMillis() + timeoutMillis;
		Intent intent;
		// Each started activity is taken once, in order; an unexpected first activity fails the
		// wait instead of being skipped.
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

	/**
	 * Closes the camera link as the app does when it exits (MainAct.exit), so that the next start
	 * links afresh and reads the camera's device info, as a new start of the app on a phone does.
	 */
	public static void closeCameraLink() throws Exception {
		CommandSocket.getInstance().disConnect();
		FileSocket.getInstance().disConnect();
		long end = System.currentTimeMillis() + 3000;
		// This waits up to 3 s for channelClosed to end the session; it does not fail when the
		// session is still up.
		while (DeviceLinkState.getInstance().getSessionState() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
	}

	/** Puts the phone on a Wi-Fi network (the app refuses uploads on mobile data by default). */
	public static void useWifi() {
		ConnectivityManager cm = (ConnectivityManager) Application.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED));
	}

	/** The shown TextView under root whose text is the given text, or null. */
	public static TextView findText(View root, String text) {
		return find(root, text, true);
	}

	private static TextView find(View root, String text, boolean shownOnly) {
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)
				&& (!shownOnly || root.isShown())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = find(group.getChildAt(i), text, shownOnly);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Runs the main looper until a TextView with that text is shown in the activity; returns it. */
	public static TextView waitForText(Activity activity, String text, long timeoutMillis) throws Exception {
		idleUntil("\"" + text + "\" on " + activity.getClass().getSimpleName(), timeoutMillis,
				() -> findText(activity.getWindow().getDecorView(), text) != null);
		return findText(activity.getWindow().getDecorView(), text);
	}

	/**
	 * A finger scrolls the list to its start (or end) and pulls it further: the list's refresh
	 * listener is called as the library calls it on release (under Robolectric its loading views
	 * get no height, so a dragged finger never reaches "release to refresh").
	 */
	@SuppressWarnings("unchecked")
	public static void pull(PullToRefreshListView list, boolean down) throws Exception {
		list.getRefreshableView().setSelection(down ? 0 : list.getRefreshableView().getCount() - 1);
		idle(50);
		// The library's private field is read, so a rename in the library breaks this.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2<ListView> l =
				(PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list);
		if (down) {
			l.onPullDownToRefresh(list);
		} else {
			l.onPullUpToRefresh(list);
		}
		idle(100);
	}

	/** As above, pulled down, for a list with a plain refresh listener: it shows it refreshes and its listener is called. */
	@SuppressWarnings("unchecked")
	public static void pull(PullToRefreshListView list) throws Exception {
		list.getRefreshableView().setSelection(0);
		idle(50);
		list.setRefreshing(false);
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener<ListView>) f.get(list)).onRefresh(list);
	}

	/** Scrolls the list row by row, as a finger would, until a row shows the text; returns that TextView. */
	public static TextView scrollTo(ListView list, String text, long timeoutMillis) throws Exception {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			for (int i = 0; i < list.getCount(); i++) {
				// Each row is selected in turn, so the list lays out that row before it is
				// searched.
				list.setSelection(i);
				idle(20);
				TextView found = findText(list, text);
				if (found != null) {
					return found;
				}
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no row shows \"" + text + "\"");
			}
			idle(100);
		}
	}

	/** Runs the main looper until the TextView of that id under root shows that text. */
	public static void waitForText(View root, String text, int id) throws Exception {
		TextView view = (TextView) root.findViewById(id);
		// The text in the message is read once before waiting, so a timeout reports the text shown
		// at the start.
		idleUntil("\"" + text + "\" in " + root.getResources().getResourceEntryName(id) + " (shows \"" + view.getText() + "\")", 5000,
				() -> view.getText().toString().equals(text));
	}

	/** Runs the main looper until the condition holds. */
	public static void idleUntil(String what, long timeoutMillis, BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				// The latest toast is added because it often tells why the app stopped.
				throw new AssertionError("timed out waiting for " + what + " (last toast: "
						+ ShadowToast.getTextOfLatestToast() + ")");
			}
			idle(50);
		}
	}

	/** Pauses and resumes the activity, as the phone does when a screen opened over it closes. */
	public static void resume(Activity activity) throws InterruptedException {
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
		idle(100);
	}

	/** The app's process ends (its timer with it) and starts again on the same phone, whose storage stays. */
	public static void restart() {
		// The timer is stopped before onCreate starts a new one, so two timers never run.
		Application.getInstance().timerDestory();
		Application.getInstance().onCreate();
	}

	/**
	 * Writes the description into the share dialog the app shows, confirms it, and returns the user's piazza
	 * shares once they hold that description.
	 */
	public static String shareWith(String description) throws Exception {
		AlertDialog describe = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(describe).getView()).setText(description);
		describe.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String shares = "user/piazza/share/page/" + UserInfoRecord.getInstance().getLoginUserId() + "/1/10";
		String feed = "";
		// The feed is fetched every 100 ms for up to 5 s; the last body is returned even without
		// the description, so the caller must check it.
		for (long end = System.currentTimeMillis() + 5000; !feed.contains(description) && System.currentTimeMillis() < end; idle(100)) {
			feed = cloud(null, shares, null);
		}
		return feed;
	}

	private static int phones;

	/** A mobile number not used before in this JVM. */
	public static String newPhone() {
		// %08d pads to eight digits: the first call gives 13900000001.
		return String.format("139%08d", ++phones);
	}

	/**
	 * A new account on the cloud stand-in, made through the stand-in's HTTP calls as another phone would make
	 * it: a new mobile number, this password, and a head image.
	 */
	public static String cloudAccount(String password) throws Exception {
		String phone = newPhone();
		register(phone, password);
		HttpURLConnection c = open("JSESSIONID=" + cloudLogin(phone, password), "user/uploadPhoto", null);
		c.setDoOutput(true);
		// The boundary must match the one written in the body below.
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=B0undary");
		OutputStream out = c.getOutputStream();
		out.write("--B0undary\r\nContent-Disposition: form-data; name=\"file\"; filename=\"head.jpg\"\r\n\r\n".getBytes(StandardCharsets.UTF_8));
		out.write(jpeg(Color.GRAY));
		out.write("\r\n--B0undary--\r\n".getBytes(StandardCharsets.UTF_8));
		// The response is read so the upload has finished before the method returns.
		read(c);
		return phone;
	}

	/** The session the cloud stand-in gives for this account and password, or null when it refuses them. */
	public static String cloudLogin(String account, String password) throws Exception {
		HttpURLConnection c = open(null, "user/login", "{\"userAccount\":\"" + account + "\",\"userPassword\":\"" + password + "\"}");
		read(c);
		String cookie = c.getHeaderField("Set-Cookie");
		// Example: "JSESSIONID=abc; Path=/" gives abc. A cookie without ';' makes indexOf return
		// -1, and substring throws.
		return cookie == null ? null : cookie.substring("JSESSIONID=".length(), cookie.indexOf(';'));
	}

	/**
	 * Logs in through the app's login screen (LoginAct, UserLoginFragment) and waits until it closes;
	 * the account is first registered on the cloud as a new user would register it.
	 */
	public static void login(String account, String password) throws Exception {
		register(account, password);
		final LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		((EditText) login.findViewById(R.id.fragment_login_et_username)).setText(account);
		((EditText) login.findViewById(R.id.fragment_login_et_userpasswd)).setText(password);
		login.findViewById(R.id.fragment_login_btn_login).performClick();
		// The login screen finishes itself when the login succeeds.
		idleUntil("login", 10000, login::isFinishing);
	}

	/** Registers the account on the cloud (SMS code, then register), as a new user does; nothing if it exists. */
	public static void register(String account, String password) throws Exception {
		cloud(null, "user/register/validate/" + account, null);
		String code = CloudStandIn.smsCode(account);
		// A null code means no code was issued for the number, so registration is skipped.
		if (code != null) {
			cloud(null, "user/register", "{\"userAccount\":\"" + account + "\",\"userPassword\":\"" + password
					+ "\",\"confirmPassword\":\"" + password + "\",\"checkCode\":\"" + code + "\"}");
		}
	}

	/** Another user's phone signs in on the cloud (registering first if new); returns its session cookie. */
	public static String otherPhoneLogin(String account, String password) throws Exception {
		register(account, password);
		return "JSESSIONID=" + cloudLogin(account, password);
	}

	/** A request to the cloud's API as a phone makes it (POST when there is a body); returns the body. */
	public static String cloud(String cookie, String api, String json) throws Exception {
		return read(open(cookie, api, json));
	}

	private static HttpURLConnection open(String cookie, String api, String json) throws Exception {
		// The cloud is started on every request, so these calls also work before preparePhone.
		CloudStandIn.start();
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.dvr-service.example/cloud-ws/" + api + ".koala").openConnection();
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		// Writing a body turns HttpURLConnection's request into a POST.
		if (json != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
		}
		return c;
	}

	private static String read(HttpURLConnection c) throws Exception {
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** A phone of that account uploads a file through the cloud's upload port, as the app's upload link does; returns the cloud's id. */
	public static String linkUpload(String account, String name, byte[] data, String lon, String lat) throws Exception {
		try (Socket s = new Socket("127.0.0.1", GlobalConstant.REMOTEPORT)) {
			OutputStream out = s.getOutputStream();
			InputStream in = s.getInputStream();
			out.write(("HELLO " + account + "\n").getBytes(StandardCharsets.UTF_8));
			// The greeting's reply is read and ignored.
			line(in);
			out.write(("UPLOAD 1 " + data.length + " " + name + "\n" + lon + "\n" + lat + "\n").getBytes(StandardCharsets.UTF_8));
			out.write(data);
			String reply = line(in);
			out.write("BYE\n".getBytes(StandardCharsets.UTF_8));
			// The id is the text after the first space; a line with no space is returned whole,
			// since -1 + 1 is 0.
			return reply.substring(reply.indexOf(' ') + 1);
		}
	}

	private static String line(InputStream in) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// Reading stops at a newline or at end of stream; the newline is not kept.
		for (int c; (c = in.read()) != '\n' && c >= 0;) {
			b.write(c);
		}
		return b.toString("UTF-8");
	}

	/** A small JPEG picture of one colour, as a camera's photo file would hold. */
	public static byte[] jpeg(Color colour) throws Exception {
		BufferedImage picture = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = picture.createGraphics();
		g.setColor(colour);
		g.fillRect(0, 0, 320, 180);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(picture, "jpg", out);
		return out.toByteArray();
	}

	/**
	 * Lets time pass on the main looper's clock (Robolectric's clock stands still while idle runs), so messages
	 * posted for later run as they fall due.
	 */
	public static void pass(long millis) throws InterruptedException {
		idle(50);
		// idleFor moves the looper's clock forward, so delayed messages become due and run.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
		idle(50);
	}

	/**
	 * Robolectric gives each test new storage, while the app's FileUtils singleton keeps the storage it first
	 * saw in this JVM: it is pointed at this test's storage, as on a phone whose storage stays.
	 */
	public static void sameStorage() {
		FileUtils.getInstance().init();
	}

	/** Writes a JPEG picture of one colour into dir, as the camera's pictures reach the phone. */
	public static File picture(String dir, String name, int color) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/** Writes an MP4 file into dir whose movie header (moov/mvhd) gives the duration; it holds no frames. */
	public static File video(String dir, String name, int seconds) throws IOException {
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
		// ftyp box of 20 bytes: 8 of header, the brand, a minor version of 512 and one compatible
		// brand.
		out.writeInt(20);
		out.writeBytes("ftypisom");
		out.writeInt(512);
		out.writeBytes("isom");
		// moov is its own 8-byte header plus the 108-byte mvhd: 8 + 4 + 8 + 4 + 4 + 4 + 2 + 10 +
		// 36 + 24 + 4 = 108.
		out.writeInt(8 + 108);
		out.writeBytes("moov");
		out.writeInt(108);
		out.writeBytes("mvhd");
		out.writeInt(0); // version 0, flags
		out.writeInt(0); // creation time
		out.writeInt(0); // modification time
		out.writeInt(1000); // time scale: milliseconds
		// The duration is in time-scale units: 5 seconds gives 5000.
		out.writeInt(seconds * 1000);
		out.writeInt(0x00010000); // rate 1.0
		out.writeShort(0x0100); // volume 1.0
		out.write(new byte[10]);
		// The unity matrix: 1.0 is 0x00010000 in 16.16 fixed point and 0x40000000 in 2.30 for the
		// last entry.
		int[] matrix = { 0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000 };
		for (int m : matrix) {
			out.writeInt(m);
		}
		// 24 zero bytes fill the pre-defined fields before the next track id.
		out.write(new byte[24]);
		out.writeInt(2); // next track id
		out.close();
		return file;
	}
}
