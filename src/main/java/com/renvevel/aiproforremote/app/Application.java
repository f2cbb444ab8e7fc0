/*
 * Sets up the app-wide singleton managers at startup and holds connection and firmware state in
 * static fields that other classes read. It also provides static toast helpers that post to a
 * Handler, and it listens for in-app broadcasts about captures, downloads and device binding. It
 * polls the ARP table to find the device on a hotspot, and it runs a session timer that checks the
 * session and logs in again. Finally, it compares the connected firmware against the server's
 * version list. initMember must run before any static helper, because it sets app and
 * toastHandler.
 */
package com.renvevel.aiproforremote.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.renvevel.aiproforcloud.jsonobject.UserLoginAddress;
import com.renvevel.aiproforcloud.networklibrary.LibNetwork;
import com.renvevel.aiproforremote.activity.MainAct;
import com.renvevel.aiproforremote.data.DeviceAllInfo;
import com.renvevel.aiproforremote.data.DeviceLinkState;
import com.renvevel.aiproforremote.fragment.RemoteFragment;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.FileDb;
import com.renvevel.aiproforremote.function.GsonDeal;
import com.renvevel.aiproforremote.function.SettingWifiSSIDOrPasswordTrace;
import com.renvevel.aiproforremote.function.SharedPreferencesDeal;
import com.renvevel.aiproforremote.function.SharedPreferencesDealRemote;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.function.networkStatus;
import com.renvevel.aiproforremote.manager.CommandSocket;
import com.renvevel.aiproforremote.manager.DeviceLinkManager;
import com.renvevel.aiproforremote.manager.DeviceWifiManager;
import com.renvevel.aiproforremote.manager.FileSocket;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.manager.MediaLibrary;
import com.renvevel.aiproforremote.manager.RemoteManager;
import com.renvevel.aiproforremote.manager.TransferFileManager;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.handmark.pulltorefresh.library.R;
import com.loopj.android.http.TextHttpResponseHandler;
import com.wheel.function.exceptionrecord.CrashHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getInstance returns the instance that initMember stores in app, so static members reach instance
 * state through it.
 */
public class Application extends BaseApplication {

	/**
	 * ToastHandler treats any other what value as a string resource id, so these two values must
	 * stay distinct from any id passed to showToast(int).
	 */
	public static final int TOAST_MSG = -1; // 短时显示Bundle中的字符串
	public static final int TOAST_MSG_LONG = -2; // 长时显示Bundle中的字符串
	public static final String STRING_KEY = "string_key"; // Bundle中toast内容的键
	/**
	 * Stays null until initMember runs; getInstance and getAppString depend on it.
	 */
	static Application app = null;
	public static String moboplayerVersion = "";
	static ToastHandler toastHandler;
	public static boolean bTest = false;
	public static String ConnectTip = ""; // 当前连接状态提示
	/**
	 * listentHotSpot replaces this with the found hotspot address, but only while it still equals
	 * 192.168.42.1.
	 */
	public static String DVR_IP = ""; // DVR_IP地址
	public static String CUR_SN = ""; // DVR序列号
	public static String DVR_VER = "2.7"; // 默认版本号
	/**
	 * Seeded from the stored "cur_ver" value. getDvrVersion treats an empty value as "no device
	 * connected".
	 */
	public static String FwVer = ""; // 当前固件版本号
	public static boolean isSTA = true;
	public static boolean isUpdateUploadFileList = false;
	FileSystemManager fileSystemManager;
	TransferFileManager transferFileManager;
	public MediaLibrary mediaLibrary;
	DeviceLinkManager deviceLinkManager;
	DeviceLinkState deviceLinkState;
	DeviceAllInfo deviceAllInfo;
	RemoteManager remoteManager;
	UserInfoRecord userInfoRecord;
	CrashHandler crashHandler;
	BroadCastApplication br_app;
	AutoLoginHandler loginHandler;
	/**
	 * The what value the session timer sends; AutoLoginHandler ignores it and runs the session
	 * check for any message.
	 */
	int LoginMessageWhat = 88;
	/**
	 * At most one progress dialog exists at a time. createDialog builds it only when this is null,
	 * progress broadcasts update it, and save-complete or transfer-failure broadcasts dismiss it
	 * and reset it to null.
	 */
	ProgressDialog pictureSaveProgressDialog;
	public static final String EXCEPTIONDIRECTORY = "/AiproException";
	public static Handler GpsHandler;
	FileDb fileDb;
	Timer timer;
	public static int HotSpotConnectNum = 0; // 连接热点时获取到不可用IP的次数
	/**
	 * listentHotSpot replaces this with a fresh Timer on each call and cancels it once a usable
	 * address is found.
	 */
	Timer timerToGetHotWifiIP; // 连接热点时定时获取IP
	@Override
	void initMember() {
		Logd("-----------application oncreate!-----");
		app = this;

		// 取FwVer初值
		SharedPreferencesDealRemote.getInstance(this);
		deviceLinkState = DeviceLinkState.getInstance();
		// With no stored "cur_ver" this is empty, and getDvrVersion then only asks the user to
		// connect.
		FwVer = SharedPreferencesDealRemote.getInstance().getKeyValue(
				"cur_ver", "");
		deviceAllInfo = DeviceAllInfo.getInstance();
		fileSystemManager = FileSystemManager.getInstance();
		transferFileManager = TransferFileManager.getInstance();
		mediaLibrary = MediaLibrary.getInstance();
		deviceLinkManager = DeviceLinkManager.getInstance();
		// The no-argument Handler binds to the Looper of the thread running initMember. Every
		// static toast helper posts here, so calling one before this line throws a
		// NullPointerException.
		toastHandler = new ToastHandler();
		loginHandler = new AutoLoginHandler();
		crashHandler = CrashHandler.getInstance();
		// The directory is set before init so that crash records go to EXCEPTIONDIRECTORY.
		crashHandler.setDirectory(EXCEPTIONDIRECTORY);
		crashHandler.init(app);
		// Holds the names of downloaded files, which the broadcast receiver inserts.
		fileDb = new FileDb(this, false);
		br_app = new BroadCastApplication();
		// Registration needs br_app, which is created on the line above.
		initReceiver();
		remoteManager = RemoteManager.getInstance();
		// remoteManager becomes the object that receives the network library's callbacks.
		LibNetwork.getInstance().setCallbackObject(remoteManager);
		userInfoRecord = UserInfoRecord.getInstance();
		userInfoRecord.init();
		// timerInit reads the stored login time and expiry, so it runs after
		// userInfoRecord.init().
		timerInit();
		timerToGetHotWifiIP = new Timer();
		super.initMember();
	}

