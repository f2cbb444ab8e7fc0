/*
 * Drives the File tab's two local lists through the real screens. It places clips in the download
 * and event directories and checks that the tab's labels count them. Each list then opens in a
 * grid with thumbnails. On the first list, one chosen clip is deleted after the dialog's positive
 * button, and the clip left is uploaded and then shared. The helpers below read a cell's name and
 * tell a real frame from a placeholder picture.
 */
package com.renvevel.aiproforremote.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.renvevel.aiproforremote.AppRunner;
import com.renvevel.aiproforremote.activity.LocalResAct;
import com.renvevel.aiproforremote.activity.MainAct;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.manager.RemoteManager;
import com.renvevel.aiproforremote.unistrong.R;

import java.io.File;

/**
 * File tab -> local videos and event videos: the grids of the clips in the download and event directories with
 * their thumbnails; select, delete after confirmation, upload and share to the piazza; the event list has no share
 * or upload, select all and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoTest {

	@Test
	public void videosAndEventVideosShowWithThumbnailsAndChosenOnesAreDeletedUploadedAndShared() throws Exception {
		// Every later step runs in this one launched main screen, so the order of the steps
		// matters.
		MainAct main = AppRunner.launch();
		AppRunner.sameStorage();
		AppRunner.useWifi();
		AppRunner.login(AppRunner.newPhone(), "secret9");
		// The upload and share steps below need the remote link, so they wait up to 5 seconds for
		// it before any file is created.
		AppRunner.idleUntil("the upload link", 5000, () -> RemoteManager.getInstance().isNetworkLinked());
		FileSystemManager fs = FileSystemManager.getInstance();
		// Two clips go to the download directory and one to the event directory, so the tab's
		// labels should read 2 and 1.
		File v1 = AppRunner.video(fs.getFileDownDirectory(), "V001.MP4", 10);
		File v2 = AppRunner.video(fs.getFileDownDirectory(), "V002.MP4", 20);
		File e1 = AppRunner.video(fs.getEmerFileDownDirectory(), "E001.MP4", 30);
		main.findViewById(R.id.fragment_item_file).performClick();
		// Opening the tab fills the labels from the directories, and the asserts read them only
		// after this idle.
		AppRunner.idle(200);
		assertEquals("微视频(2)", ((TextView) main.findViewById(R.id.tv_item_localVideo)).getText().toString());
		assertEquals("事件(1)", ((TextView) main.findViewById(R.id.tv_item_UrgentVideo)).getText().toString());

		// Both lists open as LocalResAct, so AppRunner.next waits for the next screen of that
		// class.
		main.findViewById(R.id.lv_item_localVideo).performClick();
		LocalResAct videos = AppRunner.next(LocalResAct.class, 3000);
		GridView grid = (GridView) videos.findViewById(R.id.gv_pic);
		AppRunner.idle(500);
		// With two files the grid shows two cells, which also proves the event clip is kept out of
		// this list.
		assertEquals(2, grid.getChildCount());
		// The grid's order is not fixed, so first is the index of V001.MP4. If cell 0 shows
		// V002.MP4, first is 1 and cell 0 must be V002.MP4.
		int first = name(grid, 0).equals("V001.MP4") ? 0 : 1;
		assertEquals("V002.MP4", name(grid, 1 - first));
		assertTrue(thumbnail(grid, 0) && thumbnail(grid, 1));

		// The top bar's right button serves as the select button on this screen.
		TextView select = (TextView) videos.findViewById(R.id.topfunctionbar_btn_register);
		assertTrue(select.isShown());
		assertEquals("选择", select.getText().toString());
		select.performClick();
		// Select mode shows the function bar that holds delete, upload and share.
		assertTrue(videos.findViewById(R.id.rl_functionBar).isShown());
		((CheckBox) grid.getChildAt(first).findViewById(R.id.cb_select)).setChecked(true);
		videos.findViewById(R.id.local_checkboxDel).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.idle(300);
		// Only the checked cell's file is removed from disk, and its neighbour stays.
		assertFalse(v1.exists());
		assertTrue(v2.exists());
		// The grid drops the deleted cell at once, so the one cell left now sits at index 0.
		assertEquals(1, grid.getChildCount());
		assertEquals("V002.MP4", name(grid, 0));

		// the one left, chosen alone, is uploaded and shared to the piazza with a description
		((CheckBox) grid.getChildAt(0).findViewById(R.id.cb_select)).setChecked(true);
		// The upload runs in the background, and its progress dialog in RemoteManager reaches 100
		// when it is done.
		videos.findViewById(R.id.local_checkboxUpload).performClick();
		AppRunner.idleUntil("the upload", 10000, () -> RemoteManager.getInstance().dialogHint != null && RemoteManager.getInstance().dialogHint.getProgress() == 100);
		videos.findViewById(R.id.local_share).performClick();
		// The returned text must carry both the typed description and the clip's name.
		String feed = AppRunner.shareWith("my drive");
		assertTrue(feed, feed.contains("\"shareDescription\":\"my drive\"") && feed.contains("V002.MP4"));

		// The videos screen is closed so that the next LocalResAct found is the event list.
		videos.finish();
		main.findViewById(R.id.lv_item_UrgentVideo).performClick();
		LocalResAct events = AppRunner.next(LocalResAct.class, 3000);
		GridView eventGrid = (GridView) events.findViewById(R.id.gv_pic);
		AppRunner.idle(500);
		// The same activity serves events, and its title tells which list is open.
		assertEquals("事件", ((TextView) events.findViewById(R.id.topfunctionbar_tv_title)).getText().toString());
		assertEquals(1, eventGrid.getChildCount());
		assertEquals("E001.MP4", name(eventGrid, 0));
		assertTrue(thumbnail(eventGrid, 0));
		// In the event list, select mode shows no share or upload button.
		events.findViewById(R.id.topfunctionbar_btn_register).performClick();
		assertFalse(events.findViewById(R.id.local_share).isShown());
		assertFalse(events.findViewById(R.id.local_checkboxUpload).isShown());
		// Select all checks the one event cell, so delete removes the whole list.
		events.findViewById(R.id.local_select_all_btn).performClick();
		events.findViewById(R.id.local_checkboxDel).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.idle(300);
		assertFalse(e1.exists());
		// Once the last file is gone, the grid is left with no cells.
		assertEquals(0, eventGrid.getChildCount());
	}

	/**
	 * Reads the shown name of cell i, counted in the grid's current children.
	 */
	private static String name(GridView grid, int i) {
		return ((TextView) grid.getChildAt(i).findViewById(R.id.lvlayout_item_resourcelist_name)).getText().toString();
	}

	/** Whether the cell shows a frame of its clip, not the loading or broken picture. */
	private static boolean thumbnail(GridView grid, int i) {
		ImageView image = (ImageView) grid.getChildAt(i).findViewById(R.id.lvlayout_item_resourcelist_imageview);
		// A drawable made from either placeholder resource counts as no thumbnail, even when it is
		// a bitmap.
		int resource = shadowOf(image.getDrawable()).getCreatedFromResId();
		return image.getDrawable() instanceof BitmapDrawable && resource != R.drawable.thumb_loading && resource != R.drawable.pic_broken;
	}
}
