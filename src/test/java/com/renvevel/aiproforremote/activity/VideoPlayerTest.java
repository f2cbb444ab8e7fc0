/*
 * Creates two local clips of 65 and 125 seconds and opens the first from the local videos grid.
 * Checks the player's title, total length, play/pause toggle, a seek to 50 s, switching between
 * clips and the brightness veil. Play state and the drawn frame are read straight from the
 * activity's mVideoPlayer. Each check after a clip change first waits on isplay().
 */
package com.renvevel.aiproforremote.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.renvevel.aiproforremote.AppRunner;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.unistrong.R;

/**
 * Local videos -> video player over the player stand-in: the tapped clip plays with its length shown;
 * pause/play, seek, next/previous through the list of local clips, brighten.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

	@Test
	public void aTappedClipPlaysPausesSeeksMovesThroughTheListAndBrightens() throws Exception {
		MainAct main = AppRunner.launch();
		AppRunner.sameStorage();
		String down = FileSystemManager.getInstance().getFileDownDirectory();
		AppRunner.video(down, "V001.MP4", 65);
		AppRunner.video(down, "V002.MP4", 125);
		main.findViewById(R.id.fragment_item_file).performClick();
		AppRunner.idle(200);
		main.findViewById(R.id.lv_item_localVideo).performClick();
		LocalResAct local = AppRunner.next(LocalResAct.class, 3000);
		GridView grid = (GridView) local.findViewById(R.id.gv_pic);
		AppRunner.idleUntil("the two clips", 3000, () -> grid.getChildCount() == 2);
		// Names are read from the cells, not assumed, because the expected lengths are looked up
		// by name.
		String first = name(grid.getChildAt(0)), second = name(grid.getChildAt(1));
		// Clicks the cell's image view itself rather than calling performItemClick on the grid.
		grid.getChildAt(0).findViewById(R.id.lvlayout_item_resourcelist_imageview).performClick();

		MoboPlayerAct player = AppRunner.next(MoboPlayerAct.class, 2000);
		TextView title = (TextView) player.findViewById(R.id.videoplayerbar_tv_title);
		TextView current = (TextView) player.findViewById(R.id.tv_time_current);
		TextView total = (TextView) player.findViewById(R.id.tv_time_total);
		AppRunner.idleUntil("playing", 3000, () -> player.mVideoPlayer.isplay());
		AppRunner.idle(300);
		assertEquals(first, title.getText().toString());
		// For example, V001.MP4 at 65 s must show "01:05".
		assertEquals(length(first), total.getText().toString());

		View playPause = player.findViewById(R.id.iv_plaOrPause2);
		playPause.performClick();
		assertFalse(player.mVideoPlayer.isplay());
		playPause.performClick();
		assertTrue(player.mVideoPlayer.isplay());

		SeekBar seek = (SeekBar) player.findViewById(R.id.sb_time);
		// Drives the bar's own listener the way a finger would: start tracking, set 50000
		// (milliseconds), stop. The current time must then read "00:50".
		SeekBar.OnSeekBarChangeListener finger = shadowOf(seek).getOnSeekBarChangeListener();
		finger.onStartTrackingTouch(seek);
		seek.setProgress(50000);
		finger.onStopTrackingTouch(seek);
		AppRunner.idle(300);
		assertEquals("00:50", current.getText().toString());

		player.findViewById(R.id.iv_next).performClick();
		// Waits for playback again, since switching clips restarts the player.
		AppRunner.idleUntil("the next clip", 3000, () -> player.mVideoPlayer.isplay());
		AppRunner.idle(300);
		assertEquals(second, title.getText().toString());
		assertEquals(length(second), total.getText().toString());
		player.findViewById(R.id.iv_pre).performClick();
		AppRunner.idleUntil("the first clip again", 3000, () -> player.mVideoPlayer.isplay());
		assertEquals(first, title.getText().toString());

		// the frame gets a light veil
		View picture = player.mVideoPlayer.getView();
		// The top-left pixel is black before the veil and rgb(10, 10, 10) after the bright
		// checkbox.
		assertEquals(Color.BLACK, corner(picture));
		player.findViewById(R.id.cb_bright).performClick();
		assertEquals(Color.rgb(10, 10, 10), corner(picture));
	}

	private static String length(String name) {
		// Only the two names used here are mapped; any other name gets "02:05".
		return name.equals("V001.MP4") ? "01:05" : "02:05";
	}

	private static String name(View cell) {
		return ((TextView) cell.findViewById(R.id.lvlayout_item_resourcelist_name)).getText().toString();
	}

	private static int corner(View view) {
		// The view must already have a non-zero size, since Bitmap.createBitmap rejects a zero
		// width or height.
		Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(drawn));
		return drawn.getPixel(1, 1);
	}
}
