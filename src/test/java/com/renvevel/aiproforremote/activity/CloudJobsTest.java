package com.renvevel.aiproforremote.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.renvevel.aiproforremote.AppRunner;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.manager.MediaLibrary;
import com.renvevel.aiproforremote.manager.RemoteManager;
import com.renvevel.aiproforremote.media.AiproMedia;
import com.renvevel.aiproforremote.unistrong.R;
import com.renvevel.aiproforremote.widget.FileListView;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * The cloud jobs from the screens, logged in on the cloud stand-in: upload, cloud lists, piazza,
 * people, driving records, firmware.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudJobsTest {

	@Test
	public void aLocalPictureUploadedThroughTheUploadLinkShowsInTheCloudPictureList() throws Exception {
		MainAct main = AppRunner.launch();
		AppRunner.useWifi();
		AppRunner.login("13911000001", "secret1");
		AppRunner.idleUntil("the upload link", 5000, () -> RemoteManager.getInstance().isNetworkLinked());
		File picture = new File(FileSystemManager.getInstance().getFileDownDirectory(), "UP000001.JPG");
		picture.getParentFile().mkdirs();
		Files.write(picture.toPath(), AppRunner.jpeg(Color.ORANGE));

		main.findViewById(R.id.fragment_item_file).performClick();
		AppRunner.idle(200);
		main.findViewById(R.id.lv_item_localPicture).performClick();
		LocalResAct local = AppRunner.next(LocalResAct.class, 2000);
		FileListView files = (FileListView) local.findViewById(R.id.fragment_file_filelistview);
		List<AiproMedia> pictures = MediaLibrary.getInstance().getPictureItems();
		AppRunner.idleUntil("the picture in the list", 5000, () -> indexOf(pictures, picture) >= 0);
		GridView grid = files.mGridViewPictrue;
		int at = indexOf(pictures, picture);
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(at), at, at);
		buttonWithText(files.mFunctionBar, "上    传").performClick();
		AppRunner.idleUntil("the upload", 10000, () -> RemoteManager.getInstance().dialogHint.getProgress() == 100);
		assertTrue(!RemoteManager.getInstance().dialogHint.isShowing());
		local.finish();

		main.findViewById(R.id.fragment_item_brower).performClick();
		AppRunner.idle(200);
		main.findViewById(R.id.bt_cloud).performClick();
		AppRunner.idle(200);
		main.findViewById(R.id.ll_picture).performClick();
		CloudPictureListAct cloud = AppRunner.next(CloudPictureListAct.class, 2000);
		AppRunner.waitForText(cloud, "UP000001.JPG", 5000);
		AppRunner.waitForText(cloud, "共1张", 1000);
	}

	@Test
	public void cloudPicturesArePagedRefreshedSharedToThePiazzaDeletedAndShown() throws Exception {
		String me = "13911000002";
		AppRunner.register(me, "secret2");
		for (int i = 1; i <= 21; i++) {
			AppRunner.linkUpload(me, String.format("CL%06d.JPG", i), AppRunner.jpeg(Color.BLUE), "114.05", "22.54");
		}
		AppRunner.linkUpload(me, "CLVIDEO1.MP4", new byte[2048], "-", "-");
		MainAct main = AppRunner.launch();
		AppRunner.login(me, "secret2");
		main.findViewById(R.id.fragment_item_brower).performClick();
		AppRunner.idle(200);
		main.findViewById(R.id.bt_cloud).performClick();
		AppRunner.idle(200);
		main.findViewById(R.id.ll_video).performClick();
		AppRunner.waitForText(AppRunner.next(CloudVideoListAct.class, 2000), "CLVIDEO1.MP4", 5000);
		main.findViewById(R.id.ll_picture).performClick();
		CloudPictureListAct cloud = AppRunner.next(CloudPictureListAct.class, 2000);

		// newest first, 20 a page, all of today in one group; pull up for the next page, pull down to start again
		AppRunner.waitForText(cloud, "共20张", 5000);
		AppRunner.pull(cloud.List_Picture, false);
		AppRunner.waitForText(cloud, "共21张", 5000);
		AppRunner.pull(cloud.List_Picture, true);
		AppRunner.waitForText(cloud, "共20张", 5000);
		AppRunner.pull(cloud.List_Picture, false);
		AppRunner.waitForText(cloud, "CL000001.JPG", 5000);

		// long-press one, tap another, share both with a description
		GridView grid = (GridView) AppRunner.waitForText(cloud, "CL000021.JPG", 1000).getParent().getParent();
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		((View) AppRunner.findText(cloud.getWindow().getDecorView(), "CL000020.JPG").getParent())
				.findViewById(R.id.lvlayout_item_resourcelist_imageview).performClick();
		android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(com.renvevel.aiproforremote.app.Application.getInstance()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.tv_share).performClick();
		android.app.AlertDialog describe = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		((android.widget.EditText) org.robolectric.Shadows.shadowOf(describe).getView()).setText("two blue ones");
		describe.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.idleUntil("the share", 5000, () -> !popup.isShowing());
		String mine = AppRunner.cloud(null, "user/piazza/share/page/" + UserInfoRecord.getInstance().getLoginUserId() + "/1/10", null);
		assertTrue(mine, mine.contains("\"shareDescription\":\"two blue ones\"") && mine.contains("CL000021.JPG") && mine.contains("CL000020.JPG"));

		// long-press and delete the newest
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		org.robolectric.Shadows.shadowOf(com.renvevel.aiproforremote.app.Application.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_del).performClick();
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.waitForText(cloud, "共20张", 5000);
		assertTrue(AppRunner.findText(cloud.getWindow().getDecorView(), "CL000021.JPG") == null);

		// tap a picture: the cloud picture player shows it
		((View) AppRunner.findText(cloud.getWindow().getDecorView(), "CL000020.JPG").getParent())
				.findViewById(R.id.lvlayout_item_resourcelist_imageview).performClick();
		CloudPicturePlayerAct player = AppRunner.next(CloudPicturePlayerAct.class, 2000);
		AppRunner.waitForText(player, "CL000020.JPG", 1000);
		AppRunner.idleUntil("the picture", 5000, () -> ThumbnailCache.getInstance().getThumbFromCache("picture_" + id(mine, "CL000020.JPG")) != null);
	}

	/** The cloud's id of the file named in a share list's fileEntry. */
	static String id(String shares, String fileName) {
		int at = shares.indexOf("\"" + fileName + "\"");
		String before = shares.substring(0, at);
		int open = before.lastIndexOf("\"", before.length() - 3);
		return before.substring(open + 1, before.length() - 2);
	}

	static int indexOf(List<AiproMedia> media, File file) {
		for (int i = 0; i < media.size(); i++) {
			if (media.get(i).getLocation().equals(file.getPath())) {
				return i;
			}
		}
		return -1;
	}

	static Button buttonWithText(android.view.ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v instanceof Button && ((Button) v).getText().toString().equals(text)) {
				return (Button) v;
			}
		}
		throw new AssertionError("no button " + text);
	}
}
