/*
 * Puts three pictures (red, green, blue) in the download directory, opens the middle one from the
 * File tab's local pictures grid, and follows the player through next and previous buttons, a page
 * change and the share choice. Expected titles and pixels are read from MediaLibrary's picture
 * list, so the checks follow that list's order. The steps fix a wrap from the third picture to the
 * first and back.
 */
package com.renvevel.aiproforremote.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.renvevel.aiproforremote.AppRunner;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.manager.MediaLibrary;
import com.renvevel.aiproforremote.media.AiproMedia;
import com.renvevel.aiproforremote.unistrong.R;

import java.util.List;

/**
 * Local pictures -> picture player: a tap opens that picture; next and previous go round the list, a swipe moves
 * on too; share hands the picture shown to the share page.
 */
@RunWith(RobolectricTestRunner.class)
public class PicturePlayerTest {

	@Test
	public void aTappedPictureOpensNextAndPreviousGoRoundAndShareTakesThePictureShown() throws Exception {
		MainAct main = AppRunner.launch();
		AppRunner.sameStorage();
		String down = FileSystemManager.getInstance().getFileDownDirectory();
		AppRunner.picture(down, "P001.JPG", Color.RED);
		AppRunner.picture(down, "P002.JPG", Color.GREEN);
		AppRunner.picture(down, "P003.JPG", Color.BLUE);
		main.findViewById(R.id.fragment_item_file).performClick();
		AppRunner.idle(200);
		main.findViewById(R.id.lv_item_localPicture).performClick();
		LocalResAct local = AppRunner.next(LocalResAct.class, 3000);
		GridView grid = (GridView) local.findViewById(R.id.filelistview_gridview_pictrue);
		List<AiproMedia> pictures = MediaLibrary.getInstance().getPictureItems();
		// Waits until the grid has attached all three cells before any cell is tapped.
		AppRunner.idleUntil("the three pictures", 5000, () -> grid.getChildCount() == 3);

		// Position 1 is the middle cell, so the player should open on pictures.get(1).
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		PicturePlayerAct player = AppRunner.next(PicturePlayerAct.class, 2000);
		TextView title = (TextView) player.findViewById(R.id.pictureplayerbar_title);
		assertEquals(pictures.get(1).getTitle(), title.getText().toString());
		AppRunner.pass(500);
		View screen = player.getWindow().getDecorView();
		// After 500 ms, draws the whole window into a bitmap and compares its centre pixel with
		// the file's pixel at (5, 5).
		Bitmap shown = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shown));
		assertEquals(BitmapFactory.decodeFile(pictures.get(1).getLocation()).getPixel(5, 5), shown.getPixel(screen.getWidth() / 2, screen.getHeight() / 2));
		player.findViewById(R.id.pictureplayerbar_next).performClick();
		// Next from index 1 gives index 2. Next again wraps to index 0.
		assertEquals(pictures.get(2).getTitle(), title.getText().toString());
		player.findViewById(R.id.pictureplayerbar_next).performClick();
		assertEquals(pictures.get(0).getTitle(), title.getText().toString());
		player.findViewById(R.id.pictureplayerbar_pre).performClick();
		player.findViewById(R.id.pictureplayerbar_pre).performClick();
		AppRunner.idle(500);
		// Two previous clicks starting from index 0 go 0 → 2 → 1.
		assertEquals(pictures.get(1).getTitle(), title.getText().toString());

		// a swipe to the next page, then share
		((ViewPager) player.findViewById(R.id.pictureplayer_act_picturepage)).setCurrentItem(2);
		AppRunner.idle(500);
		assertEquals(pictures.get(2).getTitle(), title.getText().toString());
		player.findViewById(R.id.pictureplayerbar_shared).performClick();
		AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新浪微博", choices.getListView().getAdapter().getItem(0).toString());
		shadowOf(choices).clickOnItem(0);
		AlertDialog page = ShadowAlertDialog.getLatestAlertDialog();
		// The page dialog's view is an ImageView. Its bitmap must match picture 2, the one shown
		// after the swipe, not picture 1 that was tapped.
		Bitmap shared = ((BitmapDrawable) ((ImageView) shadowOf(page).getView()).getDrawable()).getBitmap();
		assertEquals(BitmapFactory.decodeFile(pictures.get(2).getLocation()).getPixel(5, 5), shared.getPixel(5, 5));
	}
}
