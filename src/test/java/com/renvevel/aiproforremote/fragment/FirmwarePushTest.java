package com.renvevel.aiproforremote.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.renvevel.aiproforremote.AppRunner;
import com.renvevel.aiproforremote.activity.MainAct;
import com.renvevel.aiproforremote.manager.CommandControl;
import com.renvevel.aiproforremote.manager.CommandSocket;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.unistrong.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import standin.camera.CameraStandIn;
import standin.cloud.CloudStandIn;

/**
 * Firmware push: at the link the app finds a newer firmware for this camera on the cloud and downloads it; the
 * Mine tab's camera update sends the update files to the camera over the data port with progress, and MainAct
 * completes the update.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwarePushTest {

	@Test
	public void downloadedFirmwareIsPushedToTheCameraAndCompleted() throws Exception {
		// A fixed seed gives the same 300000 bytes on every run, so the pushed file can be
		// compared byte for byte.
		byte[] firmware = new byte[300000];
		new Random(2).nextBytes(firmware);
		AppRunner.preparePhone();
		CloudStandIn.addFirmware("M17W-costdown", "A.397.15100100", firmware);
		// The cloud's A.397.15100100 is later than the camera's A.397.15090218, so the link is
		// expected to offer it.
		CameraStandIn.setFirmware("A.397.15090218"); // an M17W-costdown camera
		try {
			MainAct main = AppRunner.launchAfresh();
			AlertDialog offer = awaitDialog("检查到有新的固件版本");
			offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The download is named after the last part of the version, e.g. A.397.15100100
			// becomes 15100100.
			File downloaded = new File(FileSystemManager.getInstance().getFileUpdateDirectory(), "15100100");
			for (long end = System.currentTimeMillis() + 5000; downloaded.length() < firmware.length && System.currentTimeMillis() < end; ) {
				AppRunner.idle(50);
			}
			assertEquals(firmware.length, downloaded.length());

			main.findViewById(R.id.fragment_item_setting).performClick();
			AppRunner.idle(200);
			main.findViewById(R.id.bt_update_dvr).performClick();
			awaitDialog("检查到本地有新版本").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Runs the posted work, so the progress dialog is the latest dialog when it is read.
			AppRunner.idle(0);
			ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
			File pushed = new File(AppRunner.CARD, "firmware1.bin");
			for (long end = System.currentTimeMillis() + 5000; pushed.length() < firmware.length && System.currentTimeMillis() < end; ) {
				AppRunner.idle(20);
			}
			assertArrayEquals(firmware, Files.readAllBytes(pushed.toPath()));
			assertTrue(new File(AppRunner.CARD, "android_update.txt").isFile());
			AppRunner.idle(300);
			// The progress counts bytes, so at the end both its maximum and its position equal the
			// firmware length.
			assertEquals(firmware.length, progress.getMax());
			assertEquals(firmware.length, progress.getProgress());
			assertFalse(progress.isShowing());
			// Once pushed, the phone's downloaded copy is removed.
			assertFalse(downloaded.exists());
			for (long end = System.currentTimeMillis() + 5000; pushed.exists() && System.currentTimeMillis() < end; ) {
				AppRunner.idle(50);
			}
			assertFalse(pushed.exists()); // the camera took the update in at the complete command

			// a second firmware, in the same run, lands in the update directory that the finished update removed
			CloudStandIn.addFirmware("M17W-costdown", "A.397.15100200", firmware);
			main.findViewById(R.id.bt_update).performClick();
			awaitDialog("检查到有新的固件版本").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			File second = new File(downloaded.getParentFile(), "15100200");
			// The second download must succeed even though finishing the first update removed its
			// directory.
			AppRunner.idleUntil("the second firmware", 5000, () -> second.length() == firmware.length);

			// with the camera's link down, the push is refused and nothing is queued for the camera
			CommandSocket.getInstance().disConnect();
			AppRunner.idle(100);
			main.findViewById(R.id.bt_update_dvr).performClick();
			awaitDialog("检查到本地有新版本").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppRunner.idle(100);
			assertEquals("请连接DVR！", ShadowToast.getTextOfLatestToast());
			// A refused push leaves no command waiting to go out later.
			assertTrue(CommandControl.getInstance().commandList.isEmpty());
		} finally {
			// In finally, so the camera version set here does not carry into later tests in the
			// same process.
			CameraStandIn.setFirmware(null);
		}
	}

	/**
	 * Only the latest dialog is checked, every 50 ms for up to 5 s; a null title reads as "null"
	 * and never matches.
	 */
	static AlertDialog awaitDialog(String title) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; AppRunner.idle(50)) {
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog instanceof AlertDialog && dialog.isShowing()
					&& title.equals(String.valueOf(((ShadowAlertDialog) Shadow.extract(dialog)).getTitle()))) {
				return (AlertDialog) dialog;
			}
		}
		throw new AssertionError("no dialog " + title);
	}
}
