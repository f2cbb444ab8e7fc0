/*
 * Runs one cloud account from start to end under Robolectric. AppRunner sets up the phone, creates
 * the account, uploads one picture and logs in. The returned session id goes into the
 * UserInfoRecord singleton, which the later AiproInternet requests read. The test then reads the
 * account back and loads page 1 of the cloud pictures into the record's list. Last, it swaps in a
 * session the cloud does not know and expects the expiry toast and an empty list.
 */
package com.renvevel.aiproforremote.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.apache.http.Header;
import java.awt.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.renvevel.aiproforcloud.jsonobject.AccountInfo;
import com.renvevel.aiproforcloud.jsonobject.AccountInfoReturn;
import com.renvevel.aiproforcloud.jsonobject.ResourceInfo;
import com.renvevel.aiproforremote.AppRunner;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.GsonDeal;

/**
 * The rules the cloud layer rests on, through AiproInternet and UserInfoRecord as the app calls them: the
 * session the login kept goes with the next requests, whose JSON reads back into the account and cloud-file
 * objects, and a reply that the cloud no longer knows the session ("sessionTimeout") tells the user to log in.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSessionTest {

	@Test
	public void theKeptSessionReadsBackTheAccountAndItsCloudFilesUntilTheCloudNoLongerKnowsIt() throws Exception {
		AppRunner.preparePhone();
		String account = AppRunner.cloudAccount("secret1");
		AppRunner.linkUpload(account, "IMG_0001.jpg", AppRunner.jpeg(Color.BLUE), "113.9", "22.5");
		UserInfoRecord record = UserInfoRecord.getInstance();
		record.setLoginUserNameAndPassword(account, "secret1", true);
		record.setSessionId(AppRunner.cloudLogin(account, "secret1"));

		String[] reply = new String[1];
		AiproInternet.getUserInfo(new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, String body) {
				reply[0] = body;
			}

			@Override
			public void onFailure(int status, Header[] headers, String body, Throwable error) {
				reply[0] = "failed: " + error;
			}
		});
		AppRunner.idleUntil("the account", 5000, () -> reply[0] != null);
		AccountInfo info = GsonDeal.jsonObjectFromString(reply[0], AccountInfoReturn.class).getData();
		// The account name is expected as both the user account and the phone number, and the
		// photo path is built from the server id, e.g. id 7 gives "/photo/7.jpg". Gender 0 is
		// expected.
		assertEquals(account + "|" + account + "|/photo/" + info.getId() + ".jpg|0",
				info.getUserAccount() + "|" + info.getTelePhone() + "|" + info.getPhoto() + "|" + info.getGender());
		assertTrue(info.getId() > 0 && info.getCreateDate() != null);

		record.setAccount(info);
		record.getPhotoResource(1);
		// getPhotoResource answers later, so the test polls until the list fills rather than
		// reading it at once.
		AppRunner.idleUntil("the cloud pictures", 5000, () -> !record.getResourcePicList().isEmpty());
		ResourceInfo picture = record.getResourcePicList().get(0);
		assertEquals("IMG_0001.jpg 113.9 22.5", picture.getFileName() + " " + picture.getLongitude() + " " + picture.getLatitude());
		// The upload time is in milliseconds, so this checks that the picture was stored within
		// the last minute.
		assertTrue(picture.getId() != null && System.currentTimeMillis() - picture.getUploadTime() < 60000);

		record.setSessionId("EXPIRED");
		record.getPhotoResource(1);
		AppRunner.idleUntil("the notice", 5000, () -> "用户登录信息过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		// The earlier picture must not survive the rejected page-1 request.
		assertTrue(record.getResourcePicList().isEmpty());
	}
}
