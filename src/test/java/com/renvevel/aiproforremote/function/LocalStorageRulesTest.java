/*
 * Checks the directories FileSystemManager hands out against FileUtils' default directories and
 * the external storage root. It also checks the download-after-capture setting from end to end.
 * The setting is flipped through the real settings screen, and a photo is then taken on the Remote
 * tab. With the setting off, no lower-case copy appears. With it on, the copy must reach the media
 * library and the local file search with its full length.
 */
package com.renvevel.aiproforremote.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.renvevel.aiproforremote.AppRunner;
import com.renvevel.aiproforremote.activity.CommonSetAct;
import com.renvevel.aiproforremote.activity.MainAct;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.manager.MediaLibrary;
import com.renvevel.aiproforremote.media.AiproMedia;
import com.renvevel.aiproforremote.unistrong.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The local layer's rules: the directories FileSystemManager hands out are the ones the lists, the event list
 * and the update search read; a photo taken on the camera is downloaded only while the setting written by the
 * settings screen (SharedPreferencesDealRemote) is on, as the application reads it (SharedPreferencesDeal), and
 * the download lands where the media scan and the lists find it.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalStorageRulesTest {

	@Test
	public void theDirectoriesHandedOutAreTheOnesTheListsRead() {
		FileUtils files = FileUtils.getInstance();
		// Both singletons are initialised here so that the test needs no launched activity.
		files.init();
		FileSystemManager fs = FileSystemManager.getInstance();
		fs.init();
		List<String> handedOut = Arrays.asList(fs.getFileDownDirectory(), fs.getFileDownCacheDirectory(),
				fs.getFileUpdateDirectory(), fs.getFileUpdateDirectory591(), fs.getEmerFileDownDirectory());
		// The five directories match FileUtils.defaultDirectory element by element and in this
		// order.
		assertEquals(Arrays.asList(files.defaultDirectory), handedOut);
		List<String> all = new ArrayList<String>(handedOut);
		all.add(fs.getFileCacheDirectory());
		all.add(fs.getMapSnapshotDirectory());
		// Together with the cache and map snapshot directories, the seven paths are all different.
		assertEquals(all.size(), new HashSet<String>(all).size());
		for (String dir : all) {
			// Each path lies under external storage and ends with a slash, so callers can append a
			// file name directly.
			assertTrue(dir, dir.startsWith(Environment.getExternalStorageDirectory() + "/") && dir.endsWith("/"));
			assertTrue(dir, new File(dir).isDirectory());
		}
	}

	@Test
	public void aPhotoIsDownloadedAfterCaptureOnlyWhileTheSettingIsOnAndTheListsFindIt() throws Exception {
		MainAct main = AppRunner.launch();
		AppRunner.sameStorage();
		File card = new File(AppRunner.CARD, "NORMAL/media001");

		// The setting is off first, so the photo taken next must not be copied.
		setDownloadAfterCapture(main, false);
		File off = takePhoto(main, card);
		// 1.5 seconds without a copy is taken to mean that none was made.
		AppRunner.idle(1500);
		assertFalse(new File(FileSystemManager.getInstance().getFileDownDirectory(), off.getName().toLowerCase()).exists());

		setDownloadAfterCapture(main, true);
		File on = takePhoto(main, card);
		File downloaded = new File(FileSystemManager.getInstance().getFileDownDirectory(), on.getName().toLowerCase());
		// The lambda returns true only once the media library holds a picture at exactly the
		// downloaded path.
		AppRunner.idleUntil("the download in the media library", 5000, () -> {
			for (AiproMedia media : MediaLibrary.getInstance().getPictureItems()) {
				if (media.getLocation().equals(downloaded.getPath())) {
					return true;
				}
			}
			return false;
		});
		assertEquals(on.length(), downloaded.length());
		// The search with ".JPG" still finds the lower-case file, so the lists see the download.
		assertTrue(FileUtils.getInstance().getLocalFile(new ArrayList<String>(), ".JPG").contains(downloaded.getPath()));
		off.delete();
		on.delete();
	}

	/**
	 * Opens the settings screen from the settings tab, sets the download box, closes the screen
	 * and returns to the Remote tab.
	 */
	private static void setDownloadAfterCapture(MainAct main, boolean on) throws Exception {
		main.findViewById(R.id.fragment_item_setting).performClick();
		AppRunner.idle(200);
		main.findViewById(R.id.bt_set).performClick();
		CommonSetAct settings = AppRunner.next(CommonSetAct.class, 2000);
		android.widget.CheckBox box = (android.widget.CheckBox) settings.findViewById(R.id.cb_download);
		// A click toggles the box, so it is clicked only when its state differs from the one
		// wanted.
		if (box.isChecked() != on) {
			box.performClick();
		}
		settings.finish();
		main.findViewById(R.id.fragment_item_remote).performClick();
		AppRunner.idle(500);
	}

	/** Takes a photo with the Remote tab's button and returns the new file on the camera's card. */
	private static File takePhoto(MainAct main, File card) throws Exception {
		// The names on the card before the shot; the first names absent from it mark the new
		// photo.
		Set<String> before = new HashSet<String>(Arrays.asList(card.list()));
		main.findViewById(R.id.devicefunctionbar_imagebtn_photograph).performClick();
		// A one-slot array, because the lambda can only write to a final local variable.
		File[] taken = new File[1];
		AppRunner.idleUntil("the photo", 5000, () -> {
			for (String name : card.list()) {
				if (!before.contains(name)) {
					taken[0] = new File(card, name);
				}
			}
			return taken[0] != null;
		});
		return taken[0];
	}
}
