/*
 * Checks how FileDb and CollectUtils use the app's greenDAO database, read here through a second
 * session on the same file. A picture downloaded from the camera gets a File row. When a camera
 * list is offered and declined, the new names get declined rows, and the user's own upload row is
 * added. Running the same list again offers nothing and adds no rows. Favourites are filtered from
 * the listed paths by matching file names without regard to case.
 */
package com.renvevel.aiproforremote.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.renvevel.aiproforremote.AppRunner;
import com.renvevel.aiproforremote.activity.MainAct;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.data.DeviceAllInfo;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.manager.UserInfoRecord;

import de.greenrobot.daoexample.Collect;
import de.greenrobot.daoexample.DaoMaster;
import de.greenrobot.daoexample.DaoSession;
import de.greenrobot.daoexample.File;
import de.greenrobot.daoexample.FileDao;
import de.greenrobot.daoexample.FileUpload;
import de.greenrobot.daoexample.FileUploadDao;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The local database's rules: FileDb offers the camera's files that are neither downloaded nor declined (a
 * download records its file; declining records the offered ones and the phone's pictures not uploaded by this
 * user; the time of the cloud's list is kept), so they are not offered again; the favourites are the listed
 * files whose name is a favourite, whatever the case.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseRulesTest {

	@Test
	public void cameraFilesDownloadedOrDeclinedAreNotOfferedAgainAndDeclinedUploadsAreKeptPerUser() throws Exception {
		MainAct main = AppRunner.launch();
		AppRunner.sameStorage();
		ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Marks the active network as a connected wifi link and then idles for 2 seconds before
		// any database work.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		AppRunner.idle(2000);
		// A separate session on the same database file, named "db", so the test reads and writes
		// the rows the app uses.
		DaoSession db = new DaoMaster(new DaoMaster.DevOpenHelper(main, "db", null).getWritableDatabase()).newSession();
		int me = UserInfoRecord.getInstance().getLoginUserId();
		String down = FileSystemManager.getInstance().getFileDownDirectory();

		// a picture downloaded from the camera; another user has uploaded one of that name
		AppRunner.picture(new java.io.File(AppRunner.CARD, "NORMAL/media001").getPath(), "R_0001.JPG", Color.CYAN);
		// Announcing the picture starts its download, and the wait below ends once its File row
		// exists.
		DeviceAllInfo.getInstance().addPicture("R_0001.JPG");
		AppRunner.idleUntil("the download recorded", 5000, () -> !files(db, "R_0001.JPG").isEmpty());
		assertEquals(Boolean.TRUE, files(db, "R_0001.JPG").get(0).getIsDownload());
		// An upload row for another user, me + 1, under the lower-case name. It must not stop this
		// user's own row from being written.
		db.getFileUploadDao().insert(new FileUpload(null, "r_0001.jpg", me + 1, true));

		// the camera lists it with two more (CRLF lines, an empty line, a name twice); the two are offered, declined
		java.io.File list = new java.io.File(down, "photo_rules.txt");
		// R_0001.JPG is already downloaded and R_0002.JPG appears twice. The CRLF endings and the
		// empty line must not give extra names.
		Files.write(list.toPath(), "R_0001.JPG\r\nR_0002.JPG\r\n\r\nR_0003.MP4\r\nR_0002.JPG\r\n".getBytes(StandardCharsets.UTF_8));
		// Kept so that a dialog shown by queryLocalDb can be told apart from an older one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		new FileDb(main, false).queryLocalDb(list.getPath());
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(before, offer);
		assertEquals("上传和下载", shadowOf(offer).getTitle().toString());
		AppRunner.idle(1500);
		// The negative button declines the offer.
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppRunner.idle(100);

		// Three rows: R_0001.JPG plus one each for R_0002.JPG and R_0003.MP4, so the repeated name
		// gave no second row.
		assertEquals(3, db.getFileDao().count());
		for (String name : new String[] { "R_0002.JPG", "R_0003.MP4" }) {
			List<File> declined = files(db, name);
			assertEquals(name, 1, declined.size());
			assertEquals(Boolean.FALSE, declined.get(0).getIsDownload());
			// A declined row is marked as not downloaded, with status 1.
			assertEquals(Integer.valueOf(1), declined.get(0).getStatus());
		}
		// Declining also wrote this user's own upload row for the phone's picture, even though
		// another user already has a row of that name.
		List<FileUpload> mine = db.getFileUploadDao().queryBuilder().where(FileUploadDao.Properties.FileName.eq("r_0001.jpg"),
				FileUploadDao.Properties.UserId.eq(me)).list();
		assertEquals(1, mine.size());
		assertEquals(Boolean.TRUE, mine.get(0).getIsUpload());

		// the same list again: nothing is offered for download or upload
		FileDb again = new FileDb(main, false);
		again.queryLocalDb(list.getPath());
		again.getServerUploadPicture();
		AppRunner.idle(1500);
		// The latest dialog is still the first offer, so neither a download nor an upload was
		// offered again.
		assertSame(offer, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(3, db.getFileDao().count());
		// Removes the list and the card picture so later tests start without them.
		list.delete();
		new java.io.File(AppRunner.CARD, "NORMAL/media001/R_0001.JPG").delete();
	}

	@Test
	public void favouritesAreTheListedFilesWhoseNameIsAFavouriteWhateverTheCase() {
		Application app = Application.getInstance();
		DaoSession db = new DaoMaster(new DaoMaster.DevOpenHelper(app, "db", null).getWritableDatabase()).newSession();
		// Clears the favourites first, so only the three rows below count.
		db.getCollectDao().deleteAll();
		db.getCollectDao().insert(new Collect(null, "B.JPG", 1));
		db.getCollectDao().insert(new Collect(null, "a.mp4", 0));
		db.getCollectDao().insert(new Collect(null, "GONE.JPG", 1));
		List<Map<String, Object>> listed = new ArrayList<Map<String, Object>>();
		for (String path : new String[] { "/phone/a.MP4", "/phone/b.jpg", "/phone/c.jpg" }) {
			// Each listed entry is a one-key map holding the full path under "fileName".
			listed.add(Collections.<String, Object>singletonMap("fileName", path));
		}
		List<Map<String, Object>> favourites = CollectUtils.getCollectData(app, listed);
		// The same list object comes back, filtered in place.
		assertSame(listed, favourites);
		List<Object> names = new ArrayList<Object>();
		for (Map<String, Object> f : favourites) {
			names.add(f.get("fileName"));
		}
		// c.jpg is dropped and GONE.JPG, which is not listed, adds nothing. b.jpg comes before
		// a.MP4, unlike the listed order.
		assertEquals(Arrays.asList("/phone/b.jpg", "/phone/a.MP4"), names);
	}

	private static List<File> files(DaoSession db, String name) {
		return db.getFileDao().queryBuilder().where(FileDao.Properties.FileName.eq(name)).list();
	}
}
