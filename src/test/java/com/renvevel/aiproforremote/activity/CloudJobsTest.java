/*
 * Runs the cloud features end to end on the cloud that CloudStandIn serves. Each test first sets
 * up accounts, uploads, shares or firmware, often as another phone through AppRunner's
 * cookie-signed calls. It then launches MainAct, logs in, and drives the screens, waiting with
 * AppRunner's idle, idleUntil, waitForText and scrollTo. Results are checked on screen and also by
 * asking the cloud directly with AppRunner.cloud, and each test uses its own account numbers. The
 * static helpers read the map's overlays, build a driving record, parse ids out of cloud replies
 * and climb from a view to its list row.
 */
package com.renvevel.aiproforremote.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvevel.aiproforremote.AppRunner;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.manager.MediaLibrary;
import com.renvevel.aiproforremote.manager.RemoteManager;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.renvevel.aiproforremote.media.AiproMedia;
import com.renvevel.aiproforremote.unistrong.R;
import com.renvevel.aiproforremote.widget.FileListView;

import java.awt.Color;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import standin.cloud.CloudStandIn;

/**
 * The cloud jobs from the screens, logged in on the cloud stand-in: upload, cloud lists, piazza,
 * people, driving records, firmware.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudJobsTest {

	@Test
	public void aLocalPictureUploadedThroughTheUploadLinkShowsInTheCloudPictureList() throws Exception {
		MainAct main = AppRunner.launch();
		// Wi-Fi mode is switched on before login so RemoteManager can bring up its upload link,
		// which the wait below requires.
		AppRunner.useWifi();
		AppRunner.login("13911000001", "secret1");
		AppRunner.idleUntil("the upload link", 5000, () -> RemoteManager.getInstance().isNetworkLinked());
		// The picture goes straight into the app's download directory, which is where the local
		// picture list is expected to find it.
		File picture = new File(FileSystemManager.getInstance().getFileDownDirectory(), "UP000001.JPG");
		picture.getParentFile().mkdirs();
		// AppRunner.jpeg gives real JPEG bytes in one colour, so a thumbnail can be decoded from
		// them.
		Files.write(picture.toPath(), AppRunner.jpeg(Color.ORANGE));

		main.findViewById(R.id.fragment_item_file).performClick();
		AppRunner.idle(200);
		main.findViewById(R.id.lv_item_localPicture).performClick();
		LocalResAct local = AppRunner.next(LocalResAct.class, 2000);
		FileListView files = (FileListView) local.findViewById(R.id.fragment_file_filelistview);
		// The wait is for the thumbnail, not just the name, so the cell is fully bound before its
		// position is taken.
		AppRunner.idleUntil("the picture with its thumbnail", 5000, () -> thumbnailShown(local, picture));
		// The cell's label is the file name without ".JPG", so it is looked up as UP000001.
		View cell = row(AppRunner.findText(local.getWindow().getDecorView(), "UP000001"));
		GridView grid = files.mGridViewPictrue;
		int at = grid.getPositionForView(cell);
		// The long press goes through the grid's own listener, with the cell's position as both
		// position and id. It selects the picture and brings up the function bar that holds the
		// upload button.
		grid.getOnItemLongClickListener().onItemLongClick(grid, cell, at, at);
		// The current dialogHint is kept so the wait below ends only when this upload's own dialog
		// reaches 100, not on an older dialog.
		ProgressDialog before = RemoteManager.getInstance().dialogHint;
		// The button is matched by its exact label, spaces included.
		buttonWithText(files.mFunctionBar, "上    传").performClick();
		AppRunner.idleUntil("the upload", 10000, () -> RemoteManager.getInstance().dialogHint != before
				&& RemoteManager.getInstance().dialogHint.getProgress() == 100);
		// By the time the progress reads 100, the hint dialog must already be closed.
		assertTrue(!RemoteManager.getInstance().dialogHint.isShowing());
		local.finish();

		main.findViewById(R.id.fragment_item_brower).performClick();
		AppRunner.idle(200);
		main.findViewById(R.id.bt_cloud).performClick();
		AppRunner.idle(200);
		main.findViewById(R.id.ll_picture).performClick();
		CloudPictureListAct cloud = AppRunner.next(CloudPictureListAct.class, 2000);
		AppRunner.waitForText(cloud, "UP000001.JPG", 5000);
		// The picture list counts exactly one picture, the one uploaded above.
		AppRunner.waitForText(cloud, "共1张", 1000);
	}

	@Test
	public void cloudPicturesArePagedRefreshedSharedToThePiazzaDeletedAndShown() throws Exception {
		String me = "13911000002";
		AppRunner.register(me, "secret2");
		// 21 pictures are one more than a page of 20, so page two holds only the oldest, CL000001.
		for (int i = 1; i <= 21; i++) {
			// Names are zero-padded to six digits, so i = 7 gives CL000007.JPG. The two strings
			// are the place the picture was taken.
			AppRunner.linkUpload(me, String.format("CL%06d.JPG", i), AppRunner.jpeg(Color.BLUE), "114.05", "22.54");
		}
		// A video with "-" in place of coordinates, so the video list has one entry to show.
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
		// The second page added the one remaining picture, making 21. Pulling the other way
		// reloads from page one, back to 20.
		AppRunner.pull(cloud.List_Picture, true);
		AppRunner.waitForText(cloud, "共20张", 5000);
		AppRunner.pull(cloud.List_Picture, false);
		// CL000001 appears only once page two has been loaded again.
		AppRunner.waitForText(cloud, "CL000001.JPG", 5000);

		// long-press one, tap another, share both with a description
		GridView grid = (GridView) AppRunner.waitForText(cloud, "CL000021.JPG", 1000).getParent().getParent();
		// Newest first puts CL000021 in the grid's first child, so position 0 is long-pressed to
		// start a selection. CL000020 is then added by tapping its image.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		((View) AppRunner.findText(cloud.getWindow().getDecorView(), "CL000020.JPG").getParent())
				.findViewById(R.id.lvlayout_item_resourcelist_imageview).performClick();
		// The share and delete actions sit in a popup; Robolectric hands back the last popup
		// opened on the Application.
		PopupWindow popup = shadowOf(Application.getInstance()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.tv_share).performClick();
		AlertDialog describe = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(describe).getView()).setText("two blue ones");
		// The positive button of the description dialog sends the share, and the wait ends when
		// the popup closes.
		describe.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.idleUntil("the share", 5000, () -> !popup.isShowing());
		// Reads the logged-in user's share page from the cloud without a cookie. The /1/10 ending
		// is the same page and size the other feed queries use. The reply must hold the
		// description and both file names.
		String mine = AppRunner.cloud(null, "user/piazza/share/page/" + UserInfoRecord.getInstance().getLoginUserId() + "/1/10", null);
		assertTrue(mine, mine.contains("\"shareDescription\":\"two blue ones\"") && mine.contains("CL000021.JPG") && mine.contains("CL000020.JPG"));

		// long-press and delete the newest
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		// Delete from the popup, then confirm. The count drops from 21 to 20 and CL000021 leaves
		// the grid.
		shadowOf(Application.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.waitForText(cloud, "共20张", 5000);
		assertTrue(AppRunner.findText(cloud.getWindow().getDecorView(), "CL000021.JPG") == null);

		// tap a picture: the cloud picture player shows it
		((View) AppRunner.findText(cloud.getWindow().getDecorView(), "CL000020.JPG").getParent())
				.findViewById(R.id.lvlayout_item_resourcelist_imageview).performClick();
		// Tapping CL000020's image opens the player, which shows its name.
		CloudPicturePlayerAct player = AppRunner.next(CloudPicturePlayerAct.class, 2000);
		AppRunner.waitForText(player, "CL000020.JPG", 1000);
		// The player has loaded the picture once the thumbnail cache holds "picture_" plus
		// CL000020's cloud id, which id() takes from the share list reply.
		AppRunner.idleUntil("the picture", 5000, () -> ThumbnailCache.getInstance().getThumbFromCache("picture_" + id(mine, "CL000020.JPG")) != null);
	}

	@Test
	public void thePiazzaFeedPagesApprovesCollectsCommentsSharesFollowsAndOpensTheDetails() throws Exception {
		String me = "13911000003", other = "13911000103";
		// The other account logs in as a second phone; the returned cookie signs its cloud calls.
		String cookie = AppRunner.otherPhoneLogin(other, "other3");
		String picture = AppRunner.linkUpload(other, "PZ000001.JPG", AppRunner.jpeg(Color.GREEN), "114.05", "22.54");
		// Eleven shares of one picture ("green 1" to "green 11") plus the drive shared last make
		// twelve. Newest first and ten a page, page one holds "my drive" and "green 11" down to
		// "green 3", and page two holds "green 2" and "green 1".
		for (int i = 1; i <= 11; i++) {
			AppRunner.cloud(cookie, "user/piazza/share/add", "{\"contentIdMap\":{\"" + picture + "\":\"ResourceType\"},\"shareDescription\":\"green "
					+ i + "\"}");
		}
		String record = drivingRecord(other, System.currentTimeMillis());
		AppRunner.cloud(cookie, "user/piazza/share/add", "{\"contentIdMap\":{\"" + record + "\":\"DrivingRecordType\"},\"shareDescription\":\"my drive\"}");
		MainAct main = AppRunner.launch();
		AppRunner.login(me, "secret3");
		main.findViewById(R.id.fragment_item_brower).performClick();
		AppRunner.idle(200);

		// ten a page, newest first; pull up for more
		PullToRefreshListView feed = (PullToRefreshListView) main.findViewById(R.id.pull_piaza_list);
		AppRunner.scrollTo(feed.getRefreshableView(), "green 3", 5000);
		// The adapter counts two rows beyond the ten shares, hence the subtraction.
		assertEquals(10, feed.getRefreshableView().getAdapter().getCount() - 2);
		AppRunner.pull(feed, false);
		AppRunner.scrollTo(feed.getRefreshableView(), "green 1", 5000);
		View row = row(AppRunner.scrollTo(feed.getRefreshableView(), "green 11", 5000));
		AppRunner.waitForText(row, other, R.id.tv_username); // a user who set no name: the account

		// approve, collect, follow and unfollow, share, comment
		row.findViewById(R.id.bt_approval).performClick();
		// Approving raises the row's count from 0 to 1; collecting does the same for its own
		// count.
		AppRunner.waitForText(row, "1", R.id.tv_approval);
		row.findViewById(R.id.bt_collect).performClick();
		AppRunner.waitForText(row, "1", R.id.tv_collect);
		// The follow label is filled in after the row appears, so it is waited for before the
		// first tap.
		AppRunner.idleUntil("follow label", 5000, () -> ((TextView) row.findViewById(R.id.tv_focus)).getText().toString().equals("添加关注"));
		row.findViewById(R.id.tv_focus).performClick();
		AppRunner.waitForText(row, "取消关注", R.id.tv_focus);
		// The cloud itself confirms the follow: isfocus with my user id and the other account's id
		// answers success true.
		assertTrue(AppRunner.cloud(null, "user/piazza/share/isfocus/" + UserInfoRecord.getInstance().getLoginUserId() + "/" + userId(cookie, other), null).contains("\"success\":true"));
		row.findViewById(R.id.tv_focus).performClick();
		AppRunner.waitForText(row, "添加关注", R.id.tv_focus);
		row.findViewById(R.id.bt_share).performClick();
		// The share button opens a list dialog whose first choice must be QQ.
		assertEquals("QQ", ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(0).toString());
		row.findViewById(R.id.bt_comment).performClick();
		((EditText) main.findViewById(R.id.et_comment)).setText("nice and green");
		// The comment is typed into the main screen's comment box; sending it brings the row's
		// comment count to 1.
		main.findViewById(R.id.bt_send_comment).performClick();
		AppRunner.waitForText(row, "1", R.id.tv_comment);

		// the picture's detail: its comments, and one more
		row.performClick();
		// Tapping the row opens the picture's detail, which lists the comment already made. A
		// second comment there brings the count in its function bar to 2.
		PiazzaMediaInfoAct media = AppRunner.next(PiazzaMediaInfoAct.class, 2000);
		AppRunner.waitForText(media, "nice and green", 5000);
		media.findViewById(R.id.bt_comment).performClick();
		((EditText) media.findViewById(R.id.et_comment)).setText("greener still");
		media.findViewById(R.id.bt_send_comment).performClick();
		AppRunner.waitForText(media, "greener still", 5000);
		AppRunner.waitForText(media.findViewById(R.id.function_bar), "2", R.id.tv_comment);
		media.finish();

		// the drive's detail: its figures, its track on the map, its comments
		row(AppRunner.scrollTo(feed.getRefreshableView(), "my drive", 1000)).performClick();
		// The drive's detail shows the figures that drivingRecord builds in: 1.35 km and 54 km/h.
		PiazzaDrivingInfoAct drive = AppRunner.next(PiazzaDrivingInfoAct.class, 2000);
		AppRunner.waitForText(drive, "1.35km", 5000);
		AppRunner.waitForText(drive, "54.00km/h", 1000);
		drive.findViewById(R.id.bt_comment).performClick();
		((EditText) drive.findViewById(R.id.et_comment)).setText("long way");
		drive.findViewById(R.id.bt_send_comment).performClick();
		AppRunner.waitForText(drive, "long way", 5000);
	}

	@Test
	public void peopleAreFollowedFromTheirProfileListedWithTheirSharesUnfollowedAndMyCollectionAndSharesOpen() throws Exception {
		String me = "13911000004", other = "13911000104";
		String cookie = AppRunner.otherPhoneLogin(other, "other4");
		// Gives Carol a name, description, gender and region through the cloud, so her profile and
		// the follow list have them to show.
		AppRunner.cloud(cookie, "user/changeUserBasicInfo", "{\"name\":\"Carol\",\"description\":\"drives a lot\",\"gender\":\"1\",\"region\":\"广东 深圳\"}");
		String picture = AppRunner.linkUpload(other, "PP000001.JPG", AppRunner.jpeg(Color.RED), "114.05", "22.54");
		AppRunner.cloud(cookie, "user/piazza/share/add", "{\"contentIdMap\":{\"" + picture + "\":\"ResourceType\"},\"shareDescription\":\"carol's view\"}");
		// My account is also set up through a cookie, so a share of my own exists before the app
		// logs in as me.
		String myCookie = AppRunner.otherPhoneLogin(me, "secret4");
		String mine = AppRunner.linkUpload(me, "PP000002.JPG", AppRunner.jpeg(Color.CYAN), "114.05", "22.54");
		AppRunner.cloud(myCookie, "user/piazza/share/add", "{\"contentIdMap\":{\"" + mine + "\":\"ResourceType\"},\"shareDescription\":\"my own view\"}");
		MainAct main = AppRunner.launch();
		AppRunner.login(me, "secret4");
		main.findViewById(R.id.fragment_item_brower).performClick();
		AppRunner.idle(200);
		PullToRefreshListView feed = (PullToRefreshListView) main.findViewById(R.id.pull_piaza_list);
		View row = row(AppRunner.scrollTo(feed.getRefreshableView(), "carol's view", 5000));
		row.findViewById(R.id.bt_collect).performClick();
		AppRunner.waitForText(row, "1", R.id.tv_collect);

		// her profile from her avatar: masked account, name; follow; her shares
		row.findViewById(R.id.iv_user_photo).performClick();
		UserInfo profile = AppRunner.next(UserInfo.class, 2000);
		// The account is shown masked: 13911000104 keeps its first three and last four digits,
		// giving 139****0104.
		AppRunner.waitForText(profile, "账号：139****0104", 5000);
		assertEquals("Carol", ((EditText) profile.findViewById(R.id.et_name)).getText().toString());
		// The follow button is searched for within rl_root, and its label must first read as not
		// yet followed.
		AppRunner.waitForText(profile.findViewById(R.id.rl_root), "添加关注", R.id.bt_focus);
		profile.findViewById(R.id.bt_focus).performClick();
		AppRunner.waitForText(profile.findViewById(R.id.rl_root), "取消关注", R.id.bt_focus);
		profile.findViewById(R.id.bt_share).performClick();
		// Her shares list must show her share and not mine.
		FocusMessage hers = AppRunner.next(FocusMessage.class, 2000);
		AppRunner.waitForText(hers, "carol's view", 5000);
		assertTrue(AppRunner.findText(hers.getWindow().getDecorView(), "my own view") == null);
		hers.finish();
		profile.finish();
		// and, after her, another
		String third = "13911000204", thirdCookie = AppRunner.otherPhoneLogin(third, "other5");
		AppRunner.cloud(thirdCookie, "user/changeUserBasicInfo", "{\"name\":\"Dave\",\"description\":\"\",\"gender\":\"1\",\"region\":\"广东 广州\"}");
		AppRunner.cloud(myCookie, "user/piazza/share/focus/" + userId(myCookie, me) + "/" + userId(myCookie, third), null);

		// the people I follow: her row opens her shares; unfollow, tapped twice, drops her alone
		main.findViewById(R.id.bt_focus).performClick();
		AppRunner.idle(200);
		View person = row(AppRunner.waitForText(main, "Carol", 5000));
		AppRunner.waitForText(person, "广东 深圳", R.id.tv_region);
		// Tapping her row opens FocusMessage, which lists her shares.
		person.performClick();
		AppRunner.waitForText(AppRunner.next(FocusMessage.class, 2000), "carol's view", 5000).getRootView();
		person.findViewById(R.id.bt_focus).performClick();
		person.findViewById(R.id.bt_focus).performClick();
		AppRunner.idleUntil("unfollowed", 5000, () -> AppRunner.findText(main.getWindow().getDecorView(), "Carol") == null);
		// After the two taps on Carol's button only she has left the list. The idle lets the list
		// settle before Dave's row is used.
		AppRunner.idle(500);
		// Dave's row must already be on screen, hence the short 100 ms wait; one tap unfollows
		// him.
		row(AppRunner.waitForText(main, "Dave", 100)).findViewById(R.id.bt_focus).performClick();
		AppRunner.idleUntil("Dave unfollowed", 5000, () -> AppRunner.findText(main.getWindow().getDecorView(), "Dave") == null);
		// With both gone, the cloud's follow list for me comes back with an empty data array.
		assertTrue(AppRunner.cloud(myCookie, "user/piazza/share/focusList/" + userId(myCookie, me) + "/1/10", null).contains("\"data\":[]"));

		// Mine: my collection opens the collected share's detail; my shares
		main.findViewById(R.id.fragment_item_setting).performClick();
		AppRunner.idle(200);
		main.findViewById(R.id.bt_collect).performClick();
		Mine_Collect collection = AppRunner.next(Mine_Collect.class, 2000);
		row(AppRunner.waitForText(collection, "carol's view", 5000)).performClick();
		// The collected share opens in the picture detail with Carol's description.
		AppRunner.waitForText(AppRunner.next(PiazzaMediaInfoAct.class, 2000), "carol's view", 1000);
		collection.finish();
		main.findViewById(R.id.bt_share).performClick();
		Mine_Share shares = AppRunner.next(Mine_Share.class, 2000);
		AppRunner.waitForText(shares, "my own view", 5000);
		assertTrue(AppRunner.findText(shares.getWindow().getDecorView(), "carol's view") == null);
	}

	@Test
	public void aDrivingRecordShowsItsTrackAndPicturesOnTheMapItsChartAndSharesToThePiazza() throws Exception {
		String me = "13911000005";
		AppRunner.register(me, "secret5");
		String record = drivingRecord(me, System.currentTimeMillis() - 10000);
		// The picture's place (latitude 22.545, longitude 114.051, in the order markerAt checks)
		// lies between the track's first point at 22.54 and its last at 22.55212.
		AppRunner.linkUpload(me, "DR000001.JPG", AppRunner.jpeg(Color.YELLOW), "114.051", "22.545");
		MainAct main = AppRunner.launch();
		AppRunner.login(me, "secret5");
		main.findViewById(R.id.fragment_item_brower).performClick();
		AppRunner.idle(200);
		main.findViewById(R.id.bt_cloud).performClick();
		AppRunner.idle(200);
		main.findViewById(R.id.ll_gps).performClick();
		DrivingFileAct records = AppRunner.next(DrivingFileAct.class, 2000);
		// The record row shows the distance, 1.35 km, and a tap opens its display.
		row(AppRunner.waitForText(records, "1.35公里", 5000)).performClick();

		// the track and the picture taken on the way, on the map
		DrivingRecordDisplayAct display = AppRunner.next(DrivingRecordDisplayAct.class, 2000);
		BaiduMap map = ((MapView) display.findViewById(R.id.fragment_drivingrecorddisplay_mapview)).getMap();
		// Done once the polyline holds all five points and a marker sits at the picture's place.
		AppRunner.idleUntil("the track and the picture", 5000, () -> track(map) == 5 && markerAt(map, 22.545, 114.051));

		// the speed chart and figures
		display.findViewById(R.id.btn_driving_statistics).performClick();
		ChartDisplayAct chart = AppRunner.next(ChartDisplayAct.class, 2000);
		AppRunner.waitForText(chart, "里程：1.35公里", 1000);
		AppRunner.waitForText(chart, "最高速度：54.00km/h", 1000);
		assertTrue(!chart.isFinishing());
		chart.finish();

		// share the drive to the piazza with a description
		display.findViewById(R.id.btn_shared).performClick();
		AppRunner.idleUntil("the share choices", 5000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
		AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
		// Picks the last choice in the share list.
		shadowOf(choices).clickOnItem(choices.getListView().getAdapter().getCount() - 1);
		AlertDialog describe = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(describe).getView()).setText("a short drive");
		describe.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The cloud is polled on each check. The condition cannot throw checked exceptions, so the
		// cloud call's are rethrown unchecked. The share must name the record as DrivingRecordType
		// and also use it as its thumbnailIndexID.
		AppRunner.idleUntil("the drive on the piazza", 5000, () -> {
			try {
				String feed = AppRunner.cloud(null, "user/piazza/share/page/" + UserInfoRecord.getInstance().getLoginUserId() + "/1/10", null);
				return feed.contains("\"a short drive\"") && feed.contains("\"" + record + "\":\"DrivingRecordType\"")
						&& feed.contains("\"thumbnailIndexID\":\"" + record + "\"");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	@Test
	public void theUpdateCheckFindsANewerFirmwareAndDownloadsItAndTheShopShowsItsPage() throws Exception {
		AppRunner.closeCameraLink();
		MainAct main = AppRunner.launch();
		AppRunner.useWifi();
		AppRunner.login("13911000006", "secret6");
		// The update check runs only once the app holds a firmware version containing "397." in
		// Application.FwVer.
		AppRunner.idleUntil("the camera's firmware version", 8000, () -> Application.FwVer.contains("397."));
		byte[] firmware = "the firmware of 15100101".getBytes(StandardCharsets.UTF_8);
		// Two firmware files for M17W are added; only the newer one, A.397.15100101, is expected
		// to be offered.
		CloudStandIn.addFirmware("M17W", "A.397.15091501", new byte[8]); // an older one: the newer is offered
		CloudStandIn.addFirmware("M17W", "A.397.15100101", firmware);
		main.findViewById(R.id.fragment_item_setting).performClick();
		AppRunner.idle(200);
		main.findViewById(R.id.bt_update).performClick();
		AppRunner.idleUntil("the new firmware offer", 5000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "检查到有新的固件版本".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The download is saved under the update directory, named by the version's last part,
		// 15100101. Its bytes must equal exactly what was added.
		File saved = new File(FileSystemManager.getInstance().getFileUpdateDirectory() + "15100101");
		AppRunner.idleUntil("the firmware on the phone", 5000, saved::exists);
		assertTrue(Arrays.equals(firmware, Files.readAllBytes(saved.toPath())));

		main.findViewById(R.id.bt_shop).performClick();
		ShopAct shop = AppRunner.next(ShopAct.class, 2000);
		// The shop screen's web view must have last loaded the shop's page.
		assertEquals("http://ok.jd.com/m/index-48189.htm",
				shadowOf((WebView) shop.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	/** The number of points of the track drawn on the map. */
	static int track(BaiduMap map) {
		// Only the first Polyline counts. With no polyline on the map the result is 0, which keeps
		// an idleUntil waiting.
		for (Overlay o : map.getOverlays()) {
			if (o instanceof Polyline) {
				return ((Polyline) o).getPoints().size();
			}
		}
		return 0;
	}

	static boolean markerAt(BaiduMap map, double latitude, double longitude) {
		// A marker matches when both coordinates lie within 1e-6 degrees of the wanted ones;
		// latitude comes first.
		for (Overlay o : map.getOverlays()) {
			if (o instanceof Marker && Math.abs(((Marker) o).getPosition().latitude - latitude) < 1e-6
					&& Math.abs(((Marker) o).getPosition().longitude - longitude) < 1e-6) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A driving record of the account: a track file uploaded through the upload link, then its GPS
	 * fixes, five a minute apart going north at 54 km/h (about 1.35 km).
	 */
	static String drivingRecord(String account, long start) throws Exception {
		// The track file is uploaded as 64 zero bytes with "00.00" coordinates. Its points are
		// attached afterwards by addTrack under the returned cloud id.
		String record = AppRunner.linkUpload(account, "T" + start + ".gps", new byte[64], "00.00", "00.00");
		double[][] fixes = new double[5][];
		for (int i = 0; i < 5; i++) {
			// Point i lies i × 0.00303° north of the start and i × 22 500 ms after it. The four
			// steps cover 0.01212° of latitude, about 1.35 km, in 90 s, which is 54 km/h; the
			// fourth value, 54, matches the top speed the screens show.
			fixes[i] = new double[] { 22.54 + i * 0.00303, 114.05, 0, 54, start + i * 22500L };
		}
		CloudStandIn.addTrack(record, fixes);
		return record;
	}

	/** The cloud's user id of an account, asked with a session of the cloud. */
	static String userId(String cookie, String account) throws Exception {
		// The greedy (?s).* before "id" makes the last "id":digits in the reply win. If there is
		// no match, the whole reply comes back unchanged.
		return AppRunner.cloud(cookie, "user/account/" + account, null).replaceFirst("(?s).*\"id\":(\\d+).*", "$1");
	}

	/** The list row (or grid cell) that holds the view. */
	static View row(View v) {
		// The view must sit inside an AdapterView. The climb stops at the child whose parent is
		// the list or grid, which is the row or cell itself.
		while (!(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** The cloud's id of the file named in a share list's fileEntry. */
	static String id(String shares, String fileName) {
		// Relies on the entry being written as "<id>":"<name>" with no spaces. For
		// …"42":"CL000020.JPG", before ends in "42": so the quote two characters from its end
		// closes the id. The search for the opening quote starts just before that one, and the
		// substring returns 42. A missing name makes at −1 and the substring throws.
		int at = shares.indexOf("\"" + fileName + "\"");
		String before = shares.substring(0, at);
		int open = before.lastIndexOf("\"", before.length() - 3);
		return before.substring(open + 1, before.length() - 2);
	}

	/** Whether the local picture list shows the picture's cell with the picture's thumbnail. */
	static boolean thumbnailShown(Activity list, File picture) {
		// The cell's label is the file name without ".JPG".
		TextView title = AppRunner.findText(list.getWindow().getDecorView(), picture.getName().replace(".JPG", ""));
		if (title == null) {
			return false;
		}
		Drawable shown = ((ImageView) row(title).findViewById(R.id.gridviewlayout_image)).getDrawable();
		List<AiproMedia> pictures = MediaLibrary.getInstance().getPictureItems();
		for (int i = 0; i < pictures.size(); i++) {
			AiproMedia media = pictures.get(i);
			if (media.getLocation().equals(picture.getPath())) {
				// The bitmaps are compared by identity, so the cell must show the very Bitmap
				// MediaLibrary holds for this file, not merely one that looks the same.
				return media.getPicture() != null && shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap() == media.getPicture();
			}
		}
		return false;
	}

	static Button buttonWithText(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			// Only the group's direct children are searched, and the text must match exactly. When
			// no child matches, an AssertionError names the missing button.
			if (v instanceof Button && ((Button) v).getText().toString().equals(text)) {
				return (Button) v;
			}
		}
		throw new AssertionError("no button " + text);
	}
}
