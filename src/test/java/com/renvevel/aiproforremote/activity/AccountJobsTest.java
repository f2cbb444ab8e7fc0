/*
 * Drives the account screens reached from the Mine tab through Robolectric, and checks each result
 * both on screen and by asking the cloud directly through AppRunner and CloudStandIn. Each test
 * starts the app through mine(), moves between activities by clicking views, and picks up the next
 * activity with AppRunner.next. It waits for background work with AppRunner.idleUntil polls, each
 * bounded by a timeout in milliseconds. UserInfoRecord, ThumbnailCache and SharedPreferenceManager
 * are singletons shared across screens and across tests, so tests set the login time or read these
 * records to steer and observe the app. The static helpers at the end fill the shared
 * register/reset form, read its tip, make touch gestures and query the cloud's photo endpoint.
 */
package com.renvevel.aiproforremote.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.wheel.test.WheelView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.renvevel.aiproforremote.AppRunner;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.function.SharedPreferenceManager;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.renvevel.aiproforremote.unistrong.R;

import java.awt.Color;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import standin.cloud.CloudStandIn;

/**
 * The account jobs from the Mine tab against the cloud stand-in: register, log in (and again by itself at the
 * next start), forgotten password, change password, profile, log out, and the errors the forms show.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * The text of the Mine tab's login label while no user is logged in.
	 */
	static final String NOT_LOGGED_IN = "未登录";

	@Test
	public void registerWithTheSmsCodeMakesTheAccountAndLogsIn() throws Exception {
		// A user record left by an earlier test would otherwise let this start log in by itself,
		// and the label check below would fail.
		noLoginYet();
		MainAct main = mine();
		assertEquals(NOT_LOGGED_IN, text(main, R.id.tv_loginOrOut));
		// an account with a head image logs out; the login screen that opens registers a new one without
		logIn(main, AppRunner.cloudAccount("secret1"), "secret1");
		// The avatar key is head_image_ plus the user id. Waiting for it means the first account's
		// image is cached before logout, so the default-photo check at the end shows it was not
		// carried over to the new account.
		AppRunner.idleUntil("the avatar", 5000, () -> ThumbnailCache.getInstance()
				.getThumbFromCache("head_image_" + UserInfoRecord.getInstance().getLoginUserId()) != null);
		// Logging out opens LoginAct. The test keeps hold of it so it can back out to Mine after
		// registering.
		main.findViewById(R.id.tv_logout).performClick();
		// Waits up to 10000 ms for LoginAct to be the next started activity.
		LoginAct login = AppRunner.next(LoginAct.class, 10000);
		login.findViewById(R.id.fragment_login_btn_register).performClick();
		RegisterAct register = AppRunner.next(RegisterAct.class, 2000);
		// A phone number not yet registered on the cloud.
		String phone = AppRunner.newPhone();
		// Only the account is filled at first: the code field can't be filled until the cloud has
		// issued a code.
		fill(register, phone, "", "", "");
		codeButton(register).performClick();
		// CloudStandIn.smsCode stays null until the code request for this phone has reached the
		// cloud.
		AppRunner.idleUntil("the SMS code", 5000, () -> CloudStandIn.smsCode(phone) != null);
		fill(register, phone, "secret1", "secret1", CloudStandIn.smsCode(phone));
		// The agreement box must be ticked. registerAndForgotPasswordFormsShowTheirErrors shows
		// that an unticked box gives its own tip.
		register.findViewById(R.id.act_register_cb_readprotoclo).performClick();
		register.findViewById(R.id.act_register_btn_register).performClick();
		// Success closes RegisterAct after the cloud replies, so isFinishing is polled rather than
		// checked once.
		AppRunner.idleUntil("the register screen to close", 10000, register::isFinishing);

		// Checks on the cloud side that the new account takes the password, whatever the app
		// shows.
		assertNotNull(AppRunner.cloudLogin(phone, "secret1"));
		// Backing out of LoginAct and resuming Mine must show the new phone number, which proves
		// registering also logged in.
		login.findViewById(R.id.topfunctionbar_imagebtn_back).performClick();
		AppRunner.resume(main);
		assertEquals(phone, text(main, R.id.tv_loginOrOut));
		// The new account has no head image, so Mine shows the default photo resource and not the
		// previous account's cached avatar.
		assertEquals(R.drawable.user_default_photo, shadowOf(((ImageView) main.findViewById(R.id.iv_userImage)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void loginFromMineShowsNameAndAvatarAndTheNextStartLogsInAgain() throws Exception {
		String account = AppRunner.cloudAccount("secret1");
		MainAct main = mine();
		LoginAct login = openLogin(main);
		((EditText) login.findViewById(R.id.fragment_login_et_username)).setText(account);
		((EditText) login.findViewById(R.id.fragment_login_et_userpasswd)).setText("wrong1");
		// A wrong password must give the refusal toast and leave LoginAct open.
		login.findViewById(R.id.fragment_login_btn_login).performClick();
		AppRunner.idleUntil("the refusal", 10000, () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		((EditText) login.findViewById(R.id.fragment_login_et_userpasswd)).setText("secret1");
		login.findViewById(R.id.fragment_login_btn_login).performClick();
		// A correct password closes LoginAct once the cloud has answered.
		AppRunner.idleUntil("the login screen to close", 10000, login::isFinishing);
		AppRunner.resume(main);

		assertEquals(account, text(main, R.id.tv_loginOrOut));
		// The cache key is built from the logged-in id; for example, user 42 gives head_image_42.
		int id = UserInfoRecord.getInstance().getLoginUserId();
		String key = "head_image_" + id;
		ImageView avatar = (ImageView) main.findViewById(R.id.iv_userImage);
		AppRunner.idleUntil("the avatar", 5000, () -> ThumbnailCache.getInstance().getThumbFromCache(key) != null);
		// assertSame means Mine shows the very bitmap object held in ThumbnailCache.
		assertSame(ThumbnailCache.getInstance().getThumbFromCache(key), ((BitmapDrawable) avatar.getDrawable()).getBitmap());
		String session = UserInfoRecord.getInstance().getSessionId();
		// The cloud's photo path for this session is /photo/<id>.jpg, which shows the session is
		// live and bound to this user.
		assertEquals("/photo/" + id + ".jpg", photoPathFor(session));

		// the next start, after the session's time ran out
		UserInfoRecord.getInstance().setLoginTime(System.currentTimeMillis() / 1000 - 3600);
		// AppRunner.restart starts the app again with the same user record, so the login-time
		// check runs at startup.
		AppRunner.restart();
		// A changed session id shows the app logged in again by itself with the saved account.
		AppRunner.idleUntil("the login by itself", 10000, () -> !session.equals(UserInfoRecord.getInstance().getSessionId()));
		// The new session belongs to the same user.
		assertEquals("/photo/" + id + ".jpg", photoPathFor(UserInfoRecord.getInstance().getSessionId()));
		assertEquals(account, text(mine(), R.id.tv_loginOrOut));

		// a start 3 s before the session's time runs out: the check waits for the expiry, then logs in again
		String kept = UserInfoRecord.getInstance().getSessionId();
		// A login time of now minus the expiry plus 3 leaves the session 3 s to live. For example,
		// with an expiry of 3600 the login time is 3597 s in the past.
		UserInfoRecord.getInstance().setLoginTime(System.currentTimeMillis() / 1000 - UserInfoRecord.getInstance().getLoginExpires() + 3);
		AppRunner.restart();
		// After 1 s the session is still valid, so no new login may have happened yet.
		AppRunner.idle(1000);
		assertEquals(kept, UserInfoRecord.getInstance().getSessionId());
		// Within 10 s the expiry passes, and the session id must then change.
		AppRunner.idleUntil("the login at the expiry", 10000, () -> !kept.equals(UserInfoRecord.getInstance().getSessionId()));
	}

	@Test
	public void forgotPasswordResetsItWithTheSmsCodeAndLogsInWithTheNewOne() throws Exception {
		// The account exists on the cloud before the app starts; noLoginYet keeps that start
		// logged out.
		String account = AppRunner.cloudAccount("secret1");
		noLoginYet();
		MainAct main = mine();
		LoginAct login = openLogin(main);
		// The reset screen is reached from LoginAct and uses the same form ids as RegisterAct.
		login.findViewById(R.id.fragment_login_btn_forgetPWD).performClick();
		FindPwd find = AppRunner.next(FindPwd.class, 2000);
		fill(find, account, "", "", "");
		// The code is requested for an existing account here, unlike at registration.
		codeButton(find).performClick();
		AppRunner.idleUntil("the SMS code", 5000, () -> CloudStandIn.smsCode(account) != null);
		// The new password secret2 is sent along with the code the cloud issued.
		fill(find, account, "secret2", "secret2", CloudStandIn.smsCode(account));
		find.findViewById(R.id.act_register_btn_register).performClick();
		AppRunner.idleUntil("the reset screen to close", 10000, find::isFinishing);

		// The old password must no longer work on the cloud, and the new one must.
		assertNull(AppRunner.cloudLogin(account, "secret1"));
		assertNotNull(AppRunner.cloudLogin(account, "secret2"));
		// Resetting also leaves the user logged in, so Mine shows the account after backing out of
		// LoginAct.
		login.findViewById(R.id.topfunctionbar_imagebtn_back).performClick();
		AppRunner.resume(main);
		assertEquals(account, text(main, R.id.tv_loginOrOut));
	}

	@Test
	public void changePasswordChecksTheNewOneAndSavesItOnTheCloudAndThePhone() throws Exception {
		String account = AppRunner.cloudAccount("secret1");
		MainAct main = mine();
		logIn(main, account, "secret1");
		// While logged in, the same label opens UserBasicInfoAct instead of LoginAct.
		main.findViewById(R.id.tv_loginOrOut).performClick();
		UserBasicInfoAct info = AppRunner.next(UserBasicInfoAct.class, 2000);
		info.findViewById(R.id.bt_changepwd).performClick();
		ChangePwd change = AppRunner.next(ChangePwd.class, 2000);

		// Each call returns the latest toast. The first three calls use a three-letter password,
		// two differing new passwords and a wrong old password, and each gets its own message.
		// Only the last set of entries succeeds.
		assertEquals("密码长度错误", save(change, "secret1", "abc", "abc"));
		assertEquals("两次密码不一致", save(change, "secret1", "secret2", "secret3"));
		assertEquals("原密码错误", save(change, "wrong1", "secret2", "secret2"));
		assertEquals("修改成功！", save(change, "secret1", "secret2", "secret2"));
		// The new password must be on the cloud, in UserInfoRecord and in the saved preferences,
		// so a later automatic login uses it.
		assertNotNull(AppRunner.cloudLogin(account, "secret2"));
		assertEquals("secret2", UserInfoRecord.getInstance().getLoginUserPassword());
		assertEquals("secret2", SharedPreferenceManager.getInstance().getLoginUserPassword());
	}

	@Test
	public void profileSavesNameSignatureGenderAndWheelRegionAndUploadsTheAvatar() throws Exception {
		String account = AppRunner.newPhone();
		// The account is registered straight on the cloud, with no head image.
		AppRunner.register(account, "secret1"); // no head image yet
		MainAct main = mine();
		logIn(main, account, "secret1");
		int id = UserInfoRecord.getInstance().getLoginUserId();
		System.setProperty("standin.place", ""); // the address lookup fails: 使用当前位置 keeps the region
		main.findViewById(R.id.tv_loginOrOut).performClick();
		UserBasicInfoAct info = AppRunner.next(UserBasicInfoAct.class, 2000);
		// One second lets the profile's place lookup run while the property is still empty.
		AppRunner.idle(1000);
		System.clearProperty("standin.place");
		// With the lookup failed, using the current place leaves the region without a place.
		assertEquals("地区：", useCurrentPlace(info));
		info.finish();
		// Reopening the profile with the property cleared lets the lookup succeed, and using the
		// current place then fills the region from it.
		main.findViewById(R.id.tv_loginOrOut).performClick();
		info = AppRunner.next(UserBasicInfoAct.class, 2000);
		AppRunner.idle(1000);
		assertEquals("地区：中国,广东,深圳", useCurrentPlace(info));
		((EditText) info.findViewById(R.id.et_name)).setText("Driver");
		((EditText) info.findViewById(R.id.et_sign)).setText("On the road");
		// The female radio is saved as gender 1, as the check on the cloud record below shows.
		info.findViewById(R.id.radioFemale).performClick();
		WheelView province = (WheelView) info.findViewById(R.id.country), city = (WheelView) info.findViewById(R.id.city);
		// Moves the finger down by a third of the wheel's height. On a 300 px wheel that is from
		// 150 to 250, which turns the province wheel to the item above.
		touch(province, province.getHeight() / 2f, province.getHeight() / 2f + province.getHeight() / 3f); // one up
		// From and to are equal, so touch sends only down and up. This makes a tap a fifth of the
		// height below the centre, which selects the next city.
		touch(city, city.getHeight() / 2f + city.getHeight() / 5f, city.getHeight() / 2f + city.getHeight() / 5f); // tap below
		assertEquals("地区：北京顺义", text(info, R.id.fragment_userbasicinfo_region));
		info.findViewById(R.id.bt_save).performClick();
		// The save is confirmed by the update toast, and the cloud is then read directly.
		AppRunner.idleUntil("the save", 5000, () -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
		// Reads the user from the cloud's user/id endpoint with no session cookie.
		JSONObject saved = new JSONObject(AppRunner.cloud(null, "user/id/" + id, null)).getJSONObject("data");
		assertEquals("Driver|On the road|1|北京顺义", saved.getString("name") + "|" + saved.getString("description") + "|"
				+ saved.getInt("gender") + "|" + saved.getString("region"));

		// An orange JPEG in the phone's DCIM folder is the file the pick result points to.
		File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/me.jpg");
		picture.getParentFile().mkdirs();
		Files.write(picture.toPath(), AppRunner.jpeg(Color.ORANGE));
		// Holds the cached avatar from before the upload, so the wait below can tell when a new
		// one replaces it.
		Bitmap cached = ThumbnailCache.getInstance().getThumbFromCache("head_image_" + id);
		info.findViewById(R.id.fragment_userbasicinfo_ib_userimage).performClick();
		// Tapping the image starts a pick intent for a result. Robolectric then returns RESULT_OK
		// with the file's Uri, as a gallery would.
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		AppRunner.idleUntil("the upload", 5000, () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		// Compared by reference: the cache entry changes once the uploaded avatar has been
		// downloaded again.
		AppRunner.idleUntil("the avatar download", 5000, () -> ThumbnailCache.getInstance().getThumbFromCache("head_image_" + id) != cached);
		// The cloud now serves non-empty image bytes for the user.
		assertTrue(photo(id).length > 0);
		// The saved user info holds the cloud's photo path.
		assertEquals("/photo/" + id + ".jpg", SharedPreferenceManager.getInstance().getUserInfo().getPhoto());
		info.findViewById(R.id.topfunctionbar_imagebtn_back).performClick();
		AppRunner.resume(main);
		// After returning, Mine shows the new cached bitmap object.
		assertSame(ThumbnailCache.getInstance().getThumbFromCache("head_image_" + id),
				((BitmapDrawable) ((ImageView) main.findViewById(R.id.iv_userImage)).getDrawable()).getBitmap());
	}

	@Test
	public void logoutFromMineEndsTheSessionAndOpensTheLoginScreen() throws Exception {
		String account = AppRunner.cloudAccount("secret1");
		MainAct main = mine();
		logIn(main, account, "secret1");
		String session = UserInfoRecord.getInstance().getSessionId();
		// The logout view is shown only while a user is logged in.
		View logout = main.findViewById(R.id.tv_logout);
		assertTrue(logout.isShown());
		logout.performClick();
		AppRunner.next(LoginAct.class, 10000);
		AppRunner.resume(main);

		// After logout the label is back to NOT_LOGGED_IN and the logout view is hidden.
		assertEquals(NOT_LOGGED_IN, text(main, R.id.tv_loginOrOut));
		assertFalse(logout.isShown());
		// The old session is ended on the cloud: asking for the photo with it gives sessionTimeout
		// as the error.
		assertEquals("sessionTimeout", photoPathFor(session));
	}

	@Test
	public void registerAndForgotPasswordFormsShowTheirErrors() throws Exception {
		String account = AppRunner.cloudAccount("secret1");
		MainAct main = mine();
		LoginAct login = openLogin(main);
		login.findViewById(R.id.fragment_login_btn_register).performClick();
		RegisterAct register = AppRunner.next(RegisterAct.class, 2000);
		String phone = AppRunner.newPhone();
		// With no account entered, asking for a code shows a phone-number tip.
		codeButton(register).performClick();
		assertEquals("请输入正确的手机号", tip(register));
		// Each submit breaks one rule: an empty account, a three-letter password, differing
		// passwords, and then the unticked agreement box. The box is ticked only after its own tip
		// has been seen.
		assertEquals("账号格式错误", submit(register, "", "secret1", "secret1", "1234"));
		assertEquals("密码长度错误", submit(register, phone, "abc", "abc", "1234"));
		assertEquals("两次密码不一致", submit(register, phone, "secret1", "secret2", "1234"));
		assertEquals("请同意用户协议", submit(register, phone, "secret1", "secret1", "1234"));
		register.findViewById(R.id.act_register_cb_readprotoclo).performClick();
		// wrongCode requests a real code and returns a different one, so only the code check can
		// fail.
		assertEquals("验证码错误", submit(register, phone, "secret1", "secret1", wrongCode(register, phone)));
		// No account was created by the failed attempts.
		assertNull(AppRunner.cloudLogin(phone, "secret1"));

		register.findViewById(R.id.topfunctionbar_imagebtn_back).performClick();
		login.findViewById(R.id.fragment_login_btn_forgetPWD).performClick();
		FindPwd find = AppRunner.next(FindPwd.class, 2000);
		// The reset form gives the same tips for the account, password-length and match rules, and
		// this test never touches an agreement box on it.
		assertEquals("账号格式错误", submit(find, "", "secret2", "secret2", "1234"));
		assertEquals("密码长度错误", submit(find, account, "abc", "abc", "1234"));
		assertEquals("两次密码不一致", submit(find, account, "secret2", "secret3", "1234"));
		assertEquals("验证码错误", submit(find, account, "secret2", "secret2", wrongCode(find, account)));
		// The failed resets leave the old password working.
		assertNotNull(AppRunner.cloudLogin(account, "secret1"));
	}

	/** No login on this phone yet: the user record outlives the storage of the test before. */
	static void noLoginYet() {
		// The tests rely on a zero login time making the next start show NOT_LOGGED_IN.
		UserInfoRecord.getInstance().setLoginTime(0);
	}

	/** A freshly started app on its Mine tab. */
	static MainAct mine() throws Exception {
		// Clicking the settings item opens the Mine tab; idling 200 ms lets it finish its layout.
		MainAct main = AppRunner.launch();
		main.findViewById(R.id.fragment_item_setting).performClick();
		AppRunner.idle(200);
		return main;
	}

	/**
	 * Useful only while logged out: when a user is logged in, the same label opens
	 * UserBasicInfoAct.
	 */
	static LoginAct openLogin(MainAct main) throws Exception {
		main.findViewById(R.id.tv_loginOrOut).performClick();
		return AppRunner.next(LoginAct.class, 2000);
	}

	/** Logs in on the login screen opened from Mine; the phone then returns to Mine. */
	static void logIn(MainAct main, String account, String password) throws Exception {
		// Puts the account and password into LoginAct's fields.
		LoginAct login = openLogin(main);
		((EditText) login.findViewById(R.id.fragment_login_et_username)).setText(account);
		((EditText) login.findViewById(R.id.fragment_login_et_userpasswd)).setText(password);
		login.findViewById(R.id.fragment_login_btn_login).performClick();
		// Resuming Mine afterwards lets the test read Mine's views after it has come back to the
		// front.
		AppRunner.idleUntil("the login screen to close", 10000, login::isFinishing);
		AppRunner.resume(main);
	}

	static String useCurrentPlace(UserBasicInfoAct info) {
		// Opens the region popup and clicks tv_update in the latest PopupWindow, then returns the
		// region text this leaves.
		info.findViewById(R.id.fragment_userbasicinfo_region).performClick();
		shadowOf(Application.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_update).performClick();
		return text(info, R.id.fragment_userbasicinfo_region);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The register and reset screens' "get check code" button, beside the code field. */
	static View codeButton(Activity form) {
		// The button is reached as the second child (index 1) of the code field's parent, so this
		// depends on that layout order.
		return ((ViewGroup) form.findViewById(R.id.act_register_et_CheckCode).getParent()).getChildAt(1);
	}

	/**
	 * Sets all four fields of the shared register/reset layout; empty strings clear earlier
	 * entries.
	 */
	static void fill(Activity form, String account, String password, String again, String code) {
		((EditText) form.findViewById(R.id.act_register_et_account)).setText(account);
		((EditText) form.findViewById(R.id.act_register_et_password)).setText(password);
		((EditText) form.findViewById(R.id.act_register_et_password_affirm)).setText(again);
		((EditText) form.findViewById(R.id.act_register_et_CheckCode)).setText(code);
	}

	/** The tip the register or reset form shows after its button is tapped with these entries. */
	static String submit(Activity form, String account, String password, String again, String code) throws Exception {
		TextView tip = (TextView) form.findViewById(R.id.act_register_autohidetip).findViewById(R.id.autohidetip_layout_tv_tip);
		// Clearing the tip first lets the wait below see a new tip even when it repeats the last
		// text.
		tip.setText("");
		fill(form, account, password, again, code);
		form.findViewById(R.id.act_register_btn_register).performClick();
		// Polls for up to 5 s until the tip has any text.
		AppRunner.idleUntil("a tip", 5000, () -> tip.length() > 0);
		return tip(form);
	}

	static String tip(Activity form) {
		View tip = form.findViewById(R.id.act_register_autohidetip);
		// The tip must be visible, so text left over in a hidden tip can't pass.
		assertTrue(tip.isShown());
		return ((TextView) tip.findViewById(R.id.autohidetip_layout_tv_tip)).getText().toString();
	}

	/** Asks the cloud for a code for the account and gives one that differs from it. */
	static String wrongCode(Activity form, String account) throws Exception {
		((EditText) form.findViewById(R.id.act_register_et_account)).setText(account);
		// The code button reads the account field, which is why that field is set first.
		codeButton(form).performClick();
		AppRunner.idleUntil("the SMS code", 5000, () -> CloudStandIn.smsCode(account) != null);
		// The result always differs from the issued code: 0000, or 1111 when the issued code is
		// 0000.
		return CloudStandIn.smsCode(account).equals("0000") ? "1111" : "0000";
	}

	/** The tip or toast the change-password screen shows after saving these entries. */
	static String save(ChangePwd change, String old, String password, String again) throws Exception {
		// Resetting ShadowToast makes the wait below see only the toast from this save.
		ShadowToast.reset();
		((EditText) change.findViewById(R.id.et_oldPwd1)).setText(old);
		((EditText) change.findViewById(R.id.et_newPwd1)).setText(password);
		((EditText) change.findViewById(R.id.et_newPwd2)).setText(again);
		change.findViewById(R.id.bt_save).performClick();
		AppRunner.idleUntil("a toast", 5000, () -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** A finger down at one height of the view, moved to another, and lifted. */
	static void touch(View view, float fromY, float toY) {
		// All events share the down time t, and x is the view's horizontal centre.
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		if (toY != fromY) {
			// The two moves are 50 ms apart and pass through the midpoint. For example, 150 to 250
			// sends 200 and then 250.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, (fromY + toY) / 2, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, toY, 0));
		}
		// With toY equal to fromY only down and up are sent, which makes a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, toY, 0));
	}

	/** The head image path the cloud gives for the session's user, or the error it gives for the session. */
	static String photoPathFor(String session) throws Exception {
		// The session goes in as a JSESSIONID cookie. On success the path is in data; otherwise
		// the reply carries errorMessage.
		JSONObject reply = new JSONObject(AppRunner.cloud("JSESSIONID=" + session, "user/downloadPhoto", null));
		return reply.getBoolean("success") ? reply.getString("data") : reply.getString("errorMessage");
	}

	/** The head image the cloud keeps for the user. */
	static byte[] photo(int id) throws Exception {
		// try-with-resources closes the HTTP stream after all the bytes are read.
		try (InputStream in = new URL("http://www.devicecloud.example/photo/" + id + ".jpg").openStream()) {
			return in.readAllBytes();
		}
	}
}