	@Override
	void init() {
		// Uses managers fetched in initMember, so it relies on that method having already run.
		fileSystemManager.init();
		mediaLibrary.loadMediaItems(app);
		super.init();
	}

	public static Application getInstance() {
		return app;
	}

	public static String getAppString(int id) {
		// Resolves through app, so it works only after initMember has set it.
		return app.getResources().getString(id);
	}

	// 获取状态栏高度
	public int getNotificationHeight() {
		// Returns 0 when no activity is being tracked, instead of measuring.
		if (getLastActivity() == null) {
			return 0;
		}
		Rect frame = new Rect();
		getLastActivity().getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// The top of the visible display frame is the height of the status bar above it; for
		// example, a frame starting at y=72 gives 72.
		int statusBarHeight = frame.top;
		return statusBarHeight;
	}

	@Override
	public void addFirstActivity() {
		// Paired with callActivityEmpty: Wi-Fi monitoring resumes when the first activity appears
		// and pauses when none remain.
		DeviceWifiManager.getInstance().onResume();
	}

	@Override
	public void callActivityEmpty() {
		DeviceWifiManager.getInstance().onPause();
		// Also drops any in-progress Wi-Fi SSID or password change state once no activity remains.
		SettingWifiSSIDOrPasswordTrace.getInstance().clearState();
	}

	/**
	 * 显示toast提示
	 */

	public static void showToast(int resId) {
		// The resource id travels as msg.what. Because it is neither TOAST_MSG nor TOAST_MSG_LONG,
		// ToastHandler looks it up as a string.
		toastHandler.sendEmptyMessage(resId);
	}

	public static void showNetWorkConnectToast() {
		// obtainMessage takes a pooled Message that is already targeted at toastHandler.
		Message msg = toastHandler.obtainMessage();
		msg.what = TOAST_MSG;
		Bundle bundleResponseSearchInfo = new Bundle();
		bundleResponseSearchInfo.putString(STRING_KEY, "数据加载中...");
		msg.setData(bundleResponseSearchInfo);
		toastHandler.sendMessage(msg);
	}

