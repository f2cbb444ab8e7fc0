/*
 * Feeds raw camera reply strings to JsonParse.getAmbaResponseJsonObject and checks where each
 * value lands in the returned AmbaJsonObject. The cases cover a scalar param, top-level device
 * fields, a notification without rval, and a param array of single-key objects.
 */
package com.renvevel.aiproforremote.ambajson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Camera replies as the app reads them: a session start, the device info, a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonParseTest {

	@Test
	public void sessionStartGivesTheToken() {
		// msg_id 257 must equal MSGID_AMBA_START_SESSION, and the integer param lands in miParam.
		AmbaJsonObject o = JsonParse.getAmbaResponseJsonObject("{\"rval\":0,\"msg_id\":257,\"param\":5}");
		assertEquals(0, o.mReturnValue);
		assertEquals(AmbaJsonCommand.MSGID_AMBA_START_SESSION, o.mMsgId);
		assertEquals(5, o.miParam);
	}

	@Test
	public void deviceInfoFillsTheDeviceFields() {
		// For msg_id 11 the top-level string fields are read into mAmbaDeviceInfo instead of the
		// object itself.
		AmbaJsonObject o = JsonParse.getAmbaResponseJsonObject("{\"rval\":0,\"msg_id\":11,\"brand\":\"b\","
				+ "\"model\":\"M17W\",\"api_ver\":\"1\",\"fw_ver\":\"A.397.15090217\",\"sn\":\"SN1\",\"app_type\":\"t\",\"logo\":\"l\"}");
		assertEquals("A.397.15090217", o.mAmbaDeviceInfo.mFwVer);
		assertEquals("SN1", o.mAmbaDeviceInfo.mSN);
		assertEquals("M17W", o.mAmbaDeviceInfo.mModel);
	}

	@Test
	public void getFileCompleteNotificationGivesBytesAndMd5() {
		// The key "bytes sent" contains a space, and there is no rval, so the reply is read by its
		// type.
		AmbaJsonObject o = JsonParse.getAmbaResponseJsonObject("{\"msg_id\":7,\"type\":\"get_file_complete\","
				+ "\"param\":[{\"bytes sent\":1234},{\"md5sum\":\"abc\"}]}");
		assertEquals("get_file_complete", o.mstrType);
		assertEquals(1234, o.mNotificationBytessent);
		assertEquals("abc", o.mNotificationMd5sum);
	}

	@Test
	public void settingsArrayFillsTheSettings() {
		AmbaJsonObject o = JsonParse.getAmbaResponseJsonObject("{\"rval\":0,\"msg_id\":3,\"param\":"
				+ "[{\"camera_clock\":\"2015-09-10 15:36:27\"},{\"apk_edog\":\"on\"},"
				+ "{\"timelapse_photo\":\"off\"},{\"timelapse_photo_interval\":\"5s\"}]}");
		assertEquals("2015-09-10 15:36:27", o.mAmbaSetValue.mCameraClock);
		assertEquals("on", o.mAmbaSetValue.mEdog);
		// mVideoLogDuration is absent from the reply, so it stays null and the concatenation
		// prints "null".
		assertEquals("off|5s|null", o.mAmbaSetValue.mTimelapsePhoto + "|" + o.mAmbaSetValue.mTimelapsePhotoInterval + "|"
				+ o.mAmbaSetValue.mVideoLogDuration);
		// mAmbaDeviceInfo stays null for a reply that is not device info.
		assertNull(o.mAmbaDeviceInfo);
	}
}
