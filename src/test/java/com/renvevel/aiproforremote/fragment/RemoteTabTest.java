/*
 * Exercises the Remote tab's live view on a fresh launch. It toggles play with the stop button and
 * takes a photo, during which the button stays locked. It then checks that the new file on the
 * card is copied, with its name in lower case, into the download directory. Next it checks that a
 * hotspot reconnect swaps in a new player, and that a pull on the list reopens the live view.
 * Last, full screen opens the player activity on the same live URL.
 */
package com.renvevel.aiproforremote.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.renvevel.aiproforremote.AppRunner;
import com.renvevel.aiproforremote.activity.MainAct;
import com.renvevel.aiproforremote.activity.MoboPlayerAct;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.function.MoboplayerVideoPlayer;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.unistrong.R;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The Remote tab against the camera stand-in: live view, pause and play, take a photo (locked until it is taken)
 * whose file is then downloaded to the phone, and full screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteTabTest {

	@Test
	public void liveViewPausePlayPhotoDownloadedAndFullScreen() throws Exception {
		MainAct main = AppRunner.launchAfresh();
		// The Remote tab is the fragment shown after a fresh launch, so it is read straight from
		// the fragment manager.
		RemoteFragment remote = (RemoteFragment) main.mainFragmentManager.mCurrentFragment;
		AppRunner.idle(300);
		assertEquals("rtsp://127.0.0.1/live", RemoteFragment.LIVE_URL);
		// The live view starts playing as soon as the tab opens, with no click.
		assertTrue(remote.mVideoPlayer.isplay());

		// The same button both pauses and plays, so two clicks return the player to playing.
		main.findViewById(R.id.devicefunctionbar_imagebtn_stop).performClick();
		assertFalse(remote.mVideoPlayer.isplay());
		main.findViewById(R.id.devicefunctionbar_imagebtn_stop).performClick();
		assertTrue(remote.mVideoPlayer.isplay());

		File photos = new File(AppRunner.CARD, "NORMAL/media001");
		// The names on the card before the shot, so that any name not in this set is the new
		// photo.
		Set<String> before = new HashSet<String>(Arrays.asList(photos.list()));
		main.findViewById(R.id.devicefunctionbar_imagebtn_photograph).performClick();
		// The first press shows a dialog that stays up until the photo is done.
		Dialog lock = ShadowDialog.getLatestDialog();
		assertTrue(lock.isShowing());
		// A second press while that dialog shows is refused with a toast and takes no second
		// photo.
		main.findViewById(R.id.devicefunctionbar_imagebtn_photograph).performClick();
		AppRunner.idle(0);
		assertTrue(ShadowToast.showedToast("上次拍照未完成，请稍后再试！"));

		File taken = null;
		// Polls the card every 100 ms for up to 5 seconds. If more than one new name turns up, the
		// last one listed wins.
		for (long end = System.currentTimeMillis() + 5000; taken == null && System.currentTimeMillis() < end; ) {
			AppRunner.idle(100);
			for (String name : photos.list()) {
				if (!before.contains(name)) {
					taken = new File(photos, name);
				}
			}
		}
		// The copy keeps the card's name in lower case, so A.JPG would be looked for as a.jpg.
		File downloaded = new File(FileSystemManager.getInstance().getFileDownDirectory(), taken.getName().toLowerCase());
		AppRunner.idle(1000);
		// The lock dialog closes only after the download, so it is checked after a further second
		// of idling.
		assertFalse(lock.isShowing());
		System.out.println("photo " + taken + " (" + taken.length() + " bytes) downloaded as " + downloaded + " (" + downloaded.length() + " bytes)");
		assertTrue(downloaded.isFile());
		// Equal lengths show that the whole file was transferred.
		assertEquals(taken.length(), downloaded.length());

		// the camera's hotspot link comes up again: the live view reopens in a new player, the old one stopped
		MoboplayerVideoPlayer old = remote.mVideoPlayer;
		// Sends the same broadcast action that a restored hotspot link gives, through the
		// application context.
		Application.getInstance().sendBroadcast(new Intent("hotspotconnect"));
		// The field remote.mVideoPlayer is replaced, so the wait compares it against the player
		// kept just above.
		AppRunner.idleUntil("the new player", 5000, () -> remote.mVideoPlayer != old);
		assertFalse(old.isplay());
		assertTrue(remote.mVideoPlayer.isplay());

		// closed, the live view leaves a list; pulled, it opens the live view again and the pull ends
		main.findViewById(R.id.devicefunctionbar_imagebtn_delete).performClick();
		AppRunner.idle(100);
		AppRunner.pull(remote.myPullRefreshListView);
		AppRunner.idle(300);
		// The pull must end its refresh state on its own once the live view is back.
		assertFalse(remote.myPullRefreshListView.isRefreshing());
		assertTrue(remote.mVideoPlayer.isplay());

		main.findViewById(R.id.devicefunctionbar_imagebtn_fullscreen).performClick();
		MoboPlayerAct player = AppRunner.next(MoboPlayerAct.class, 2000);
		// Full screen hands the player the tab's live URL.
		assertEquals("rtsp://127.0.0.1/live", player.getUrl());
	}
}