	/**
	 * @param strContent
	 *            显示调用
	 */
	public static void showToast(String strContent) {
		Message msg = toastHandler.obtainMessage();
		msg.what = TOAST_MSG;
		Bundle bundleResponseSearchInfo = new Bundle();
		bundleResponseSearchInfo.putString(STRING_KEY, strContent);
		msg.setData(bundleResponseSearchInfo);
		toastHandler.sendMessage(msg);

	}

	/**
	 * @param strContent
	 *            长时间显示调用
	 */
	public static void showToastLong(String strContent) {
		// TOAST_MSG_LONG selects Toast.LENGTH_LONG in ToastHandler.
		Message msg = toastHandler.obtainMessage();
		msg.what = TOAST_MSG_LONG;
		Bundle bundleResponseSearchInfo = new Bundle();
		bundleResponseSearchInfo.putString(STRING_KEY, strContent);
		msg.setData(bundleResponseSearchInfo);
		toastHandler.sendMessage(msg);
	}

	// 注册广播接收器
	public void initReceiver() {
		// Each action added here has a matching branch in BroadCastApplication.onReceive.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("TAKE_PHOTO_OVER");
		intentFilter.addAction("localmedia_addnewmedia");
		intentFilter.addAction("localmedia_addnewmedia_NoUpload");
		intentFilter.addAction("file_downloading");
		intentFilter.addAction("file_download_size");
		intentFilter.addAction("thumbnail_completely");
		intentFilter.addAction("bind_device");
		intentFilter.addAction("start_download");
		intentFilter.addAction("video_complete");
		intentFilter.addAction("File_Transfer_Fail");
		// Only the app's own broadcasts: another app must not hand in a file to record and upload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(br_app, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			// Context.RECEIVER_NOT_EXPORTED is only defined from API 33, so older releases use the
			// flag-free overload.
			this.registerReceiver(br_app, intentFilter);
		}
	}

	public static void showNoDataToast() {
		Message msg = toastHandler.obtainMessage();
		msg.what = TOAST_MSG;
		Bundle bundleResponseSearchInfo = new Bundle();
		bundleResponseSearchInfo.putString(STRING_KEY, "暂无数据");
		msg.setData(bundleResponseSearchInfo);
		toastHandler.sendMessage(msg);
	}

	// 广播通知android系统扫描多媒体文件
	public void scanFileAsync(String filePath) {
		// Fire-and-forget: it asks the system media scanner to index this one file and returns
		// without waiting.
		Intent scanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		scanIntent.setData(Uri.fromFile(new File(filePath)));
		app.sendBroadcast(scanIntent);
	}

	// hot wifi
	// ------------
	private ArrayList<String> getConnectedHotIP() {
		// Reads the kernel ARP table. Each row is split on runs of spaces, with field 0 taken as
		// the IP and field 3 as the hardware address. Rows are kept in file order.
		ArrayList<String> connectedIP = new ArrayList<String>();
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader("/proc/net/arp"));
			String line;
			while ((line = br.readLine()) != null) {
				Logd(" hot wifi :line:" + line);
				String[] splitted = line.split(" +");
				// Rows with fewer than four fields are ignored.
				if ((splitted != null) && (splitted.length >= 4)) {
					String ip = splitted[0];
					String Mac = splitted[3];
					Logd("hotIP:" + ip);
					// Entries whose hardware address begins 00:00:00 are skipped, so an all-zero
					// address never yields a candidate.
					if (!Mac.isEmpty()) {
						Logd("Mac:" + Mac);
						String[] address = Mac.split(":");
						if (address[0].equals("00")
								&& address[1].equals("00")
								&& address[2].equals("00")) { // 跳过MAC前三段为00的条目
							continue;
						}
					}
					connectedIP.add(ip);
				}
			}
			br.close();
		} catch (Exception e) {
			// Any exception stops reading, and the addresses collected so far are still returned.
			e.printStackTrace();
			if (br != null) {
				try {
					br.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return connectedIP;
	}

	public void listentHotSpot() {
		timerToGetHotWifiIP = new Timer();
		// Polls immediately and then every 3000 ms until a usable address cancels the timer. The
		// last element of the list is the candidate, so a stored sta_ip, appended after the ARP
		// rows, wins when present.
		timerToGetHotWifiIP.schedule(new TimerTask() {

			@Override
			public void run() {
				Logd("---start listenhotSpot--:" + DVR_IP);
				final ArrayList<String> IPList = getConnectedHotIP();
				String staIp = SharedPreferencesDealRemote.getInstance()
						.getKeyValue("sta_ip", "");
				if (!staIp.equals("")) { // a stored sta_ip is used instead of the arp table
					IPList.add(staIp);
				}
				if (IPList.isEmpty()) { // 暂无可用IP，等待下次轮询
					return;
				}
				if ((IPList.get(IPList.size() - 1).toString().length() <= 7)
						&& DVR_IP.equals("192.168.42.1")) {// IP无效时跳过本次连接
					Logd("unusable IP:", IPList.get(IPList.size() - 1)
							.toString());
					HotSpotConnectNum++;
				} else {
					// 延时连接DVR
					TimerTask task = new TimerTask() {
						@Override
						public void run() {
							try {
								ConnectTip = "";
								// The casts assume MainAct's current fragment is a RemoteFragment;
								// any failure is ignored so that the sockets below still connect.
								if (getInstance().getLastActivityName()
										.contains("MainAct")) {
									((RemoteFragment) ((MainAct) getInstance()
											.getLastActivity()).mainFragmentManager.mCurrentFragment)
											.HandlerSend(ConnectTip);
								}
							} catch (Exception e) {
							}
							CommandSocket.getInstance().connect();
							FileSocket.getInstance().Connect();
							UtilAssist.Util_SendBroadCast("hotspotconnect");
						}
					};
					try {
						// Only addresses longer than seven characters are stored, so a short
						// candidate accepted because DVR_IP differs is never saved.
						if (IPList.get(IPList.size() - 1).toString().length() > 7) {
							SharedPreferencesDealRemote.getInstance()
									.setKeyValue("sta_ip",
											IPList.get(IPList.size() - 1));
						}
						ConnectTip = "热点连接成功！";
						if (getInstance().getLastActivityName().contains(
								"MainAct")) {
							((RemoteFragment) ((MainAct) getInstance()
									.getLastActivity()).mainFragmentManager.mCurrentFragment)
									.HandlerSend(ConnectTip);
						}
					} catch (Exception e) {
					}
					// 延时连接DVR
					Timer timer = new Timer();
					// The delay lets the DVR_IP update and startNetwork below run before the
					// sockets connect.
					timer.schedule(task, 1500);
					Logd("usable IP:", IPList.get(IPList.size() - 1) + ","
							+ DVR_IP);
					if (DVR_IP.equals("192.168.42.1")) {
						DVR_IP = IPList.get(IPList.size() - 1);
					}
					RemoteManager.getInstance().startNetwork();
					// Cancelling inside the task stops further polling after the first usable
					// address.
					timerToGetHotWifiIP.cancel();
				}
			}
		}, 0, 3000);
	}

	// ---------

	/**
	 * 获取用户登录地址（国家、省份、城市）并上报登录记录
	 */
	public void addUserLoginInfo() {
		// Chains two requests: the address lookup first, then the login record using the lookup
		// result. Failures are only logged.
		AiproInternet.requestUserLoginAddress(new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				UserLoginAddress uAddress = GsonDeal
						.jsonObjectFromString(arg2, UserLoginAddress.class);
				// Only ret == 1 leads to a login record. The address is country, province and city
				// joined by commas, for example "A,B,C".
				if (uAddress.getRet() == 1) {
					String mLoginAddress = uAddress.getCountry() + ","
							+ uAddress.getProvince() + ","
							+ uAddress.getCity();
					AiproInternet.userLoginHistory(mLoginAddress,
							new TextHttpResponseHandler() {

								@Override
								public void onSuccess(int arg0, Header[] arg1,
										String arg2) {
									Logd("-----userLoginHistory  onSuccess:"
											+ arg2);
								}

								@Override
								public void onFailure(int arg0, Header[] arg1,
										String arg2, Throwable arg3) {
									Logd("-----userLoginHistory  onFailure:"
											+ arg2);
								}
							});
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				Logd("获取地址失败");
			}
		});

	}

	// 自动登陆相关
	class AutoLoginHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			IsSessionUseble();
			super.handleMessage(msg);
		}
	}

	/**
	 * Only acts while timer is null, so repeated calls never create a second schedule;
	 * timerDestory resets it. All times are in seconds and are converted to milliseconds for
	 * scheduling. The period equals the login expiry.
	 */
	public void timerInit() {
		if (timer == null) {
			timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					Logd("-----session TimerTask run----");
					// Seconds, matching the login time that autoLogin stores.
					long NowTime = System.currentTimeMillis() / 1000;
					long loginTime = UserInfoRecord.getInstance()
							.getLoginTime();
					// Fires only when logged in (loginTime > 0) and at least the expiry has passed
					// since login, since autoLogin may have refreshed loginTime between runs.
					if (NowTime - loginTime >= UserInfoRecord.getInstance()
							.getLoginExpires()
							&& loginTime > 0) {
						Logd("logintime:" + loginTime + "; plus:"
								+ String.valueOf(NowTime - loginTime));
						loginHandler.sendEmptyMessage(LoginMessageWhat);
					}
				}
			};
			long NowTime = System.currentTimeMillis() / 1000;
			long loginTime = UserInfoRecord.getInstance().getLoginTime();
			long plusTime = NowTime - loginTime;
			Logd("plusTime:" + plusTime);

			// Remaining time = expiry − elapsed. For example, an expiry of 7200 and a login 1200 s
			// ago give 6000 s (6000000 ms) as the first delay.
			if (loginTime > 0 && plusTime > 0
					&& ((UserInfoRecord.getInstance().getLoginExpires() - plusTime) > 0)) {
				Logd("------schedule 1:"
						+ String.valueOf(UserInfoRecord.getInstance()
								.getLoginExpires() - plusTime));
				timer.schedule(task, (UserInfoRecord.getInstance()
						.getLoginExpires()
						- plusTime) * 1000, UserInfoRecord.getInstance()
						.getLoginExpires() * 1000);
			} else if (loginTime > 0
					&& plusTime > 0
					&& (UserInfoRecord.getInstance().getLoginExpires() - plusTime) < 0) {
				timer.schedule(task, 0, UserInfoRecord.getInstance()
						.getLoginExpires() * 1000);
				Logd("------schedule 2");
			}
		}
	}

	public void IsSessionUseble() {
		// Both success outcomes end in autoLogin; on success a logout record is sent first without
		// waiting for its reply. A network failure does nothing until the next timer run.
		AiproInternet.IsUsebleOfSession(new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				NormalReturn normalReturn = GsonDeal
						.jsonObjectFromString(arg2, NormalReturn.class);
				if (normalReturn.isSuccess()) {
					AiproInternet
							.userLogoutHistory(new TextHttpResponseHandler() {

								@Override
								public void onSuccess(int arg0, Header[] arg1,
										String arg2) {
								}

								@Override
								public void onFailure(int arg0, Header[] arg1,
										String arg2, Throwable arg3) {
								}
							});
					autoLogin();
				} else {
					autoLogin();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
			}
		});
	}

	public void autoLogin() {
		Logd("getLoginUserName():"
				+ UserInfoRecord.getInstance().getLoginUserName());
		// Logs in again with the stored user name and password.
		AiproInternet.userLogin(UserInfoRecord.getInstance()
				.getLoginUserName(), UserInfoRecord.getInstance()
				.getLoginUserPassword(), new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				Logd("自动登陆succeed！");
				// Runs on every HTTP success, before the response body is checked.
				addUserLoginInfo();
				NormalReturn normalReturn = GsonDeal
						.jsonObjectFromString(arg2, NormalReturn.class);
				// Only a response whose data is "登录成功" updates the session and login time.
				if (normalReturn.getData() != null
						&& normalReturn.getData().equals("登录成功")) {

					for (int i = 0; i < arg1.length; i++) {
						Log.d("AutoLogin", "head:" + arg1.clone()[i].getName());
						// Extracts the text between the first '=' and the first ';'. For example,
						// "JSESSIONID=ABC123; Path=/" yields "ABC123".
						if (arg1.clone()[i].getName().equals("Set-Cookie")
								&& arg1.clone()[i].getValue().indexOf(
										"JSESSIONID=") != -1) {
							String sessionId = arg1.clone()[i].getValue();
							sessionId = sessionId.substring(
									sessionId.indexOf("=") + 1,
									sessionId.indexOf(";"));
							UserInfoRecord.getInstance()
									.setSessionId(sessionId);
						}
					}
					Date dt = new Date();
					// 直接获取long型的时间戳（秒）
					long lSysTime1 = dt.getTime() / 1000;
					// This seconds timestamp restarts the session timer's elapsed-time check.
					UserInfoRecord.getInstance().setLoginTime(lSysTime1);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				Logd("自动登陆失败！");
				// On failure the client returns to the logged-out state, stops network use and
				// broadcasts the timeout so listeners can react.
				UserInfoRecord.getInstance().toLogoutState();
				RemoteManager.getInstance().netWorkLogout();
				UtilAssist.Util_SendBroadCast("aiproforcloud_logout_timeout");
			}
		});

	}

	public void timerDestory() {
		if (timer != null) {
			// Setting timer back to null lets a later timerInit schedule again.
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Routes each registered action: capture notices offer a download dialog, progress actions
	 * drive pictureSaveProgressDialog, and saved files are recorded in fileDb and possibly
	 * uploaded. bind_device triggers a silent firmware check.
	 */
	class BroadCastApplication extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logd("-------------BroadCastApplication:" + intent.getAction());
			if (intent.getAction().equals("TAKE_PHOTO_OVER")) {
				Logd("---------------TAKE_PHOTO_OVER--- "
						+ intent.getStringExtra("key_string"));
				// Requires the "download_by_takePhoto" preference (default on) and a non-empty
				// path. Only the base name is kept, for example "/a/b/IMG1.JPG" becomes
				// "IMG1.JPG".
				if (SharedPreferencesDeal.getInstance().getKeyValue(
						"download_by_takePhoto", true)
						&& (!intent.getStringExtra("key_string").equals(""))) {
					String fileName = intent.getStringExtra("key_string");
					fileName = fileName.substring(fileName.lastIndexOf('/') + 1);
					createDialog(fileName, "下载刚才拍摄的照片");
					DeviceAllInfo.getInstance().addPicture(fileName);
				}
			} else if (intent.getAction().equals("video_complete")) {
				Logd("---------------video generate--- "
						+ intent.getStringExtra("key_string"));
				if (SharedPreferencesDeal.getInstance().getKeyValue(
						"download_by_takePhoto", true)
						&& (!intent.getStringExtra("key_string").equals(""))) {
					String fileName = intent.getStringExtra("key_string");
					fileName = fileName.substring(fileName.lastIndexOf('/') + 1);
					createDialog(fileName, "下载刚才拍摄的微视频");
					DeviceAllInfo.getInstance().addNormalVideo(fileName);
				}
			} else if (intent.getAction().equals("start_download")) {
				// Unlike the capture actions, this shows the dialog without consulting the
				// preference.
				String fileName = intent.getStringExtra("key_string");
				fileName = fileName.substring(fileName.lastIndexOf('/') + 1);
				createDialog(fileName, "下载断开DVR后的新文件");
			} else if (intent.getAction().equals("localmedia_addnewmedia")
					|| intent.getAction().equals(
							"localmedia_addnewmedia_NoUpload")) {
				// A saved file ends the current download, so the progress dialog is closed.
				if (pictureSaveProgressDialog != null) {
					pictureSaveProgressDialog.dismiss();
					pictureSaveProgressDialog = null;
				}
				String filename = intent.getStringExtra("key_string");
				Logd("-------Application-----BROADCAST_LOCALMEDIA_ADDNEWMEDIA----"
						+ filename);
				// 将新下载的文件的文件名写入到fileDb中
				de.greenrobot.daoexample.File file = new de.greenrobot.daoexample.File();
				// Stored as the upper-cased base name, for example "/a/b/img_01.jpg" becomes
				// "IMG_01.JPG".
				file.setFileName(filename.substring(
						filename.lastIndexOf('/') + 1, filename.length())
						.toUpperCase());
				file.setIsDownload(true);
				fileDb.insert(file);
				// Only names containing ".JPG" in any case qualify for upload. The NoUpload action
				// records the file but never uploads it.
				if (filename.toUpperCase().contains(".JPG")) {// 图片自动上传
					Logd("-------Application-----insert file--"
							+ filename.substring(filename.lastIndexOf('/') + 1,
									filename.length()));
					if (!intent.getAction().equals(
							"localmedia_addnewmedia_NoUpload")) {
						// "upload_auto" gates uploading. When "upload_forbid" is also set, upload
						// happens only while the network status is neither 2 nor 3; otherwise it
						// always happens.
						if (SharedPreferencesDealRemote.getInstance()
								.getKeyValue("upload_auto", true)) {
							if (SharedPreferencesDealRemote.getInstance()
									.getKeyValue("upload_forbid", true)) {
								networkStatus status = new networkStatus();
								if (status.getNetStatus() != 2
										&& status.getNetStatus() != 3) {
									remoteManager
											.uploadFile(
													new ArrayList<String>(Arrays
															.asList(new String[] { filename })),
													"", "",
													1,
													getLastActivity(), false);
								}
							} else {
								remoteManager
										.uploadFile(
												new ArrayList<String>(Arrays
														.asList(new String[] { filename })),
												"", "",
												1,
												getLastActivity(), false);
							}
						}

					}

				}
			} else if (intent.getAction().equals("file_download_size")) {
				if (pictureSaveProgressDialog != null) {
					Logd("---------BROADCAST_DOWNLOAD_SIZE:"
							+ intent.getIntExtra("key_int", -1));
					// key_int supplies the total, and it is -1 when the extra is missing.
					pictureSaveProgressDialog.setMax(intent.getIntExtra(
							"key_int", -1));
				}
			} else if (intent.getAction().equals("file_downloading")) {
				if (pictureSaveProgressDialog != null) {
					pictureSaveProgressDialog.setProgress(intent.getIntExtra(
							"key_int", -1));
				}
			} else if (intent.getAction().equals("File_Transfer_Fail")) {
				if (pictureSaveProgressDialog != null) {
					pictureSaveProgressDialog.dismiss();
					pictureSaveProgressDialog = null;
				}
			} else if (intent.getAction().equals("bind_device")) {
				Logd("---------BROADCAST_BIND_DEVICE-----");
				// showTip is false, so a binding reports nothing unless newer firmware is found.
				getDvrVersion(false);
				// 如果选中就在绑定完设备时开启拍照下载
				if (SharedPreferencesDealRemote.getInstance().getKeyValue(
						"download_by_takePhoto", true)) {
					DeviceAllInfo.getInstance().pathTransform("photo.txt");
					DeviceAllInfo.getInstance().pathTransform("share.txt");
				}
			}
		}

		/**
		 * @param fileName
		 * @param message
		 *            拍照下载提示框，显示文件名字的同时显示提示内容和下载进度
		 */
		private void createDialog(String fileName, String message) {
			// Builds a dialog only when none is open, the top activity is alive and its name
			// contains ".MainAct". Otherwise the caller still records the file, but no dialog
			// appears.
			Logd("--------" + fileName);
			if (getLastActivity() != null
					&& pictureSaveProgressDialog == null
					&& !getLastActivity().isFinishing()
					&& getLastActivityName().contains(".MainAct")) {
				Logd("----getLastActivity-:" + getLastActivityName());
				if (pictureSaveProgressDialog != null) {
					pictureSaveProgressDialog.dismiss();
				}
				pictureSaveProgressDialog = new ProgressDialog(getLastActivity());
				pictureSaveProgressDialog
						.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pictureSaveProgressDialog.setCancelable(false);
				pictureSaveProgressDialog.setCanceledOnTouchOutside(false);
				pictureSaveProgressDialog.setIcon(R.drawable.ic_launcher);
				pictureSaveProgressDialog.setTitle(message);
				pictureSaveProgressDialog.setMessage(fileName);
				pictureSaveProgressDialog.show();
				// The initial maximum stays until a file_download_size broadcast replaces it.
				pictureSaveProgressDialog.setMax(200000);
				pictureSaveProgressDialog.setProgress(0);
			}
		}
	}

	/**
	 * 用来显示Toast信息
	 */
	class ToastHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// The what value selects the toast: -1 shows the bundled text briefly, -2 shows it
			// longer, and anything else is treated as a string resource id.
			if (msg.what == TOAST_MSG) {
				Toast.makeText(app,
						msg.getData().getString(STRING_KEY),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == TOAST_MSG_LONG) {
				Toast.makeText(app, msg.getData().getString(STRING_KEY),
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(app, getAppString(msg.what),
						Toast.LENGTH_SHORT).show();
			}
			super.handleMessage(msg);
		}
	}

	public void getDvrVersion(final boolean showTip) {
		// Two gates run before any request: an empty FwVer only warns, and FwVer must contain
		// "397." or "591A.".
		if (FwVer.isEmpty()) {
			if (showTip) {
				showToast("请连接DVR以便正确获取当前固件版本号");
			}
			Application.getInstance().Logd("请连接DVR以便正确获取当前固件版本号");
		} else if (!FwVer.contains("397.") && !FwVer.contains("591A.")) {// 判断产品型号
			if (showTip) {
				showToast("当前产品号不对，无法更新");
			}
		} else {
			// 发起网络请求
			AiproInternet.getDvrVersion(new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					try {
						JSONObject jsonObj = new JSONObject(responseString);
						if (jsonObj.getBoolean("success")) {
							String strProduct;
							String verStr = "";
							String targetProduct = "";
							// The firmware suffix is the text after the last '.'. For example,
							// "X.397.15091511" gives "15091511".
							String VersionNum = FwVer.substring(
									FwVer.lastIndexOf(".") + 1, FwVer.length());
							if (FwVer.contains("397.")) {// 按版本号区分M17W与M17W-costdown
								if (VersionNum.equals("15090216")) {
									targetProduct = "M17W";
								} else if (VersionNum.equals("15090217")
										|| VersionNum.equals("15091511")) {
									targetProduct = "M17W-costdown";
								}
								if (!VersionNum.isEmpty()) {// 版本号为偶数对应costdown，奇数对应M17W
									// Whenever the suffix is non-empty, parity decides the product
									// over the explicit matches above. For example, 15091511 is
									// odd, so the result is "M17W".
									if (Long.valueOf(VersionNum) % 2 == 0) {
										targetProduct = "M17W-costdown";
									} else {
										targetProduct = "M17W";
									}
								}
							} else if (FwVer.contains("591A.")) {
								targetProduct = "591A-renwoyou";
							}
							if (jsonObj.getJSONArray("data") != null
									&& jsonObj.getJSONArray("data").length() > 0) {
								// Each non-matching entry resets verStr, so after the loop verStr
								// is non-empty only if an entry for targetProduct was found.
								for (int i = 0; i < jsonObj.getJSONArray(
										"data").length(); i++) {
									strProduct = jsonObj.getJSONArray("data")
											.getJSONObject(i)
											.getString("product");
									verStr = jsonObj.getJSONArray("data")
											.getJSONObject(i)
											.getString("version");
									if (!strProduct.isEmpty()
											&& strProduct.equals(targetProduct)) {
										// An exact match with FwVer records the suffix as newest
										// and stops. Any other version counts as an update.
										if (FwVer.equals(verStr)) {
											if (showTip) {
												showToast("当前已是最新版本");
											}
											Application
													.getInstance()
													.Logd("当前已是最新版本");
											SharedPreferencesDealRemote
													.getInstance()
													.setKeyValue(
															"newest_ver",
															verStr.substring(
																	verStr.lastIndexOf(".") + 1,
																	verStr.length()));
											return;
										}
										break;
									}
									verStr = "";
								}
							}
							if (verStr.isEmpty()) {
								Logd("获取版本信息为空");
							} else {// 保存最新版本号，供升级操作使用
								// Stores only the server version's suffix, for example
								// "397.15100100" becomes "15100100", for later upgrade steps.
								SharedPreferencesDealRemote
										.getInstance()
										.setKeyValue(
												"newest_ver",
												verStr.substring(
														verStr.lastIndexOf(".") + 1,
														verStr.length()));
								String tipMsg;
								// A status other than 1 selects the "not on Wi-Fi" prompt.
								if (new networkStatus().getNetStatus() != 1) {
									tipMsg = "您当前的网络不在wifi中,确定下载？";
								} else {
									tipMsg = "您当前的网络在wifi中,确定下载？";
								}
								final String final_verStr = verStr;
								final String final_targetProduct = targetProduct;
								AlertDialog dialog = new AlertDialog.Builder(
										getLastActivity())
										.setTitle("检查到有新的固件版本")
										.setMessage(tipMsg)
										.setIcon(R.drawable.ic_launcher)
										.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														ProgressDialog dialogHint = new ProgressDialog(
																getLastActivity());
														dialogHint
																.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
														dialogHint
																.setCancelable(false);
														dialogHint
																.setCanceledOnTouchOutside(false);
														dialogHint
																.setTitle("更新");
														dialogHint
																.setMessage("下载更新包...");
														dialogHint.show();
														// Starts the package download with the server's
														// version and product; dialogHint shows its
														// progress.
														AiproInternet
																.UpdateDvrDownload(
																		dialogHint,
																		final_verStr,
																		final_targetProduct);
														dialog.dismiss();
													}
												})
										.setNegativeButton(
												"取消",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												}).create();
								dialog.show();
							}
						} else {
							Logd("----noSucceed---");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					// This failure toast appears even when showTip is false.
					showToast("获取服务器最新固件版本号失败，请切换网络到我的栏目进行检查更新");
				}
			});
		}
	}

}
