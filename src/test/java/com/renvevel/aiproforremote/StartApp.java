package com.renvevel.aiproforremote;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.renvevel.aiproforremote.activity.MainAct;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: Robolectric hosts the app as the phone would. The camera and cloud stand-ins are
 * started, the launcher is opened with the real Application, the main looper runs for a while, and the screen
 * it then shows is written to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/**
	 * Running the class through JUnit lets the Robolectric runner host it, and the exit code is 0
	 * only when the test passed, so a calling script can tell.
	 */
	public static void main(String[] args) {
		Result result = new JUnitCore().run(StartApp.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		MainAct main = AppRunner.launch();
		// The run.millis system property sets how long the main looper runs, 10000 ms if it is
		// unset.
		AppRunner.idle(Long.getLong("run.millis", 10000));
		File shot = new File("target/screenshot.png");
		screenshot(main, shot);
		System.out.println("Showing " + main.getClass().getSimpleName() + " with "
				+ main.mainFragmentManager.mCurrentFragment.getClass().getSimpleName() + "; screenshot: " + shot.getAbsolutePath());
	}

	static void screenshot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; createBitmap throws if either side is
		// 0.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
