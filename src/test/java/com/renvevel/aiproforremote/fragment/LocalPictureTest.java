/*
 * Runs the local pictures flow with a logged-in account. Three coloured pictures go into the
 * download directory, and the File tab must show a count of three and replace its album drawable
 * with a thumbnail. The grid cells must show each file's first four name characters and a matching
 * thumbnail. Then B002.jpg is chosen and deleted after confirmation, the two left are shared with
 * a description, and an upload with one file gone from disk must end in a failure toast with the
 * hint dialog closed.
 */
package com.renvevel.aiproforremote.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.renvevel.aiproforremote.AppRunner;
import com.renvevel.aiproforremote.activity.LocalResAct;
import com.renvevel.aiproforremote.activity.MainAct;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.manager.MediaLibrary;
import com.renvevel.aiproforremote.manager.RemoteManager;
import com.renvevel.aiproforremote.media.AiproMedia;
import com.renvevel.aiproforremote.unistrong.R;
import com.renvevel.aiproforremote.widget.FunctionBar;

import java.io.File;
import java.util.List;

/**
 * File tab (count and thumbnail) -> local pictures: the grid of the pictures in the download directory with their thumbnails; select,
 * delete after confirmation, share to the piazza, upload.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalPictureTest {

	@Test
	public void picturesShowWithThumbnailsAndChosenOnesAreDeletedAfterConfirmationSharedAndUploaded() throws Exception {
		MainAct main = AppRunner.launch();
		AppRunner.sameStorage();
		AppRunner.useWifi();
		String me = AppRunner.newPhone();
		AppRunner.login(me, "secret9");
		// The share and upload steps need RemoteManager's network link first.
		AppRunner.idleUntil("the upload link", 5000, () -> RemoteManager.getInstance().isNetworkLinked());
		String down = FileSystemManager.getInstance().getFileDownDirectory();
		File a = AppRunner.picture(down, "A001.JPG", Color.RED);
		File b = AppRunner.picture(down, "B002.jpg", Color.GREEN);
		File c = AppRunner.picture(down, "C003.JPG", Color.BLUE);
		main.findViewById(R.id.fragment_item_file).performClick();
		AppRunner.idle(200);
		ImageView tile = (ImageView) main.findViewById(R.id.lv_item_localPicture);
		// The tile is ready once its drawable no longer comes from R.drawable.album.
		AppRunner.idleUntil("the tile's thumbnail", 3000, () -> shadowOf(tile.getDrawable()).getCreatedFromResId() != R.drawable.album);
		assertEquals("照片(3)", ((TextView) main.findViewById(R.id.tv_item_localPicture)).getText().toString());
		main.findViewById(R.id.lv_item_localPicture).performClick();
		LocalResAct act = AppRunner.next(LocalResAct.class, 3000);

		GridView grid = (GridView) act.findViewById(R.id.filelistview_gridview_pictrue);
		List<AiproMedia> pictures = MediaLibrary.getInstance().getPictureItems();
		// Waits until all three cells exist and every media item has its picture loaded, so the
		// thumbnail checks below see real bitmaps.
		AppRunner.idleUntil("the thumbnails", 5000, () -> grid.getChildCount() == 3 && pictures.get(0).getPicture() != null
				&& pictures.get(1).getPicture() != null && pictures.get(2).getPicture() != null);
		AppRunner.idle(100);
		for (int i = 0; i < 3; i++) {
			View cell = grid.getChildAt(i);
			AiproMedia media = pictures.get(i);
			// Cells are matched with the MediaLibrary list by index. The cell text is the first 4
			// characters of the file name, e.g. "A001.JPG" gives "A001".
			assertEquals(new File(media.getLocation()).getName().substring(0, 4), text(cell));
			Bitmap thumbnail = ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.gridviewlayout_image)).getDrawable()).getBitmap();
			// Compares the thumbnail's pixel (0, 0) with the same pixel of the decoded file.
			assertEquals(BitmapFactory.decodeFile(media.getLocation()).getPixel(0, 0), thumbnail.getPixel(0, 0));
		}
		int at = 0;
		// Finds B002 by its text because its grid position is not fixed. This fails if no cell
		// shows B002.
		while (!text(grid.getChildAt(at)).equals("B002")) {
			at++;
		}

		// The register button enters choose mode, where the function bar appears.
		act.findViewById(R.id.topfunctionbar_btn_register).performClick();
		FunctionBar bar = (FunctionBar) act.findViewById(R.id.filelistview_functionbar);
		assertTrue(bar.isShown());
		grid.performItemClick(grid.getChildAt(at), at, at);
		// BTNNUM2 starts the delete. The confirmation message states the count of chosen files,
		// here 1.
		bar.findViewById(FunctionBar.BTNNUM2).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除1个文件？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.idle(300);

		// Only B002 is removed, from disk and from the grid.
		assertTrue(a.exists() && c.exists());
		assertFalse(b.exists());
		assertEquals(2, grid.getChildCount());

		// the two left, never uploaded, are sent and shared to the piazza with a description
		act.findViewById(R.id.topfunctionbar_btn_register).performClick();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		// BTNNUM0 shares the two chosen pictures. The feed must carry the description and both
		// names.
		bar.findViewById(FunctionBar.BTNNUM0).performClick();
		String feed = AppRunner.shareWith("red light");
		assertTrue(feed, feed.contains("\"shareDescription\":\"red light\"") && feed.contains("A001.JPG") && feed.contains("C003.JPG"));
		// The share dialog must close before the next choose round begins.
		AppRunner.idleUntil("the share dialog to close", 3000, () -> !RemoteManager.getInstance().dialogHint.isShowing());

		// both chosen again and uploaded, one of them gone from the phone first: the gone one is told
		act.findViewById(R.id.topfunctionbar_btn_register).performClick();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		// Deleting C003 after it is chosen makes the upload started by BTNNUM1 fail to open that
		// file.
		assertTrue(c.delete());
		bar.findViewById(FunctionBar.BTNNUM1).performClick();
		AppRunner.idleUntil("the failure told", 5000, () -> ShadowToast.showedToast("上传失败:打开文件失败"));
		// After the failure, the hint dialog must already be closed.
		assertFalse(RemoteManager.getInstance().dialogHint.isShowing());
	}

	private static String text(View cell) {
		return ((TextView) cell.findViewById(R.id.gridviewlayout_text)).getText().toString();
	}
}
