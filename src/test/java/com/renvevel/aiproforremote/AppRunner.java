package com.renvevel.aiproforremote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import com.renvevel.aiproforremote.activity.MainAct;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.function.SharedPreferencesDealRemote;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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

	/** Runs the main looper until the condition holds, as the phone would while replies come in. */
	public static void until(String what, BooleanSupplier done, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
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
		Application.getInstance().timerDestory();
		Application.getInstance().onCreate();
	}

	private static int phones;

	/** A mobile number not used before in this JVM. */
	public static String newPhone() {
		return String.format("139%08d", ++phones);
	}

	/**
	 * A new account on the cloud stand-in, made through the stand-in's HTTP calls as another phone would make
	 * it: a new mobile number, this password, and a head image.
	 */
	public static String cloudAccount(String password) throws Exception {
		CloudStandIn.start();
		String phone = newPhone();
		cloud("user/register/validate/" + phone, null, null);
		cloud("user/register", "{\"userAccount\":\"" + phone + "\",\"userPassword\":\"" + password
				+ "\",\"confirmPassword\":\"" + password + "\",\"checkCode\":\"" + CloudStandIn.smsCode(phone) + "\"}", null);
		HttpURLConnection c = connect("user/uploadPhoto", cloudLogin(phone, password));
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=B0undary");
		OutputStream out = c.getOutputStream();
		out.write("--B0undary\r\nContent-Disposition: form-data; name=\"file\"; filename=\"head.jpg\"\r\n\r\n".getBytes(StandardCharsets.UTF_8));
		out.write(jpeg(200, 200));
		out.write("\r\n--B0undary--\r\n".getBytes(StandardCharsets.UTF_8));
		reply(c);
		return phone;
	}

	/** The session the cloud stand-in gives for this account and password, or null when it refuses them. */
	public static String cloudLogin(String account, String password) throws Exception {
		HttpURLConnection c = connect("user/login", null);
		c.setDoOutput(true);
		c.getOutputStream().write(("{\"userAccount\":\"" + account + "\",\"userPassword\":\"" + password + "\"}").getBytes(StandardCharsets.UTF_8));
		reply(c);
		String cookie = c.getHeaderField("Set-Cookie");
		return cookie == null ? null : cookie.substring("JSESSIONID=".length(), cookie.indexOf(';'));
	}

	/** The cloud stand-in's reply to the API call at path (under /cloud-ws/, without .koala): POSTs body if any. */
	public static String cloud(String path, String body, String session) throws Exception {
		HttpURLConnection c = connect(path, session);
		if (body != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		}
		return reply(c);
	}

	/** Puts a file into the account's cloud files through the stand-in's upload port, as the upload link does. */
	public static void cloudUpload(String account, String name, byte[] data) throws Exception {
		try (Socket s = new Socket("127.0.0.1", 8090)) {
			OutputStream out = s.getOutputStream();
			out.write(("HELLO " + account + "\nUPLOAD 1 " + data.length + " " + name + "\n113.9\n22.5\n").getBytes(StandardCharsets.UTF_8));
			out.write(data);
			out.write("BYE\n".getBytes(StandardCharsets.UTF_8));
			out.flush();
			s.getInputStream().readAllBytes();
		}
	}

	/** A JPEG picture of that size. */
	public static byte[] jpeg(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
		return out.toByteArray();
	}

	private static HttpURLConnection connect(String path, String session) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.dvr-service.example/cloud-ws/" + path + ".koala").openConnection();
		if (session != null) {
			c.setRequestProperty("Cookie", "JSESSIONID=" + session);
		}
		return c;
	}

	private static String reply(HttpURLConnection c) throws Exception {
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
