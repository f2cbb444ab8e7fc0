/*
 * Drives the camera file screens through Robolectric against the card directory AppRunner.CARD.
 * Its folders NORMAL/media001, SHARE and EVENT hold pictures, clips and event clips. Each test
 * writes files onto the card, launches the app afresh so it reads the camera's lists, and waits
 * for list rows by file name with AppRunner.awaitRow. It then clicks through download, favourite,
 * open, play and delete. Checks look at files on the card and in FileSystemManager's download
 * directories, at dialogs and toasts through Robolectric shadows, at the favourites table through
 * DaoMaster, and at the shared FileList and ManagerHandler singletons.
 */
package com.renvevel.aiproforremote.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.renvevel.aiproforremote.AppRunner;
import com.renvevel.aiproforremote.function.FileList;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.manager.ManagerHandler;
import com.renvevel.aiproforremote.unistrong.R;

import de.greenrobot.daoexample.CollectDao;
import de.greenrobot.daoexample.DaoMaster;
import uk.co.senab.photoview.PhotoView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Camera files, against the camera stand-in's card: the File tab's camera album opens the picture list (from the
 * camera's list file, with thumbnails), where a row downloads to the phone with progress, is made a favourite and
 * opens in PreviewPicture, and select all deletes the pictures on the camera; the clip and event-clip lists download
 * to the phone, a clip plays, an event clip says it can't; the Remote tab's Preview lists the pages and plays a clip.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraFilesTest {

	@Test
	public void picturesListedDownloadedFavouredOpenedAndDeleted() throws Exception {
		File photos = new File(AppRunner.CARD, "NORMAL/media001");
		String first = "2001_0101_000001.JPG", second = "2001_0101_000002.JPG";
		// Emptying the picture folder keeps earlier tests' files out of the list, so the final
		// check can expect an empty folder.
		for (File other : photos.listFiles()) {
			other.delete();
		}
		for (String name : new String[] { first, second }) {
			// Each picture is 320 by 180. The width is checked again later as the opened picture's
			// intrinsic width.
			BufferedImage photo = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
			photo.getGraphics().fillRect(0, 0, 320, 180); // white
			ImageIO.write(photo, "jpg", new File(photos, name));
		}
		MainAct main = AppRunner.launchAfresh();
		openCameraAlbum(main);
		main.findViewById(R.id.lv_item_Picture).performClick();
		DvrPictureAct pictures = AppRunner.next(DvrPictureAct.class, 2000);
		ListView list = pictures.myPullRefreshListView.getRefreshableView();
		// The first call waits up to 5 s for the row. After 500 ms for the thumbnail, the row is
		// looked up again with no wait, because the list may have rebuilt its row views.
		AppRunner.awaitRow(list, first, 5000);
		AppRunner.idle(500);
		View row = AppRunner.awaitRow(list, first, 0);
		assertTrue(madeAtRunTime(row));
		// the album's picture tile takes the thumbnail as its cover
		Bitmap cover = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.lv_item_Picture)).getDrawable()).getBitmap();
		// The centre pixel of the album tile's cover must be white, the colour of the pictures.
		assertEquals(Color.WHITE, cover.getPixel(cover.getWidth() / 2, cover.getHeight() / 2));

		row.findViewById(R.id.preview_download_btn).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// Downloading asks for confirmation first; the positive button starts it.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.idle(1000);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// Pictures are saved under a lowercased name, for example 2001_0101_000001.jpg, with the
		// same size as on the card.
		File downloaded = new File(FileSystemManager.getInstance().getFileDownDirectory(), first.toLowerCase());
		assertEquals(new File(photos, first).length(), downloaded.length());
		// The progress dialog's max and progress both equal the file size, and it is closed after
		// the download.
		assertEquals(downloaded.length(), progress.getMax());
		assertEquals(downloaded.length(), progress.getProgress());
		assertFalse(progress.isShowing());
		downloadAgain(row, downloaded);

		row = AppRunner.awaitRow(list, second, 1000);
		// Making a favourite stores one Collect row named after the file and switches the button
		// to collect_sel. It also downloads the picture, as the file check shows.
		row.findViewById(R.id.preview_collect_btn).performClick();
		AppRunner.idle(1000);
		assertEquals(1, new DaoMaster(new DaoMaster.DevOpenHelper(pictures, "db", null).getWritableDatabase()).newSession()
				.getCollectDao().queryBuilder().where(CollectDao.Properties.Name.eq(second)).list().size());
		assertEquals(R.drawable.collect_sel, shadowOf(row.findViewById(R.id.preview_collect_btn).getBackground()).getCreatedFromResId());
		assertTrue(new File(FileSystemManager.getInstance().getFileDownDirectory(), second.toLowerCase()).isFile());

		// Opening the row shows PreviewPicture, which fetches the picture into the download cache
		// under its original case.
		row.performClick();
		PreviewPicture picture = AppRunner.next(PreviewPicture.class, 2000);
		AppRunner.idle(1000);
		assertEquals(second, ((TextView) picture.findViewById(R.id.tv_filename)).getText().toString());
		assertEquals(new File(photos, second).length(), new File(FileSystemManager.getInstance().getFileDownCacheDirectory(), second).length());
		// Page views are found by an id equal to the item's index in FileList's image list.
		// indexOf matches an item only if it equals a map holding just fileName.
		PhotoView shown = (PhotoView) picture.findViewById(R.id.act_cloud_picture_player_picturepage).findViewById(
				FileList.getInstance().getImageList().indexOf(Collections.singletonMap("fileName", second)));
		assertEquals(320, shown.getDrawable().getIntrinsicWidth());
		// The loading bar is hidden once the picture is shown.
		assertFalse(picture.findViewById(R.id.PB_loading).isShown());

		// The title bar button enters select mode; select all and then the delete icon ask for
		// confirmation.
		pictures.findViewById(R.id.topfunctionbar_btn_register).performClick();
		pictures.findViewById(R.id.select_all_btn).performClick();
		pictures.findViewById(R.id.iv_checkboxDel).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After 1500 ms both pictures are gone from the card, which is now empty.
		AppRunner.idle(1500);
		assertFalse(new File(photos, first).exists());
		assertFalse(new File(photos, second).exists());
		assertEquals(0, photos.list().length);

		// a closed list screen is no longer told of arriving list files
		int handlers = ManagerHandler.getManagerHandler().getList().size();
		// An extra DvrPictureAct that is set up and destroyed must leave the handler count
		// unchanged.
		Robolectric.buildActivity(DvrPictureAct.class).setup().destroy();
		assertEquals(handlers, ManagerHandler.getManagerHandler().getList().size());
	}

	@Test
	public void clipsAndEventClipsListedDownloadedAndPlayed() throws Exception {
		String clip = "2001_0101_000010.MP4", event = "2001_0101_000020.MP4";
		// A seeded Random gives the same 70000 bytes on every run, and both clips get them.
		byte[] bytes = new byte[70000];
		new Random(1).nextBytes(bytes);
		Files.write(new File(AppRunner.CARD, "SHARE/" + clip).toPath(), bytes);
		Files.write(new File(AppRunner.CARD, "EVENT/" + event).toPath(), bytes);
		MainAct main = AppRunner.launchAfresh();
		openCameraAlbum(main);

		main.findViewById(R.id.lv_item_Video).performClick();
		DvrMiniVideoAct clips = AppRunner.next(DvrMiniVideoAct.class, 2000);
		View row = AppRunner.awaitRow(clips.myPullRefreshListView.getRefreshableView(), clip, 5000);
		AppRunner.idle(500);
		// frameShown checks that the clip's row, as laid out, shows a thumbnail made at run time.
		assertTrue(frameShown(clips.myPullRefreshListView.getRefreshableView(), clip));
		row.findViewById(R.id.preview_download_btn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.idle(1500);
		// Unlike pictures, clips keep the case of their names in the download directory.
		assertEquals(bytes.length, new File(FileSystemManager.getInstance().getFileDownDirectory(), clip).length());
		downloadAgain(row, new File(FileSystemManager.getInstance().getFileDownDirectory(), clip));
		row.performClick();
		MoboPlayerAct player = AppRunner.next(MoboPlayerAct.class, 2000);
		// Playing streams the clip from the camera's SHARE path over RTSP, not from the downloaded
		// copy.
		assertEquals("rtsp://127.0.0.1/tmp/fuse_d/SHARE/" + clip, player.getUrl());

		main.findViewById(R.id.lv_item_UrgentVideo).performClick();
		DvrEmergenVideoAct events = AppRunner.next(DvrEmergenVideoAct.class, 2000);
		row = AppRunner.awaitRow(events.myPullRefreshListView.getRefreshableView(), event, 5000);
		row.findViewById(R.id.preview_download_btn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.idle(1500);
		// Event clips go to the separate event download directory.
		assertEquals(bytes.length, new File(FileSystemManager.getInstance().getEmerFileDownDirectory(), event).length());
		downloadAgain(row, new File(FileSystemManager.getInstance().getEmerFileDownDirectory(), event));
		row.performClick();
		AppRunner.idle(100);
		// Tapping an event clip row shows a toast instead of opening a player.
		assertEquals("不支持在线播放！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void previewFromTheRemoteTabListsPicturesAndPlaysAClip() throws Exception {
		String photo = "2001_0101_000030.JPG", clip = "2001_0101_000031.MP4";
		// The picture is a blank 320 by 180 JPEG; only its name matters here.
		ImageIO.write(new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB), "jpg", new File(AppRunner.CARD, "NORMAL/media001/" + photo));
		Files.write(new File(AppRunner.CARD, "SHARE/" + clip).toPath(), new byte[1000]);
		MainAct main = AppRunner.launchAfresh();
		main.findViewById(R.id.devicefunctionbar_imagebtn_preview).performClick();
		Preview preview = AppRunner.next(Preview.class, 2000);
		// Preview's picture page lists the card's picture by name.
		AppRunner.awaitRow(preview.previewPicture.myPullRefreshListView.getRefreshableView(), photo, 5000);

		// The action bar's video icon switches Preview to its clip page.
		preview.getActionBar().getCustomView().findViewById(R.id.iv_video).performClick();
		View row = AppRunner.awaitRow(preview.previewVideo.myPullRefreshListView.getRefreshableView(), clip, 5000);
		row.performClick();
		MoboPlayerAct player = AppRunner.next(MoboPlayerAct.class, 2000);
		assertEquals("rtsp://127.0.0.1/tmp/fuse_d/SHARE/" + clip, player.getUrl());
	}

	/** A second download of a file on the phone is refused, and the phone keeps the one file. */
	static void downloadAgain(View row, File downloaded) throws InterruptedException {
		// A second confirm must give the already-downloaded toast.
		row.findViewById(R.id.preview_download_btn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.idle(500);
		assertEquals("已下载过该文件", ShadowToast.getTextOfLatestToast());
		// Names are compared ignoring case, so lowercased picture names are counted as well.
		assertEquals(1, downloaded.getParentFile().list((dir, name) -> name.equalsIgnoreCase(downloaded.getName())).length);
	}

	/** Whether the list, as laid out, shows a thumbnail in the row with this name. */
	static boolean frameShown(ListView list, String name) {
		// Only rows currently laid out are children, so a row scrolled out of view gives false.
		for (int i = 0; i < list.getChildCount(); i++) {
			View shown = list.getChildAt(i);
			TextView title = (TextView) shown.findViewById(R.id.preview_title);
			if (title != null && name.equals(title.getText().toString())) {
				return madeAtRunTime(shown);
			}
		}
		return false;
	}

	/** Whether the row's thumbnail is a picture made at run time, not one of the app's (e.g. "loading"). */
	static boolean madeAtRunTime(View row) {
		// A drawable made from a resource has a positive id, while a bitmap built at run time
		// gives 0 or less.
		return shadowOf(((ImageView) row.findViewById(R.id.preview_thumb)).getDrawable()).getCreatedFromResId() <= 0;
	}

	/** The File tab, then its camera album (DVRFileFragment). */
	static void openCameraAlbum(MainAct main) throws InterruptedException {
		// The File tab first, then its camera album button, each followed by a short idle for the
		// layout.
		main.findViewById(R.id.fragment_item_file).performClick();
		AppRunner.idle(200);
		main.findViewById(R.id.bt_dvr).performClick();
		AppRunner.idle(200);
	}
}
