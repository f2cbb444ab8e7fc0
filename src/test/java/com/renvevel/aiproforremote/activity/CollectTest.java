/*
 * Drives the app end to end under Robolectric. Four yellow pictures are placed on the card, and
 * each is starred from the camera picture list so that a lower-cased copy lands in the phone's
 * download directory and a row is added to the favourites table. The favourites screen is then
 * checked against both its on-screen list and that table as rows are opened, unstarred, deleted
 * singly, and finally chosen together, uploaded, shared and deleted. The row, shown and shows
 * helpers find a list row by the exact text of any TextView inside it. Each step relies on the
 * counts the step before leaves: 4, 3, 2, then 0.
 */
package com.renvevel.aiproforremote.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.renvevel.aiproforremote.AppRunner;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.manager.RemoteManager;
import com.renvevel.aiproforremote.unistrong.R;

import de.greenrobot.daoexample.CollectDao;
import de.greenrobot.daoexample.DaoMaster;

import java.io.File;

/**
 * Favourites: pictures on the phone are made favourites from the camera's picture list; the favourites screen
 * shows them, opens one, takes one out of the favourites, deletes one, and deletes the chosen ones.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {

	@Test
	public void favouritesAddedFromTheCameraListAreShownOpenedRemovedAndDeleted() throws Exception {
		MainAct main = AppRunner.launch();
		AppRunner.sameStorage();
		AppRunner.useWifi();
		// The account name returned here is reused for the login below and for the separate cloud
		// login near the end.
		String me = AppRunner.newPhone();
		AppRunner.login(me, "secret9");
		// Polls for up to 5000 ms until RemoteManager reports the network linked, because the
		// upload and share steps further down depend on it.
		AppRunner.idleUntil("the upload link", 5000, () -> RemoteManager.getInstance().isNetworkLinked());
		// The names differ only in their sequence number. The player title check takes the first
		// 16 characters, e.g. "2002_0202_000001", which is the name without ".JPG".
		String[] names = { "2002_0202_000001.JPG", "2002_0202_000002.JPG", "2002_0202_000003.JPG", "2002_0202_000004.JPG" };
		for (String name : names) {
			// Each picture goes under NORMAL/media001 on AppRunner.CARD, with Color.YELLOW passed
			// as its colour.
			AppRunner.picture(new File(AppRunner.CARD, "NORMAL/media001").getPath(), name, Color.YELLOW);
		}
		// Opens the File tab, then the camera button, then the camera's picture list. The idle
		// after each click lets the next view appear before it is looked up.
		main.findViewById(R.id.fragment_item_file).performClick();
		AppRunner.idle(200);
		main.findViewById(R.id.bt_dvr).performClick();
		AppRunner.idle(200);
		main.findViewById(R.id.lv_item_Picture).performClick();
		DvrPictureAct camera = AppRunner.next(DvrPictureAct.class, 2000);
		// The pull-to-refresh widget wraps the real ListView, and the helpers need that ListView.
		ListView cameraList = camera.myPullRefreshListView.getRefreshableView();
		File[] local = new File[names.length];
		for (int i = 0; i < names.length; i++) {
			String name = names[i];
			// Uses row rather than shown because row asks the adapter for every position, so a row
			// counts as found even before it is attached to the list.
			AppRunner.idleUntil(name + " in the camera list", 5000, () -> row(cameraList, name) != null);
			row(cameraList, name).findViewById(R.id.preview_collect_btn).performClick();
			// The downloaded copy is expected under the lower-cased name, e.g.
			// 2002_0202_000001.jpg. Later existence checks use these File objects.
			local[i] = new File(FileSystemManager.getInstance().getFileDownDirectory(), name.toLowerCase());
			// The value is copied into an effectively final local so the lambda below can capture
			// it; local[i] cannot be captured because i changes.
			File file = local[i];
			// The download counts as finished once the file has bytes and the latest dialog is no
			// longer showing. Only then is the next row starred.
			AppRunner.idleUntil(name + " downloaded", 5000, () -> file.length() > 0 && !ShadowDialog.getLatestDialog().isShowing());
		}
		camera.finish();
		for (int i = 0; i < names.length; i++) {
			// Removes the originals from the card, so whatever the favourites screen shows
			// afterwards can only come from the phone's downloaded copies.
			new File(AppRunner.CARD, "NORMAL/media001/" + names[i]).delete();
		}

		main.findViewById(R.id.fragment_item_file).performClick();
		AppRunner.idle(200);
		main.findViewById(R.id.lv_item_CollectPicture).performClick();
		Collect collect = AppRunner.next(Collect.class, 2000);
		// The iv_picture button in the action bar's custom view switches the favourites screen to
		// its picture list.
		collect.getActionBar().getCustomView().findViewById(R.id.iv_picture).performClick();
		AppRunner.idle(500);
		ListView list = collect.previewPicture.myPullRefreshListView.getRefreshableView();
		for (File file : local) {
			assertNotNull(shown(list, file.getName()));
		}
		// Opens the app's greenDAO database named "db" directly, so each count reflects the stored
		// favourites rather than the screen. The same DAO is queried after every later step.
		CollectDao favourites = new DaoMaster(new DaoMaster.DevOpenHelper(collect, "db", null).getWritableDatabase()).newSession()
				.getCollectDao();
		assertEquals(4, favourites.count());

		// open one
		shown(list, local[0].getName()).performClick();
		PicturePlayerAct player = AppRunner.next(PicturePlayerAct.class, 2000);
		// The player title is the picture name cut to 16 characters, dropping the extension.
		assertEquals(names[0].substring(0, 16), ((TextView) player.findViewById(R.id.pictureplayerbar_title)).getText().toString());
		player.finish();

		// the star takes one out of the favourites; the file stays
		shown(list, local[1].getName()).findViewById(R.id.preview_collect_btn).performClick();
		AppRunner.idle(300);
		assertNull(shown(list, local[1].getName()));
		assertEquals(3, collect.previewPicture.adapter.getCount());
		assertTrue(local[1].exists());
		assertEquals(3, favourites.count());

		// delete one
		shown(list, local[2].getName()).findViewById(R.id.preview_del_btn).performClick();
		// Confirms the delete dialog. The row, the file and one table row all go, leaving 2.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.idle(1000);
		assertNull(shown(list, local[2].getName()));
		assertEquals(2, collect.previewPicture.adapter.getCount());
		assertFalse(local[2].exists());
		assertEquals(2, favourites.count());

		// choose the two left: upload them, share them to the piazza, delete them
		View bar = collect.getActionBar().getCustomView();
		// Choose mode followed by select all picks the two remaining favourites, local[0] and
		// local[3].
		bar.findViewById(R.id.tv_choose).performClick();
		AppRunner.idle(200);
		collect.findViewById(R.id.select_all_btn).performClick();
		bar.findViewById(R.id.bt_upload).performClick();
		// dialogHint may still be null right after the click, so it is checked before its
		// progress; 100 marks the upload complete.
		AppRunner.idleUntil("the upload", 10000, () -> RemoteManager.getInstance().dialogHint != null
				&& RemoteManager.getInstance().dialogHint.getProgress() == 100);
		bar.findViewById(R.id.bt_share).performClick();
		// shareWith supplies the description. The returned feed must carry that description and
		// both lower-cased names.
		String feed = AppRunner.shareWith("two favourites");
		assertTrue(feed, feed.contains("\"shareDescription\":\"two favourites\"") && feed.contains(names[0].toLowerCase()) && feed.contains(names[3].toLowerCase()));
		// Logs in to the cloud separately with the same account and asks for the first page of up
		// to 10 Picture resources.
		String cloud = AppRunner.cloud("JSESSIONID=" + AppRunner.cloudLogin(me, "secret9"), "resource/list", "{\"resourceType\":\"Picture\",\"page\":\"1\",\"size\":\"10\"}");
		// Splitting on a name gives one more piece than it has occurrences inside the text. For
		// example, "a X b" split on X gives 2 pieces, so length - 1 == 1 means the name is listed
		// once.
		assertEquals(cloud, 1, cloud.split(names[0].toLowerCase()).length - 1);
		assertEquals(cloud, 1, cloud.split(names[3].toLowerCase()).length - 1);
		collect.findViewById(R.id.iv_checkboxDel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After deleting the chosen files, the list, both files and the table must all be empty.
		AppRunner.pass(1000);
		assertEquals(0, collect.previewPicture.adapter.getCount());
		assertFalse(local[0].exists());
		assertFalse(local[3].exists());
		assertEquals(0, favourites.count());
		// the deleted files are no longer chosen, so there is nothing to share
		bar.findViewById(R.id.bt_share).performClick();
		AppRunner.idle(100);
		// With nothing chosen, share shows only this toast.
		assertEquals("请选择要分享的文件", ShadowToast.getTextOfLatestToast());
	}

	/** The row the list shows now with the text, or null. */
	static View shown(ListView list, String text) {
		// Looks only at rows currently attached to the list, so a row scrolled out of view is not
		// found. The first match wins.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (shows(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** The list row that shows the text, as the list would draw it now, or null. */
	static View row(ListView list, String text) {
		ListAdapter adapter = list.getAdapter();
		// The adapter null check returns null before an adapter is set. Each getView with a null
		// convertView builds a new row, so the returned view is not attached to the list.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (row != null && shows(row, text)) {
				return row;
			}
		}
		return null;
	}

	/**
	 * Searches depth first. A TextView, including subclasses such as Button, matches only on its
	 * exact full text; any other non-group view does not match.
	 */
	static boolean shows(View view, String text) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString().equals(text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
