/*
 * Runs the "mine" tab: on resume it shows the login name and avatar or a logged-out state, and
 * routes clicks from its buttons to other activities, to logout, and to DVR firmware updates. The
 * update path asks the server for the newest version and offers a download. It can also push a
 * local package, together with android_update.txt, to the DVR over the command socket. initMember
 * registers this fragment with MainAct as the ICallbackUpdateComplete, so push progress arrives
 * through SetMaxValue, SetProgress and callback. Those three methods act on the shared
 * progressDialog field. clickEvent must exist before findWidget attaches it to the views.
 */
package com.renvevel.aiproforremote.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.renvevel.aiproforremote.activity.AboutAct;
import com.renvevel.aiproforremote.activity.CommonSetAct;
import com.renvevel.aiproforremote.activity.HelpAct;
import com.renvevel.aiproforremote.activity.LoginAct;
import com.renvevel.aiproforremote.activity.MainAct;
import com.renvevel.aiproforremote.activity.MineCamera;
import com.renvevel.aiproforremote.activity.Mine_Collect;
import com.renvevel.aiproforremote.activity.Mine_Share;
import com.renvevel.aiproforremote.activity.ShopAct;
import com.renvevel.aiproforremote.activity.UserBasicInfoAct;
import com.renvevel.aiproforremote.ambajson.AmbaJsonCommand;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.MainFragment;
import com.renvevel.aiproforremote.appinterface.ICallbackUpdateComplete;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.AmbaDeviceCommand;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.function.GsonDeal;
import com.renvevel.aiproforremote.function.NetImage;
import com.renvevel.aiproforremote.function.SharedPreferencesDealRemote;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.function.networkStatus;
import com.renvevel.aiproforremote.manager.CommandSocket;
import com.renvevel.aiproforremote.manager.FileSocket;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.manager.RemoteManager;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.renvevel.aiproforremote.unistrong.R;
import com.renvevel.aiproforremote.widget.RoundAngleImageView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.jboss.netty.channel.ChannelFuture;
import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends MainFragment implements ICallbackUpdateComplete{

	Button							bt_set;
	Button							bt_camera, bt_shop, bt_help, bt_about, bt_update, bt_share, bt_collect,bt_update_dvr,bt_update_dvr2;
	LinearLayout					ll_userImage;
	RoundAngleImageView				iv_userImage;
	/**
	 * Loader for the avatar; onResume hands it the image URL, the cache key and iv_userImage.
	 */
	NetImage						UserImage;/** 用户图像 */
	public ArrayList<String>		mStrList;
	TextView						tv_loginOrOut, tv_logout;/**登陆或登出标志*/

	ClickEvent						clickEvent;
	/**
	 * Shared by both push confirmations and the three update callbacks. It stays null until a push
	 * is confirmed while the command socket is connected, and each such confirmation replaces it.
	 */
	ProgressDialog progressDialog;
	public MineFragment() {
		// The tab title comes from a string resource resolved at construction.
		super(Application.getAppString(R.string.aipro_title_setting));
	}

	@Override
	public void onResume() {
		// Seconds since the epoch, so the stored login time and expiry must also be in seconds for
		// the comparison below to work.
		long NowTime = System.currentTimeMillis() / 1000;
		long loginTime = UserInfoRecord.getInstance().getLoginTime();
		// Login counts as valid only when the elapsed time is under the expiry, a login time
		// exists, there was no manual logout and the user id is positive. For example, a login at
		// 1000 with expiry 3600 is valid at 4000 (3000 < 3600) but not at 5000 (4000).
		if (NowTime - loginTime < UserInfoRecord.getInstance().getLoginExpires() && loginTime > 0
				&& UserInfoRecord.getInstance().getHandLogout() == 0 && UserInfoRecord.getInstance().getLoginUserId() > 0) {
			// With an empty or null name, the text view keeps whatever it last showed.
			if (UserInfoRecord.getInstance().getLoginUserName() != null && !UserInfoRecord.getInstance().getLoginUserName().isEmpty()) {
				tv_loginOrOut.setText(UserInfoRecord.getInstance().getLoginUserName());
			}
			tv_logout.setVisibility(View.VISIBLE);
			// The key is per account, e.g. user id 42 gives "head_image_42"; the same key is
			// passed to NetImage below.
			String userIdHead = "head_image_" + UserInfoRecord.getInstance().getLoginUserId();
			if (ThumbnailCache.getInstance().getThumbFromCache(userIdHead) != null) {
				Logd("-----------has Head_Image_key cache");
				iv_userImage.setImageBitmap(ThumbnailCache.getInstance().getThumbFromCache(userIdHead));
			} else {
				Logd("-----------no Head_Image_key cache");
				// The photo is fetched from the network only when there is no cached bitmap and
				// the account has a photo path. That path is appended to the fixed host prefix.
				// Without either, the default picture replaces another account's.
				if (UserInfoRecord.getInstance().getAccountInfo() != null
						&& UserInfoRecord.getInstance().getAccountInfo().getPhoto() != null) {
					UserImage.getImage("http://www.photo-host.example" + UserInfoRecord.getInstance().getAccountInfo().getPhoto(),
							getActivity(), userIdHead, iv_userImage, false);
				} else {
					iv_userImage.setImageResource(R.drawable.user_default_photo);
				}
			}
		} else {
			// This exact text is what ClickEvent compares against to decide whether the user is
			// logged out.
			tv_loginOrOut.setText(R.string.tv_nologin);
			tv_logout.setVisibility(View.GONE);
			iv_userImage.setImageResource(R.drawable.user_default_photo);
		}
		// The parent's onResume runs only after the login views are updated.
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onBack() {
		return false;
	}

	@Override
	public void initMember() {
		clickEvent = new ClickEvent();
		UserImage = new NetImage();
		((MainAct)getActivity()).iCallbackUpdateComplete = this;
	}

	@Override
	public int getLayoutViewId() {
		return R.layout.fragment_mine;
	}

	@Override
	public void initWidget() {
	}

	@Override
	public void initOther() {
	}

	@Override
	public void showFragment() {
		Logd("----MineFragment show!");
		super.showFragment();
	}

	@Override
	public void hideFragment() {
		Logd("----MineFragment hide!");
		super.hideFragment();
	}

	@Override
	public void findWidget() {
		bt_update_dvr2 = (Button) mView.findViewById(R.id.bt_update_dvr2);
		bt_update_dvr2.setOnClickListener(clickEvent);
		// The listener is attached even though the button starts hidden, so it works once
		// something makes it visible.
		bt_update_dvr2.setVisibility(View.GONE);
		bt_shop = (Button) mView.findViewById(R.id.bt_shop);
		bt_shop.setOnClickListener(clickEvent);
		bt_camera = (Button) mView.findViewById(R.id.bt_camera);
		bt_camera.setOnClickListener(clickEvent);

		bt_help = (Button) mView.findViewById(R.id.bt_help);
		bt_help.setOnClickListener(clickEvent);
		bt_about = (Button) mView.findViewById(R.id.bt_about);
		bt_about.setOnClickListener(clickEvent);

		ll_userImage = (LinearLayout) mView.findViewById(R.id.ll_userImage);
		ll_userImage.setOnClickListener(clickEvent);
		iv_userImage = (RoundAngleImageView) mView.findViewById(R.id.iv_userImage);
		iv_userImage.setOnClickListener(clickEvent);
		tv_loginOrOut = (TextView) mView.findViewById(R.id.tv_loginOrOut);
		tv_loginOrOut.setOnClickListener(clickEvent);
		tv_logout = (TextView) mView.findViewById(R.id.tv_logout);
		tv_logout.setOnClickListener(clickEvent);

		bt_set = (Button) mView.findViewById(R.id.bt_set);
		bt_set.setOnClickListener(clickEvent);

		bt_update = (Button) mView.findViewById(R.id.bt_update);
		bt_update.setOnClickListener(clickEvent);

		bt_share = (Button) mView.findViewById(R.id.bt_share);
		bt_share.setOnClickListener(clickEvent);

		bt_collect = (Button) mView.findViewById(R.id.bt_collect);
		bt_collect.setOnClickListener(clickEvent);

		bt_update_dvr = (Button) mView.findViewById(R.id.bt_update_dvr);
		bt_update_dvr.setOnClickListener(clickEvent);
	}

	/** Command to logout */
	public void logout() {
		// 加载View
		UtilAssist.ObstructControlHandler obstructControlHandler = UtilAssist.obstructTipDialog(getActivity(), R.string.title_logout_aipro,
				R.string.dialog_tip_wait);
		// 注销数据提交
		AiproInternet.userLogout(new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				
				AiproInternet.userLogoutHistory(new TextHttpResponseHandler(){

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						Logd("150321 --logout2 onSuccess -- arg2 = "+responseString);
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Logd("150321 --logout2 onFailure -- arg2 = "+responseString);
					}
					
				});		
				
				// The server's success flag only affects logging; local logout below happens
				// whatever it says.
				NormalReturn normalReturn = GsonDeal.jsonObjectFromString(responseString, NormalReturn.class);
				Logd("150323 -- normalReturn.isSuccess() = " + normalReturn.isSuccess());
				if (normalReturn.isSuccess()) {
					Logd("150323 -- fragment_userinfo_logout -- toLogoutState -- ");
				}
				
				// Setting the manual-logout flag makes the onResume check fail even if the login
				// time has not expired.
				UserInfoRecord.getInstance().setHandLogout(1);
				UserInfoRecord.getInstance().toLogoutState();
				RemoteManager.getInstance().netWorkLogout();
				// The wait dialog is hidden before the login screen is started.
				obstructControlHandler.ObstructDialogHide();
				/* 返回到登录界面 */
				Intent intentLogin = new Intent(getActivity(), LoginAct.class);
				getActivity().startActivity(intentLogin);

				Logd("150321 --logout onSuccess -- arg2 = "+responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Logd("150321 --logout onFailure -- arg2 = "+responseString);
				// On failure the local state is still cleared, but the manual-logout flag is not
				// set and the user stays on this screen with a failure toast.
				UserInfoRecord.getInstance().toLogoutState();
				Application.showToast(R.string.tip_logout_fail);
				obstructControlHandler.ObstructDialogHide();
				AiproInternet.userLogoutHistory(new TextHttpResponseHandler(){

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						Logd("150321 --logout2 onSuccess -- arg2 = "+responseString);
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Logd("150321 --logout2 onFailure -- arg2 = "+responseString);
					}
					
				});		
			}
		});
	}

	/**
	 * One listener shared by every clickable view, dispatching on the view id.
	 */
	public class ClickEvent implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			Intent intent;
			switch (view.getId()) {
			case R.id.bt_about:
				intent = new Intent(getActivity(), AboutAct.class);
				getActivity().startActivity(intent);
				break;
			case R.id.bt_collect:
				// Collect and share only require a positive user id, not the expiry check onResume
				// uses. Each opens its own activity with a different "type" extra (1 or 2).
				if (UserInfoRecord.getInstance().getLoginUserId() <= 0) {
					Application.showToast("请先登录！");
					break;
				}
				Intent collectIntent = new Intent(getActivity(), Mine_Collect.class);
				collectIntent.putExtra("type", 1);
				getActivity().startActivity(collectIntent);
				break;
			case R.id.bt_share:
				if (UserInfoRecord.getInstance().getLoginUserId() <= 0) {
					Application.showToast("请先登录！");
					break;
				}
				Intent shareIntent = new Intent(getActivity(), Mine_Share.class);
				shareIntent.putExtra("type", 2);
				getActivity().startActivity(shareIntent);
				break;
			case R.id.bt_update:
				// 连着DVR热点时无法访问服务器
				WifiInfo wifiInfo = ((WifiManager)Application.getInstance().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
				if(wifiInfo != null && wifiInfo.getSSID() != null) {
					String wifiSSID = UtilAssist.getWifiNameFromSSID(wifiInfo.getSSID());
					if(wifiSSID.indexOf("Renvevel") == 0){
						Application.showToastLong("请断开与DVR的连接，在wifi或4G网络下下载最新固件版本，下载完后再与DVR连接，点击更新固件推送最新固件升级");
						break;
					}
				}
				Application.getInstance().getDvrVersion(true);
				break;
			case R.id.bt_update_dvr:
				try {	
					// The newest version suffix saved by a server check. For 397 firmware it names
					// a file in the update directory; for 591A firmware it names a file in the 591
					// update directory.
					String newest_ver =SharedPreferencesDealRemote.getInstance().getKeyValue("newest_ver", "");
					Logd("newest_ver:" + newest_ver);

					// Only firmware strings containing "397." or "591A." may be pushed. A "397."
					// firmware without its file stops below and never falls through to the 591A
					// check.
					if(Application.FwVer.contains("397.") == false && Application.FwVer.contains("591A.") == false )
					{
						Application.showToast("当前固件型号不对");
						break;
					}else {
						if(Application.FwVer.contains("397.") && !newest_ver.equals("") && FileUtils.getInstance().isFilePathExist(FileSystemManager.getInstance().getFileUpdateDirectory()+newest_ver)){
							
						}else {
							if(Application.FwVer.contains("397.")){
								Application.showToast("没有找到更新程序");
								break;
							}else if (Application.FwVer.contains("591A.") && !newest_ver.equals("") && FileUtils.getInstance().isFilePathExist(FileSystemManager.getInstance().getFileUpdateDirectory591()+newest_ver)) {
								
							}else {
								Application.showToast("没有找到更新程序");
								break;
							}
							
						}				
						
						// Current version is the text after the last dot. For example, FwVer
						// "A.397.123" gives "123", and if newest_ver is also "123" no push is
						// offered.
						String CurVersion= Application.FwVer.substring(Application.FwVer.lastIndexOf(".")+1, Application.FwVer.length());	
						if(CurVersion.equals(newest_ver)){
							Application.showToast("当前固件版本已是最新，无需更新");
							break;
						}

					}

					AlertDialog.Builder bulider = new AlertDialog.Builder(getActivity());
					bulider.setTitle("检查到本地有新版本").setMessage("是否确认推送").setIcon(com.handmark.pulltorefresh.library.R.drawable.ic_launcher)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							//create  a progress Dialog
							if (CommandSocket.getInstance().future == null || !CommandSocket.getInstance().future.getChannel().isConnected()){
								Application.showToast("请连接DVR！");
								return;
							}else{
								 progressDialog = new ProgressDialog(getActivity());  
				                  
								 progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);  
								 progressDialog.setTitle("更新固件");  
								 progressDialog.setIcon(com.handmark.pulltorefresh.library.R.drawable.ic_launcher);  
								 progressDialog.setCancelable(false);
								 progressDialog.setCanceledOnTouchOutside(false);
								 progressDialog.setMessage("更新包推送到DVR中，请稍候...");  
								 progressDialog.show();
							}
							// The 591 directory is chosen when FwVer contains "591A". Both the
							// package and android_update.txt are checked again because the user
							// confirms later than the first check.
							String fileName=FileSystemManager.getInstance().getFileUpdateDirectory()+newest_ver;
								if(Application.FwVer.contains("591A"))		
									fileName=FileSystemManager.getInstance().getFileUpdateDirectory591()+newest_ver;
								if (!FileUtils.getInstance().isFilePathExist(fileName) || !FileUtils.getInstance().isFilePathExist(FileSystemManager.getInstance().getFileDownDirectory()+"android_update.txt")) {
									if (progressDialog != null)
										progressDialog.dismiss();
									Application.showToast("没有找到更新程序");
									return;
								}
									//停掉相关的VIEWFINDER	
									AmbaDeviceCommand.notifyUpdate();
									AmbaDeviceCommand.stopRecord();
									AmbaDeviceCommand.StopViewFinder();
									//推送android_update.txt升级文件
									try {
										int fileSize2=(int) FileUtils.getInstance().getFileSize(FileSystemManager.getInstance().getFileDownDirectory()+"android_update.txt");
										// android_update.txt is pushed first, then the package as
										// firmware1.bin in the DVR root. Each transfer is
										// described by its MD5 and a size cast to int, so sizes
										// beyond 2147483647 wrap.
										AmbaDeviceCommand.putFile(FileSocket.getInstance().getMd5ByFile(new File(FileSystemManager.getInstance().getFileDownDirectory()+"android_update.txt")), AmbaJsonCommand.ROOT_DIRECTORY+"android_update.txt",fileSize2);
										int fileSize=(int) FileUtils.getInstance().getFileSize(fileName);
										AmbaDeviceCommand.putFile(FileSocket.getInstance().getMd5ByFile(new File(fileName)), AmbaJsonCommand.ROOT_DIRECTORY+"firmware1.bin",fileSize);

										// The broadcast carries only the package size, not the
										// size of the text file.
										UtilAssist.Util_SendBroadCast("push_max_value", fileSize);
									} catch (FileNotFoundException e) {
										e.printStackTrace();
										// An MD5 read failure ends the push through callback,
										// which closes the dialog and clears startPush.
										callback();
									}
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
				} catch (Exception e) {
					e.printStackTrace();
				}



				break;
			case R.id.bt_update_dvr2:
					FileUtils fu = new FileUtils();
					// With a local package found, a disconnected DVR sends the user to system
					// Wi-Fi settings instead of pushing. Without a package, the server is asked
					// for the zip release.
					if (fu.searchUpdatePacket()) {
						ChannelFuture future = CommandSocket.getInstance().future;
						if (future == null || !future.getChannel().isConnected()){
							Intent intent5 = new Intent(Settings.ACTION_WIFI_SETTINGS);
							getActivity().startActivity(intent5);
						}else{
							updateBox2();
						}
					} else {
						getDvrVersionFromOld(true);
					}

				break;
			case R.id.bt_camera:
				intent = new Intent(getActivity(), MineCamera.class);
				getActivity().startActivity(intent);
				break;
			case R.id.bt_help:
				intent = new Intent(getActivity(), HelpAct.class);
				getActivity().startActivity(intent);
				break;
			case R.id.bt_shop:
				intent = new Intent(getActivity(), ShopAct.class);
				getActivity().startActivity(intent);
				break;
			case R.id.bt_set:
				intent = new Intent(getActivity(), CommonSetAct.class);
				getActivity().startActivity(intent);
				break;
			case R.id.tv_logout:
				logout();
				break;
			case R.id.tv_loginOrOut:
				// Routing depends on the displayed text: the logged-out string opens login, any
				// other text opens the account info.
				if (tv_loginOrOut.getText().toString().equals(getActivity().getResources().getString(R.string.tv_nologin))) {
					intent = new Intent(getActivity(), LoginAct.class);
					getActivity().startActivity(intent);
				} else {
					intent = new Intent(getActivity(), UserBasicInfoAct.class);
					getActivity().startActivity(intent);
				}
				break;
			case R.id.ll_userImage:
				// The avatar row only opens account info when logged in and does nothing
				// otherwise. Clicks on iv_userImage itself have no case and reach default.
				if (!tv_loginOrOut.getText().toString().equals(getActivity().getResources().getString(R.string.tv_nologin))) {
					intent = new Intent(getActivity(), UserBasicInfoAct.class);
					getActivity().startActivity(intent);
				}
				break;
			default:
				break;
			}
		}

		// 询问是否下载更新包
		public void createAlertDialog(final String verStr,final String targetProduct,boolean isWIFI) {
			// The Wi-Fi flag only changes the prompt text. On confirm, a cancelable progress
			// dialog is created and handed to the download together with the version and product.
			AlertDialog.Builder bulider = new AlertDialog.Builder(getActivity());
			String tip;
			if(!isWIFI)
				tip="您当前的网络不在wifi中,确定下载？";
			else 
				tip="您当前的网络在wifi中,确定下载？";
			bulider.setTitle("检查到有新版本").setMessage(tip).setIcon(com.handmark.pulltorefresh.library.R.drawable.ic_launcher)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					ProgressDialog dialogHint = new ProgressDialog(getActivity());
					dialogHint.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					dialogHint.setCancelable(true);
					dialogHint.setCanceledOnTouchOutside(true);
					dialogHint.setIcon(com.handmark.pulltorefresh.library.R.drawable.ic_launcher);
					dialogHint.setTitle("更新");
					dialogHint.setMessage("下载更新包...");
					dialogHint.show();
					AiproInternet.UpdateDvrDownload(dialogHint, verStr,targetProduct);
					dialog.dismiss();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create().show();
		}
		/**
		 * 从服务器获取DVR版本号*/
		private void getDvrVersion() {

			// Three preconditions are checked before any request: a known firmware string, a 397
			// or 591A model, and not being on the DVR hotspot.
			if (Application.FwVer.isEmpty()) {
				Application.showToast("请连接DVR以便正确获取当前固件版本号");
				return;
			}

			if(Application.FwVer.contains("397.") == false && Application.FwVer.contains("591A.") == false )
			{
				Application.showToast("当前产品号不对，无法更新");
				return;
			}
			/* 连着DVR热点时无法访问服务器 */
			WifiManager mWifiManager = ((WifiManager)Application.getInstance().getSystemService(Context.WIFI_SERVICE));
			WifiInfo wifiInfo = mWifiManager.getConnectionInfo();  
			if(wifiInfo != null && wifiInfo.getSSID() != null) {  
				String wifiSSI = null;  
				wifiSSI =wifiInfo.getSSID();	
				int index = UtilAssist.getWifiNameFromSSID(wifiSSI).indexOf("Renvevel");
				if(index == 0){
					Application.showToastLong("请断开与DVR的连接，在wifi或4G网络下下载最新固件版本，下载完后再与DVR连接，点击更新固件推送最新固件升级");
					return;
				}
			}

			AiproInternet.getDvrVersion(new TextHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					try {
						JSONObject jsonObj = new JSONObject(responseString);
						if(jsonObj.getBoolean("success"))
						{
							String verStr = "", targetProduct = "";				
							// Suffix after the last dot of FwVer. A non-empty suffix decides the
							// product by parity, overriding the explicit matches above. For
							// example, "15090216" is even and gives "M17W-costdown", while
							// "15090217" is odd and ends as "M17W".
							String VersionNum =Application.FwVer.substring(Application.FwVer.lastIndexOf(".")+1, Application.FwVer.length());				

							if(VersionNum.equals("15090216"))
								targetProduct = "M17W";
							else if( VersionNum.equals("15090217") || VersionNum.equals("15091511"))
								targetProduct = "M17W-costdown";

							if(!VersionNum.isEmpty()){
								if(Long.valueOf(VersionNum)%2 == 0)	//偶数	
									targetProduct = "M17W-costdown";
								else
									targetProduct = "M17W";
							}

							// Each entry's version is taken and then reset to empty unless its
							// product matches. After the loop verStr is non-empty only when a
							// matching entry was found, and the first match wins.
							if (jsonObj.getJSONArray("data") != null) {
								if (jsonObj.getJSONArray("data").length() > 0) {
									for (int i = 0; i < jsonObj.getJSONArray("data").length(); i++) {
										String strProduct = jsonObj.getJSONArray("data").getJSONObject(i).getString("product");
										verStr = jsonObj.getJSONArray("data").getJSONObject(i).getString("version");
										if (strProduct.isEmpty() == false && strProduct.equals(targetProduct)) {

											// This compares the full firmware string with the full
											// server version. When they match, the suffix is still
											// saved so a later local push can detect it.
											if (Application.FwVer.equals(verStr)) {
												Application.showToast("当前已是最新版本");
												/* 将版本号保存到本地 */
												SharedPreferencesDealRemote
												.getInstance()
												.setKeyValue("newest_ver",
														verStr.substring(verStr.lastIndexOf(".") + 1, verStr.length()));
												return;
											}

											break;
										}
										verStr = "";
									}
								}
							}
							if (verStr.isEmpty()) {
								Application.showToast("获取版本信息为空");
							} else {

								// Only the suffix after the last dot is stored, e.g. "x.y.20"
								// stores "20". This is the value the push button later compares
								// and uses as a file name.
								SharedPreferencesDealRemote.getInstance().setKeyValue("newest_ver",
										verStr.substring(verStr.lastIndexOf(".") + 1, verStr.length()));
								// 检查网络类型
								networkStatus netStatus=new networkStatus();
								// A status of 1 is treated as Wi-Fi; any other value gets the
								// not-on-Wi-Fi wording.
								int netType=netStatus.getNetStatus();
								if(netType!=1){
									createAlertDialog(verStr,targetProduct,false);
								}else{
									createAlertDialog(verStr,targetProduct,true);
								}

							}

						}else{
							// A response whose success flag is false is reported to the user as
							// already being the newest version.
							Application.showToast("当前已是最新版本");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

					Logd("onFailure:" + statusCode);

					Application.showToast("检查更新失败，请在wifi或4G网络下下载最新固件版本，下载完后再与DVR连接，点击更新固件推送最新固件升级");

				}
			});
		}
	}

	/**
	 * 老版本从服务器获取版本号
	 */
	public void getDvrVersionFromOld(boolean showTip){
		// Looks up the server entry whose product is exactly "M17W-zip", without checking the
		// current firmware. When one is found, it offers a non-cancelable zip download.
		AiproInternet.getDvrVersion(new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {

				try {

					JSONObject jsonObj = new JSONObject(responseString);
					if(jsonObj.getBoolean("success"))
					{
						String verStr = "", targetProduct = "";
						targetProduct="M17W-zip";
						String VersionNum =Application.FwVer.substring(Application.FwVer.lastIndexOf(".")+1, Application.FwVer.length());				

						if (jsonObj.getJSONArray("data") != null) {
							if (jsonObj.getJSONArray("data").length() > 0) {
								// Same scan as the inner class: the first exact product match
								// wins, and no match leaves verStr empty, which is only logged.
								for (int i = 0; i < jsonObj.getJSONArray("data").length(); i++) {
									String strProduct = jsonObj.getJSONArray("data").getJSONObject(i).getString("product");
									verStr = jsonObj.getJSONArray("data").getJSONObject(i).getString("version");
									if (strProduct.equals(targetProduct)) {
										break;
									}
									verStr = "";
								}
							}
						}
						
						if (verStr.isEmpty()) {
							Logd("获取版本信息为空");
						} else {

							String tipMsg;
							// 检查网络类型
							int netType=new networkStatus().getNetStatus();
							if(netType!=1){
								tipMsg="您当前的网络不在wifi中,确定下载？";
							}else{
								tipMsg="您当前的网络在wifi中,确定下载？";
							}
							final String final_verStr=verStr;
							final String final_targetProduct=targetProduct;
							new AlertDialog.Builder(getActivity()).setTitle("检查到有新的固件版本").setMessage(tipMsg)
							.setIcon(com.handmark.pulltorefresh.library.R.drawable.ic_launcher).setPositiveButton("确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									ProgressDialog dialogHint = new ProgressDialog(getActivity());
									dialogHint.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
									dialogHint.setCancelable(false);
									dialogHint.setCanceledOnTouchOutside(false);
									dialogHint.setTitle("更新");
									dialogHint.setMessage("下载更新包...");
									dialogHint.show();
									AiproInternet.UpdateDvrDownloadZip(dialogHint, final_verStr,final_targetProduct);
									dialog.dismiss();
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create().show();
						}

					}else{
						Logd("----noSucceed---");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

				Application.showToast("获取服务器最新固件版本号失败，请切换网络到我的栏目进行检查更新");

			}
		});
	}

	/**
	 * Pushes a package for 397 firmware. The product is picked by version parity, and the first
	 * file in that product's folder under the SD path is the candidate. The full FwVer is compared
	 * with that file name, and on confirm android_update.txt and the package are sent the same way
	 * as the bt_update_dvr path.
	 */
	public void updateBox2() {
		try {
			String newest_ver;
			if(Application.FwVer.contains("397.") == false)
			{
				Application.showToast("当前固件型号不对");
				return;		
			}
			String targetProduct = "";
			if(Application.FwVer.isEmpty() == false)
			{			
				String VersionNum =Application.FwVer.substring(Application.FwVer.lastIndexOf(".")+1, Application.FwVer.length());				

				if(VersionNum.equals("15090216"))
					targetProduct = "M17W";
				else if( VersionNum.equals("15090217") || VersionNum.equals("15091511"))
					targetProduct = "M17W-costdown";
				if(VersionNum.isEmpty() == false){
					if(Long.valueOf(VersionNum)%2 == 0)	//偶数	
						targetProduct = "M17W-costdown";
					else
						targetProduct = "M17W";
				}

				//检查文件是否存在
				FileUtils fileUtils2 = new FileUtils();
				String path2 = fileUtils2.getSDPATH();
				// For example, an odd suffix gives ".../Unistrong/update/M17W". If that folder
				// does not exist, it is created and the method ends with no message.
				path2 += "Unistrong/update/" + targetProduct;
				File file2 = new File(path2); // 新建一个File,传入文件夹目录
				if (file2.exists() == false) {
					file2.mkdirs();
				} else {
					// 取目录下的文件
					File[] myFile = file2.listFiles();
					// File.listFiles guarantees no order, so with several files the one chosen is
					// whichever is listed first. Stored as "product/name", e.g. "M17W/pkg".
					if (myFile.length > 0)//有文件，获取第一个
						SharedPreferencesDealRemote.getInstance().setKeyValue("newest_ver_form_old", targetProduct + "/" + myFile[0].getName());

					// When the folder is empty, the value saved by an earlier run is reused.
					newest_ver  =SharedPreferencesDealRemote.getInstance().getKeyValue("newest_ver_form_old", "");
					Logd("newest_ver:" + newest_ver);
					if(Application.FwVer.equals("") || !FileUtils.getInstance().isFilePathExist(FileSystemManager.getInstance().getFileUpdateDirectory()+newest_ver)){
						Application.showToast("没有找到更新程序！");
						return;
					}

					String CurVersion= Application.FwVer;				

					// The whole firmware string is compared with the file name after the slash,
					// e.g. "M17W/pkg" is compared as "pkg".
					if(CurVersion.equals(newest_ver.substring(newest_ver.lastIndexOf("/")+1, newest_ver.length()))){
						Application.showToast("当前固件版本已是最新，无需更新");
						return;
					}

					AlertDialog.Builder bulider = new AlertDialog.Builder(getActivity());
					bulider.setTitle("检查到本地有新版本").setMessage("是否确认推送").setIcon(com.handmark.pulltorefresh.library.R.drawable.ic_launcher)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							//create  a progress Dialog
							if (CommandSocket.getInstance().future == null || !CommandSocket.getInstance().future.getChannel().isConnected()){
								Application.showToast("请连接DVR！");
								return;
							}else{
								progressDialog = new ProgressDialog(getActivity());  

								progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);  
								progressDialog.setTitle("更新固件");  
								progressDialog.setIcon(com.handmark.pulltorefresh.library.R.drawable.ic_launcher);  
								progressDialog.setCancelable(false);
								progressDialog.setCanceledOnTouchOutside(false);
								progressDialog.setMessage("更新包推送到DVR中，请稍候...");  
								progressDialog.show();
							}
							if (!FileUtils.getInstance().isFilePathExist(FileSystemManager.getInstance().getFileDownDirectory()+"android_update.txt")) {
								if (progressDialog != null)
									progressDialog.dismiss();
								Application.showToast("没有找到更新程序");
								return;
							}
							// Marks this push as the old-397 kind before the transfer starts. Only
							// android_update.txt is checked again here; the package was checked
							// before the dialog.
							FileSocket.getInstance().updateOld397 = true;
							String fileName=FileSystemManager.getInstance().getFileUpdateDirectory()+newest_ver;
							//停掉相关的VIEWFINDER	
							AmbaDeviceCommand.notifyUpdate();
							AmbaDeviceCommand.stopRecord();
							AmbaDeviceCommand.StopViewFinder();
							//推送android_update.txt升级文件
							try {
								// Both sizes are read first. The text file is sent before the
								// package, which is named firmware1.bin, as in the bt_update_dvr
								// path.
								int fileSize=(int) FileUtils.getInstance().getFileSize(fileName);
								int fileSize2=(int) FileUtils.getInstance().getFileSize(FileSystemManager.getInstance().getFileDownDirectory()+"android_update.txt");
								AmbaDeviceCommand.putFile(FileSocket.getInstance().getMd5ByFile(new File(FileSystemManager.getInstance().getFileDownDirectory()+"android_update.txt")), AmbaJsonCommand.ROOT_DIRECTORY+"android_update.txt",fileSize2);

								AmbaDeviceCommand.putFile(FileSocket.getInstance().getMd5ByFile(new File(fileName)), AmbaJsonCommand.ROOT_DIRECTORY+"firmware1.bin",fileSize);


								UtilAssist.Util_SendBroadCast("push_max_value", fileSize);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
								callback();
							}
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
				}
			}else{
				Application.showToast("获取版本号失败！");
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void callback() 
	{
		// Both steps depend on a dialog existing. If no push dialog was ever created, startPush is
		// left unchanged.
		if (progressDialog!=null) {
			FileSocket.getInstance().startPush = false;
			progressDialog.dismiss();
		}

	}

	@Override
	public void SetMaxValue(int value) {
		if (progressDialog!=null) {
			// Sets the bar's upper bound in the units the pusher reports.
			progressDialog.setMax(value);
		}
	}

	@Override
	public void SetProgress(int value) {
		if (progressDialog!=null) {
			// Each value is a delta added to the current progress. For example, progress 300 with
			// value 200 becomes 500.
			progressDialog.setProgress(progressDialog.getProgress()+value);
		}
	}
}
