package com.renvevel.aiproforremote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import com.renvevel.aiproforremote.activity.MainAct;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.function.SharedPreferencesDealRemote;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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

	/**
	 * Lets time pass on the main looper's clock (Robolectric's clock stands still while idle runs), so messages
	 * posted for later run as they fall due.
	 */
	public static void pass(long millis) throws InterruptedException {
		idle(50);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
		idle(50);
	}

	/** Runs the main looper until the condition holds. */
	public static void idleUntil(String what, long timeoutMillis, java.util.function.BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			idle(50);
		}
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
		out.writeInt(20);
		out.writeBytes("ftypisom");
		out.writeInt(512);
		out.writeBytes("isom");
		out.writeInt(8 + 108);
		out.writeBytes("moov");
		out.writeInt(108);
		out.writeBytes("mvhd");
		out.writeInt(0); // version 0, flags
		out.writeInt(0); // creation time
		out.writeInt(0); // modification time
		out.writeInt(1000); // time scale: milliseconds
		out.writeInt(seconds * 1000);
		out.writeInt(0x00010000); // rate 1.0
		out.writeShort(0x0100); // volume 1.0
		out.write(new byte[10]);
		int[] matrix = { 0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000 };
		for (int m : matrix) {
			out.writeInt(m);
		}
		out.write(new byte[24]);
		out.writeInt(2); // next track id
		out.close();
		return file;
	}
}
