/*
 * Checks the camera settings screens of a freshly launched app against the camera that
 * CameraStandIn serves. It checks both what the screens show and what the camera then holds,
 * reading that back through AppRunner.cameraSetting and the files under AppRunner.CARD. Each test
 * starts from AppRunner.launchAfresh, reaches its screen with a click and AppRunner.next, and
 * idles the main looper after each action so the camera's replies are handled before anything is
 * asserted. The first test changes the camera's firmware, and its finally block puts it back.
 */
package com.renvevel.aiproforremote.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.renvevel.aiproforremote.AppRunner;
import com.renvevel.aiproforremote.function.SharedPreferencesDealRemote;
import com.renvevel.aiproforremote.manager.CommandSocket;
import com.renvevel.aiproforremote.manager.FileSocket;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.sharedpreference.WifiDeviceRecord;
import com.renvevel.aiproforremote.struct.DeviceLinkInfo;
import com.renvevel.aiproforremote.unistrong.R;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import standin.camera.CameraStandIn;

/**
 * Camera settings against the camera stand-in: MineCamera shows the camera's firmware and serial number and its
 * e-dog setting, and sets the e-dog, the clock, formats the card and restores the factory settings; DeviceSettingAct
 * checks the lengths of the new Wi-Fi name and password and changes them on the camera; CommonSetAct's switches
 * turn off the download after a photo and the upload.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest {

	@Test
	public void mineCameraShowsTheCameraAndSetsIt() throws Exception {
		CameraStandIn.setFirmware("A.397DZ.15090217"); // a model with the e-dog and the factory reset
		try {
			MainAct main = AppRunner.launchAfresh();
			main.findViewById(R.id.fragment_item_setting).performClick();
			AppRunner.idle(200);
			main.findViewById(R.id.bt_camera).performClick();
			MineCamera camera = AppRunner.next(MineCamera.class, 2000);
			// The extra idle lets the camera's answers to MineCamera's queries reach the screen
			// before the firmware and serial texts are read.
			AppRunner.idle(500);
			assertTrue(((TextView) camera.findViewById(R.id.tv_FwVer)).getText().toString().endsWith("A.397DZ.15090217"));
			assertTrue(((TextView) camera.findViewById(R.id.tv_Sn)).getText().toString().endsWith("SN00000001"));
			assertEquals(View.VISIBLE, camera.findViewById(R.id.rl_edog).getVisibility());
			CheckBox edog = (CheckBox) camera.findViewById(R.id.cb_dog);
			// The e-dog starts off on the camera, so a single click must turn it on.
			assertFalse(edog.isChecked());

			edog.performClick();
			AppRunner.idle(500);
			assertEquals("设置成功！", ShadowToast.getTextOfLatestToast());
			// The toast alone does not prove the change, so cameraSetting reads apk_edog back from
			// the camera itself.
			assertEquals("on", AppRunner.cameraSetting("apk_edog"));

			assertTrue(AppRunner.camera("{\"token\":0,\"msg_id\":1537}").contains("\"rval\":-23")); // no command of the app
			// Sets the camera clock far in the past through the camera's own message protocol, so
			// the adjust button can be seen to move it to the phone's date.
			AppRunner.camera("{\"token\":0,\"msg_id\":2,\"type\":\"camera_clock\",\"param\":\"2000-01-01 00:00:00\"}");
			camera.findViewById(R.id.bt_adjustTime).performClick();
			AppRunner.idle(500);
			// Only the yyyy-MM-dd part is compared, so the seconds that pass between the click and
			// the read do not matter.
			assertTrue(AppRunner.cameraSetting("camera_clock").startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));

			// A 16-byte file under EVENT makes the card non-empty, so a count of zero afterwards
			// shows that the format really removed files.
			Files.write(new File(AppRunner.CARD, "EVENT/2015_0101_000000.MP4").toPath(), new byte[16]);
			// Formatting first asks for confirmation; the latest dialog's positive button gives
			// it.
			camera.findViewById(R.id.bt_format).performClick();
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppRunner.idle(500);
			// After the format, the latest dialog is a ProgressDialog whose message must be the
			// success text.
			assertEquals("格式化成功", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
			// Files.walk visits every depth of the card; only regular files are counted, so the
			// empty folders that remain do not matter.
			assertEquals(0, Files.walk(AppRunner.CARD.toPath()).filter(Files::isRegularFile).count());

			assertEquals(View.VISIBLE, camera.findViewById(R.id.rl_reset).getVisibility());
			// The reset also asks for confirmation. Afterwards the e-dog must read off again,
			// which undoes the earlier click.
			camera.findViewById(R.id.rl_reset).performClick();
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppRunner.idle(500);
			assertEquals("off", AppRunner.cameraSetting("apk_edog"));
		} finally {
			// Runs in finally so the changed firmware does not outlast this test, even when an
			// assertion above fails.
			CameraStandIn.setFirmware(null);
		}
	}

	@Test
	public void deviceSettingChecksLengthsAndChangesTheCameraWifi() throws Exception {
		MainAct main = AppRunner.launchAfresh();
		main.findViewById(R.id.devicefunctionbar_imagebtn_setting).performClick();
		DeviceSettingAct setting = AppRunner.next(DeviceSettingAct.class, 2000);
		TextView ssid = (TextView) setting.findViewById(R.id.act_devicesetting_et_newwifissid);
		TextView password = (TextView) setting.findViewById(R.id.act_devicesetting_et_newwifipassword);
		View confirm = setting.findViewById(R.id.act_devicesetting_btn_confirm);
		// A 14-character name disables the name button and the confirm button, even with a valid
		// 8-character password.
		ssid.setText("CAR_0123456789");
		password.setText("12345678");
		assertFalse(setting.findViewById(R.id.act_devicesetting_btn_newwifissid).isEnabled());
		assertFalse(confirm.isEnabled());
		// A 5-character name is accepted, while a 7-character password disables its button and the
		// confirm button.
		ssid.setText("CAR01");
		password.setText("1234567");
		assertFalse(setting.findViewById(R.id.act_devicesetting_btn_newwifipassword).isEnabled());
		assertFalse(confirm.isEnabled());
		// A 13-character password is too long as well: confirm stays off.
		password.setText("1234567890123");
		assertFalse(confirm.isEnabled());
		// An 8-character password together with the 5-character name turns on both field buttons
		// and confirm.
		password.setText("12345678");
		assertTrue(setting.findViewById(R.id.act_devicesetting_btn_newwifissid).isEnabled());
		assertTrue(setting.findViewById(R.id.act_devicesetting_btn_newwifipassword).isEnabled());
		assertTrue(confirm.isEnabled());

		confirm.performClick();
		// Confirm sends the new name and password to the camera; the idle lets the camera's reply
		// come back.
		AppRunner.idle(500);
		assertEquals("修改成功", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		assertEquals(setting.getString(R.string.tip_wifi_password_change_success),
				((TextView) setting.findViewById(R.id.autohidetip_layout_tv_tip)).getText().toString());
		// The saved record must carry the typed name with "Renvevel_" in front of it (CAR01
		// becomes Renvevel_CAR01) and the new password. A match anywhere in the list is enough.
		boolean stored = false;
		for (DeviceLinkInfo camera : WifiDeviceRecord.getInstance().getList()) {
			stored |= camera.ssid.equals("Renvevel_CAR01") && camera.password.equals("12345678");
		}
		assertTrue(stored);
		// the camera restarts its Wi-Fi under the new name: the links to it drop
		CommandSocket.getInstance().disConnect();
		FileSocket.getInstance().disConnect();
	}

	@Test
	public void commonSettingsSwitchOffTheDownloadAfterAPhoto() throws Exception {
		MainAct main = AppRunner.launchAfresh();
		main.findViewById(R.id.fragment_item_setting).performClick();
		AppRunner.idle(200);
		main.findViewById(R.id.bt_set).performClick();
		CommonSetAct settings = AppRunner.next(CommonSetAct.class, 2000);
		CheckBox download = (CheckBox) settings.findViewById(R.id.cb_download);
		// The download after a photo starts on; one click turns it off.
		assertTrue(download.isChecked());
		download.performClick();
		CheckBox upload = (CheckBox) settings.findViewById(R.id.cb_upload);
		upload.performClick();
		// The preference is read with true as its default, so the assertion passes only if false
		// was actually stored.
		assertFalse(SharedPreferencesDealRemote.getInstance().getKeyValue("upload_auto", true));

		main.findViewById(R.id.fragment_item_remote).performClick();
		AppRunner.idle(200);
		// The photos in the card's NORMAL/media001 folder are counted before and after, so the new
		// photo is told apart from those already there.
		File photos = new File(AppRunner.CARD, "NORMAL/media001");
		int before = photos.list().length;
		main.findViewById(R.id.devicefunctionbar_imagebtn_photograph).performClick();
		// The 1500 ms idle lets the camera take and store the photo and lets the app react to it.
		AppRunner.idle(1500);
		assertEquals(before + 1, photos.list().length);
		String[] downloaded = new File(FileSystemManager.getInstance().getFileDownDirectory()).list(
				(dir, name) -> name.endsWith(".jpg"));
		// No .jpg in the phone's download directory means the app did not fetch the new photo,
		// since the switch was off.
		assertEquals(0, downloaded.length);
	}
}
