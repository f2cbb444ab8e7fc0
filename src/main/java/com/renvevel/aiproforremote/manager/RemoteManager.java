/*
 * Keeps one shared connection to the remote cloud service through LibNetwork and receives its
 * results through the Callback methods implemented here. Login callbacks set the link flag, send
 * login or logout broadcasts, and clear the device list when the link drops. uploadFile and
 * shareFile need that flag to be set. uploadFile works out coordinates for each file (from JPEG
 * metadata or the MP4 subtitle track) before handing it to the library. Progress comes back
 * through CallbackUploadFile and is posted as message 98 to uploadHandler. The handler updates the
 * shared progress dialog and the static counters, and records finished uploads in the greenDAO
 * FileUpload table.
 */
package com.renvevel.aiproforremote.manager;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.EditText;

import com.renvevel.aiproforcloud.networklibrary.Callback;
import com.renvevel.aiproforcloud.networklibrary.DeviceStatusInfo;
import com.renvevel.aiproforcloud.networklibrary.LibNetwork;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.function.GPSInfoSettingForJEPG;
import com.renvevel.aiproforremote.function.SharedPreferenceManager;
import com.renvevel.aiproforremote.function.SharedPreferencesDealRemote;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.function.networkStatus;
import com.talrolio.moboplayer.android.nil.codec.SubtitleJni;
import com.handmark.pulltorefresh.library.R;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.daoexample.DaoMaster;
import de.greenrobot.daoexample.DaoSession;
import de.greenrobot.daoexample.FileUpload;
import de.greenrobot.daoexample.FileUploadDao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//用于封装cloudlibNetwork 库
@SuppressLint("UseValueOf")
public class RemoteManager implements Callback {
	/**
	 * Log tag used by Logd for every message this class writes through Application.Logd.
	 */
	private static final String TAG = "AiproForCloud-RemoteManger";
	/**
	 * greenDAO access to FileUpload rows; uploadHandler inserts a row when an upload reaches 100
	 * percent.
	 */
	private FileUploadDao fileUploadDao;
	private DaoMaster daoMaster;
    private DaoSession daoSession;
    private SQLiteDatabase db;
    
	/**
	 * Changed only through setNetworkLinked; uploadFile and shareFile refuse to send anything
	 * while it is false.
	 */
	private boolean isNetworkLinked;
	private ArrayList<DeviceStatusInfo> deviceStatusInfoList = new ArrayList<DeviceStatusInfo>();

	private static final int DEFAULT_NO = -1;
	private static final int SIZE_ZERO = 0;
	/**
	 * Index into deviceStatusInfoList, or DEFAULT_NO (-1) when no device is selected.
	 */
	private int currentDeviceNo = DEFAULT_NO;

	/**
	 * Runs once, when the holder class is first loaded by getInstance: it opens or creates the
	 * database named "db", builds the DAO session and zeroes the upload counters.
	 */
	private RemoteManager()
	{
		//创建数据库
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(Application.getInstance(), "db", null);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        fileUploadDao = daoSession.getFileUploadDao();
        
        uploadTotalCount=0;
		hasUploadCount=0;
	}
	

	/**
	 * Shared progress dialog, replaced by each uploadFile call with isShowDialog true and by each
	 * shareFile call; uploadHandler, showTip and CallbackShareFile null-check it because uploads
	 * without a dialog are possible.
	 */
	public ProgressDialog dialogHint;
	/**
	 * Static counters: uploadTotalCount goes up once per file queued in uploadFile and once per
	 * shareFile call, hasUploadCount once per non-type-6 completion in uploadHandler; confirming a
	 * cancel resets both to 0.
	 */
	public static int uploadTotalCount=0;
	public static int hasUploadCount=0;
	/**
	 * The dialog is cancelable by back key and by touching outside, so either action opens the
	 * confirmation rather than stopping the transfer directly.
	 */
	private void setListenter(final Context context,ProgressDialog dialogHint) {
		dialogHint.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				showCancelDialog(context);
			}
		});
	}
	
	/**
	 * Confirming calls CancleUpload and then CancleCurrentFile(""), resets both counters and only
	 * logs the two return codes; the negative button just closes the prompt and leaves transfers
	 * running.
	 */
	public void showCancelDialog(Context context){
		android.app.AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle("")
				.setMessage("是否取消正在上传的文件")
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								int i=LibNetwork.getInstance().CancleUpload();
								int j=LibNetwork.getInstance().CancleCurrentFile("");
								uploadTotalCount=0;
								hasUploadCount=0;
								Logd(" on backkey-----showCancelDialog ---:"+i+","+j);
								dialog.dismiss();
							}
						})
				.setNegativeButton("后台继续上传",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();
		dialog.show();
	}
	
	
	/**
	 * Holder idiom: the JVM initialises this class, and so builds the single RemoteManager, on the
	 * first getInstance call.
	 */
	public static class RemoteManagerProduce
	{
		public final  static RemoteManager instance=new RemoteManager();
	}
	
	public static RemoteManager getInstance()
	{
		return RemoteManagerProduce.instance;
	}
	
	public static void Logd(String string)
	{
		Application.Logd(TAG,string);
	}
	
	public boolean isNetworkLinked()
	{
		return this.isNetworkLinked;
	}

	public ArrayList<DeviceStatusInfo> getDeviceStatusInfoList() {
		return deviceStatusInfoList;
	}


	public void setDeviceStatusInfoList(
			ArrayList<DeviceStatusInfo> deviceStatusInfoList) {
		this.deviceStatusInfoList = deviceStatusInfoList;
	}

	/**set the network isLinked
	 * 
	 * **/
	public void setNetworkLinked(boolean isNetworkLinked) {
		Logd("150401 -- setNetworkLinked -- isNetworkLinked = " + isNetworkLinked);
		
		this.isNetworkLinked = isNetworkLinked;
		
		// Logout also empties the device list, so getCurrentDeviceStatusInfo returns null until
		// devices are added again.
		if (isNetworkLinked)
		{
			UtilAssist.Util_SendBroadCast("aiproforcloud_remote_login");
		}
		else
		{
			UtilAssist.Util_SendBroadCast("aiproforcloud_remote_logout");
			
			//网络中断时,清除
			deviceStatusInfoList.clear();			
		}		 
	}
	
	
	public void clearDeviceStatusInfo()
	{
	    deviceStatusInfoList.clear();
	}
	
	public int getCurrentDeviceNo() {
		return currentDeviceNo;
	}
	/**
	 * Besides storing the index, persists it as the default play product number and broadcasts the
	 * change.
	 */
	public void setCurrentDeviceNo(int currentDeviceNo) {
		this.currentDeviceNo = currentDeviceNo;
		
		SharedPreferenceManager.getInstance().recordDefaultPlayProductNumber(currentDeviceNo);
		
		UtilAssist.Util_SendBroadCast("aiproforcloud_device_number_update");
	}
	
	/**
	 * Loads the persisted index, then clamps it: an empty list forces -1, and an index past the
	 * end falls back to 0 (stored 3 with 2 devices gives 0). An in-range value, including -1 with
	 * a non-empty list, is only assigned and is neither persisted again nor broadcast.
	 */
	public void initCurrentDeviceNo()
	{
		currentDeviceNo = SharedPreferenceManager.getInstance().getDefaultPlayProductNumber();
		
		if (getDeviceStatusInfoList().size() == 0)
			setCurrentDeviceNo(DEFAULT_NO);
		else if (currentDeviceNo >= getDeviceStatusInfoList().size())
			setCurrentDeviceNo(SIZE_ZERO);
	}
	
	public DeviceStatusInfo getCurrentDeviceStatusInfo()
	{
		// Returns null both when nothing is selected and when the stored index no longer fits the
		// list.
		if (currentDeviceNo != DEFAULT_NO && deviceStatusInfoList.size() > currentDeviceNo)			
			return deviceStatusInfoList.get(currentDeviceNo);
	
		return null;
	}
	
	/**
	 * Clears devices and GPS handler registrations but leaves isNetworkLinked and the broadcasts
	 * untouched.
	 */
	public void netWorkLogout() {
		deviceStatusInfoList.clear();		
		GPSInfoHandlerWithDeviceIdList.clear();
	}
	
	/**
	 * Pairs a Handler with the device id it registered for, so the same handler can be registered
	 * for several devices.
	 */
	public class HandlerWithDeviceId
	{
		public HandlerWithDeviceId(Handler handler,String deviecId){
			this.handler = handler;
			strDevID = deviecId;
		}
		
		Handler handler;
		String strDevID;
	}
	
	private ArrayList<HandlerWithDeviceId> GPSInfoHandlerWithDeviceIdList = new ArrayList<HandlerWithDeviceId>();
	public void addGPSInfoHandler(Handler handler, String deviecId) {
		// Duplicates are not checked; registering the same pair twice needs two removals.
		GPSInfoHandlerWithDeviceIdList.add(new HandlerWithDeviceId(handler, deviecId));
	}
	
	/**
	 * Matches by handler identity and device id equality and removes only the first match.
	 */
	public void removeGPSInfoHandler(Handler handler, String deviceId) {
		for (HandlerWithDeviceId handlerWithDeviceId : GPSInfoHandlerWithDeviceIdList)
		{
			if (handlerWithDeviceId.handler == handler && handlerWithDeviceId.strDevID.equals(deviceId))
			{
				GPSInfoHandlerWithDeviceIdList.remove(handlerWithDeviceId);
				// The break is required: continuing a for-each loop after removing from the
				// ArrayList would throw ConcurrentModificationException.
				break;
			}
		}
	}
	
	public void removeGPSInfoHandlerAll() {
		GPSInfoHandlerWithDeviceIdList.clear();
	}
		
	public void addDeviceStatusInfo(String strDevID) {
		deviceStatusInfoList.add(new DeviceStatusInfo(strDevID));
	}
		
	public void removeDeviceStatus(int index)
	{
		// Looks up the id at the index, then removes the first entry with that id, which can be an
		// earlier entry if ids repeat.
		removeDeviceStatus(deviceStatusInfoList.get(index).strDevID);
	}
	
	public void removeDeviceStatus(String strDevID) {
		
		DeviceStatusInfo DeviceStatusInfoToDelete = null;
		for (DeviceStatusInfo deviceStatusInfo : deviceStatusInfoList)
		{
			if (deviceStatusInfo.strDevID.equals(strDevID))
			{
				DeviceStatusInfoToDelete = deviceStatusInfo;
				break;
			}
		}
		
		
		// Removal happens after the loop to avoid changing the list while iterating; an unknown id
		// leaves the list unchanged.
		if (DeviceStatusInfoToDelete != null)
			deviceStatusInfoList.remove(DeviceStatusInfoToDelete);
		
	}
	
	// 开启云服务,登录
	private static final String SEVER_URL = com.renvevel.aiproforremote.app.GlobalConstant.REMOTEIPADDRESS;
	private static final short PORT_ID = 8090;

	public void startNetwork() {
		// Does nothing when no login user name is recorded; otherwise asks the library to connect
		// to SEVER_URL on port 8090 as that user. The link flag changes only later, in the
		// callbacks.
		if (!(UserInfoRecord.getInstance() != null && UserInfoRecord.getInstance().getLoginUserName() != null))
			return;
		
		Logd("150401 -- startNetwork -- UserInfoRecord.getInstance().getLoginUserName() = " + UserInfoRecord.getInstance().getLoginUserName());		
		
		LibNetwork.getInstance().StartNetwork(
					SEVER_URL,
					UserInfoRecord.getInstance().getLoginUserName(),
					PORT_ID);
	}

	//关闭remote server
	public void closeNetwork() {
		Logd("150401 -- closeNetwork");	
		// isNetworkLinked is not changed here; CallbackStopNetwork or networkError clears it.
		LibNetwork.getInstance().StopNetwork();
	}

	public void cancelAlarmInfo(String DevID, String strGuid) 
	{		
	}

	// 获取设备状态信息
	public void getDeviceStatus() {
		Logd("150401 -- getDeviceStatus");		
	}

	// 主动获取车辆当前状态
	public void getVehicleStatus(String strDevID) {
	}

	// 请求打开/关闭实时推视频流
	public void realtimeMonitorVideoStream(String DevID, int startOrStop) {		
	}

	// 请求下载云端的视频文件
	public void downloadVideo(String strDevID, int nOffset, int nStartOffset,int nEndOffset, String filename) 
	{		
	}

	// 上传文件
	public void uploadFile(ArrayList<String> filenames, String longitude, String latitude,
			int fileType,Context context,boolean isShowDialog) {
		// Three gates in order: a positive login user id, then the upload_forbid preference
		// (default true) blocking network status 2 or 3, which the toast names as 2G/3G, then the
		// link flag.
		if (UserInfoRecord.getInstance().getLoginUserId() <=0){
			Application.showToast("无法上传，请先登录");
			return;
		}
		if(SharedPreferencesDealRemote.getInstance().getKeyValue("upload_forbid", true))
		{
			networkStatus status = new networkStatus();
			if(status.getNetStatus() == 2 || status.getNetStatus() == 3)
			{
				Application.showToast("已设置禁止在2g/3g网络上传，请打开该设置");
				return;
			}
		}
		if (isNetworkLinked) {
			if(isShowDialog){
				// The dialog title shows the first file, so filenames must not be empty when
				// isShowDialog is true.
				dialogHint = new ProgressDialog(context);
				dialogHint.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				dialogHint.setCancelable(true);
				dialogHint.setCanceledOnTouchOutside(true);
				dialogHint.setIcon(R.drawable.ic_launcher);
				dialogHint.setTitle("上传");
					dialogHint.setMessage(filenames.get(0));
				dialogHint.show();
				setListenter(context,dialogHint);
			}
			for (String filename : filenames) {
				// Fallback coordinates sent when no position can be read for the file.
				String latitude_="00.00";
				String longitude_="00.00";
				if(filename.toUpperCase().contains(".JPG")){
					QueryBuilder qb = fileUploadDao.queryBuilder(); 
					qb.where(FileUploadDao.Properties.FileName.eq(filename.substring(filename.lastIndexOf("/")+1)),
					FileUploadDao.Properties.UserId.eq(UserInfoRecord.getInstance().getLoginUserId()));
					qb.list();
					// The extension test is case-insensitive and matches ".JPG" anywhere in the
					// path, not only at its end.
					latitude_ =GPSInfoSettingForJEPG.getLatitude(filename);
					longitude_=GPSInfoSettingForJEPG.getLongitude(filename);
				}else if(filename.toUpperCase().contains(".MP4")){
					// MP4 files get their position from the subtitle track: it is opened, the text
					// at time 1000 is read, then it is closed.
					openSubtitleFile(filename,0);
					if(isOpenSubtitleFileSuccess){
						String temp = SubtitleJni.getInstance().getSubtitleByTime_2(1000);
						SubtitleJni.getInstance().closeSubtitle_2();
						// 字幕中经纬度为 "度 分 秒" 格式，转换为十进制度
						if(temp != null && temp.contains("/")){
							try{
							// Segment 1 holds longitude and segment 2 latitude; each drops its
							// first character and splits on spaces into degrees, minutes and
							// seconds, giving degrees + minutes/60 + seconds/3600. For example,
							// 113 56 24 becomes 113 + 0.9333 + 0.0067 = 113.94.
							String[] s = temp.split("/");
							String[] d =s[1].substring(1).split(" ");
							double sum=(Double.valueOf(d[2])/3600 + Double.valueOf(d[0]) + Double.valueOf(d[1])/60);
							longitude_ =sum+"";
							d =s[2].substring(1).split(" ");
							sum=(Double.valueOf(d[2])/3600 + Double.valueOf(d[0]) + Double.valueOf(d[1])/60);
							latitude_ =sum+"";
							}catch(RuntimeException e){
								// Any parse failure, such as a missing segment, fewer than three
								// fields or non-numeric text, sends both values back to the
								// fallback.
								latitude_="00.00";
								longitude_="00.00";
							}
						}
					}
					Logd("-------upload video gps:"+longitude_+" ,"+latitude_);
				}
			    Logd("------------startUploadFile:"+filename);	
				// Every file is queued separately and counted; completion is reported later
				// through CallbackUploadFile.
				LibNetwork.getInstance().UploadFile(filename,longitude_, latitude_, fileType);
				uploadTotalCount++;
			}
		} else {
			Application.showToast(com.renvevel.aiproforremote.unistrong.R.string.tip_not_linked);
		}
	}
	
	/**
	 * Result of the last openSubtitleFile call, read by uploadFile right after calling it.
	 */
	protected boolean isOpenSubtitleFileSuccess;

	// 打开文件获取字幕
	protected void openSubtitleFile(String filePath,int ntype) {
		
		// The result is false when the file is missing, when isSubtitleExits returns 0 or less, or
		// when openSubtitleFile_2 returns a negative value.
		File file = new File(filePath);
		if(file.exists() == false)
		{
			isOpenSubtitleFileSuccess = false;
			return;
		}	
		
		int subtitle_exits = SubtitleJni.getInstance().isSubtitleExits(filePath);
		if (subtitle_exits > 0) {
			int flag = 0;
			flag = SubtitleJni.getInstance().openSubtitleFile_2(filePath,ntype);
			if (flag >= 0) {
				isOpenSubtitleFileSuccess = true;
				return;
			}
		}
		isOpenSubtitleFileSuccess = false;
	}
	
	public void showShareDialog(final ArrayList<String> filenames, final int fileType, final Context context) {
		final EditText et_share=new EditText(context);
		// The text typed into the field becomes the share description passed to shareFile when OK
		// is pressed.
		new AlertDialog.Builder(context).setTitle("分享描述").setMessage("").setView(et_share)
		.setPositiveButton(Application.getAppString(com.renvevel.aiproforremote.unistrong.R.string.dialog_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String shareMsg=et_share.getText().toString();
				Logd("shareMsg:"+shareMsg);
				shareFile( filenames,  shareMsg,  fileType, context);
				dialog.dismiss();
				}
		})
		.setNegativeButton(Application.getAppString(com.renvevel.aiproforremote.unistrong.R.string.dialog_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
				}
		})
		.create().show();
	}
	
	public void shareFile(ArrayList<String> filenames,String desc,int fileType,Context context) {
		
		// The dialog is shown even when the link is down, and filenames.get(0) needs a non-empty
		// list.
		dialogHint = new ProgressDialog(context);
		dialogHint.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialogHint.setCancelable(true);
		dialogHint.setCanceledOnTouchOutside(true);
		dialogHint.setIcon(R.drawable.ic_launcher);
		dialogHint.setTitle("分享到广场");
		dialogHint.setMessage(filenames.get(0));
		dialogHint.show();
		
		if (isNetworkLinked) {
				uploadTotalCount++;
				// Turns the list's "[a, b]" form into "a,b"; any spaces inside the file names are
				// stripped as well.
				String strFilenames = filenames.toString().replace("[", "").replace("]", "").replace(" ", "");
				// The description is encoded with the platform default charset.
				LibNetwork.getInstance().ShareFile(strFilenames, desc.getBytes(), fileType);
		} else {
			Application.showToast(com.renvevel.aiproforremote.unistrong.R.string.tip_not_linked);
		}
	}

	// 快照
	public void snapShot() {
		Logd("150401 -- snapShot");		
	}

	// 打开GPS信息传输
	public void openGpsInfo(String strDevID) {
		Logd("150401 -- openGpsInfo -- " + strDevID);
	}

	// 关闭GPS信息传输
	public void closeGpsInfo(String strDevID) {
		Logd("150401 -- closeGpsInfo -- " + strDevID);
	}

	@Override
	public void CallbackStartNetwork() {
		UtilAssist.Util_SendBroadCast("aiproforcloud_remote_service_linked");	
		Logd("150330 -- callStartNetwork");			
		
		// setNetworkLinked also sends the login broadcast; getDeviceStatus currently only logs.
		setNetworkLinked(true);		
		//获取设备状态
		getDeviceStatus();
	}

	@Override
	public void CallbackStopNetwork() {
		Logd("150330 -- callCloseNetwork");			

		UtilAssist.Util_SendBroadCast("aiproforcloud_remote_service_break");
		
		// Clearing the flag also sends the logout broadcast and empties the device list.
		setNetworkLinked(false);
	}

	public void MapliveIntent(String strDevID,
			String strFileName,String ResourceID ,String lon ,String lat)
	{				
		//通知实时地图广播发送
		Intent int_Broadcast = new Intent();
		int_Broadcast.setAction("aiproforcloud_remote_live_map_pic");
		int_Broadcast.putExtra("strDevID", strDevID);
		int_Broadcast.putExtra("ResourceID", ResourceID);
		int_Broadcast.putExtra("lon", lon);
		int_Broadcast.putExtra("lat", lat);
		int_Broadcast.putExtra("filename", strFileName);
		// The intent is always built but sent only when ResourceID is not "0"; a null ResourceID
		// would throw here.
		if(!(ResourceID.equals("0")))
		{
			Logd("通知实时地图广播发送");
			UtilAssist.Util_SendBroadCast(int_Broadcast);
		}
	}

	@Override
	public void CallbackUploadFile(String fileName, int type, int progress, 
			String ResourceID ,String lon ,String lat) {
		Logd("150401 -- callbackUploadFile -- fileName = " + fileName + " progress = " + progress + " ResourceID:"+ResourceID+" lat:"+lat+" lon:"+lon+",type"+type);			
		// Progress is forwarded to uploadHandler as message 98 (arg1 progress, arg2 type, obj file
		// name), so dialog and database work happen on that handler's thread.
		if (uploadHandler != null) {
			Message msg = new Message();
			msg.what = 98;
			msg.arg1 = progress;
			msg.arg2 = type;
			msg.obj = fileName;
			
			uploadHandler.sendMessage(msg);
		}
		if (progress == 100) {
			Application.showToast("本地文件"+fileName+"上传成功");
			// Uploaded ".gps" files are removed from the download directory; a failed delete is
			// ignored.
			if(fileName.contains(".gps")){
				Logd("--------start delete");
				try{
					File f = new File(FileSystemManager.getInstance().getFileDownDirectory()+fileName);
					f.delete();
				}catch(Exception e){
					
				}
			}
		}
	}

	// 登陆状态：
	// 1：登陆成功
	// 0：登陆超时
	// 2：ID未注册,程序已停止
	// 3：该账号已在其他地方登陆，请更换账号重试，程序已停止
	// 4：服务器处理异常
	// 5：登陆参数异常
	@Override
	public void CallbackLoginStatus(int flag) {
		// Flag 1 repeats CallbackStartNetwork; flags 0 and 2 to 5 all end in networkError; any
		// other value is ignored.
		switch (flag) {
		case 1:// 登陆成功
			Log.d("NetworkLib", "登陆成功");
			UtilAssist.Util_SendBroadCast("aiproforcloud_remote_service_linked");
					
			Logd("150330 -- callStartNetwork");			

			setNetworkLinked(true);
			
			//获取设备状态
			getDeviceStatus();
			break;
		case 0:// 登陆超时
			Log.d("NetworkLib", "登陆超时");
			networkError();
			break;
		case 2:// ID未注册,程序已停止
			Log.d("NetworkLib", "设备ID未注册,程序已停止");
			networkError();
			break;
		case 3:// 该账号已在其他地方登陆，请更换账号重试，程序已停止
			Log.d("NetworkLib", "该账号已在其他地方登陆，请更换账号重试，程序已停止");
			networkError();
			break;
		case 4:// 服务器处理异常
			Log.d("NetworkLib", "服务器处理异常");
			networkError();
			break;
		case 5:// 登陆参数异常
			Log.d("NetworkLib", "登陆参数异常");
			networkError();
			break;
		}
	}

	/**
	 * Sends the break broadcast; setNetworkLinked(false) then adds the logout broadcast and clears
	 * the device list.
	 */
	public void networkError() {
		UtilAssist.Util_SendBroadCast("aiproforcloud_remote_service_break");
		setNetworkLinked(false);
	}

	@Override
	public void CallbackSendFileFinish(String filename) {
	}

	public enum CallBackFail {
		FAILUE_FUNCTION_STARTNETWORK, FAILUE_FUNCTION_CLOSENETWORK, FAILUE_FUNCTION_CANCELALARMINFO, FAILUE_FUNCTION_GETDEVICESTATUS, FAILUE_FUNCTION_START_REALTIMEMONITORVIDEOSTREAM, FAILUE_FUNCTION_STOP_REALTIMEMONITORVIDEOSTREAM, FAILUE_FUNCTION_DOWNLOADVIDEO, FAILUE_FUNCTION_UPLOADFILE, FAILUE_FUNCTION_OPENGPSINFO, FAILUE_FUNCTION_CLOSEGPSINFO, FAILUE_FUNCTION_SNAPSHOT
	}

	@Override
	public void CallbackFailue(int functionSymbol,int failueReason,String filename,String pszParam2) {
		String tip="";
		// Only failueReason 0 to 3 produce a message; functionSymbol and pszParam2 are not used,
		// and other reasons are silently ignored.
		switch(failueReason){
		case 3:
			tip="连接服务器失败";
			Log.d("NetworkLib",tip+","+filename);
			showTip(tip);
			break;
		case 0:
			tip="连接超时";
			Log.d("NetworkLib", tip);
			showTip(tip);
			break;
		case 1:
			tip="打开文件失败";
			Log.d("NetworkLib", tip);
			showTip(tip);
			break;
		case 2:
			tip="关闭文件失败";
			Log.d("NetworkLib", tip);
			showTip(tip);
			break;
		}
	}

	public void showTip(final String tip) {
		// Failures show a toast only while a progress dialog exists, which upload only creates
		// when isShowDialog is true. The link calls this from its own thread, so the dialog is
		// hidden on uploadHandler's.
		uploadHandler.post(new Runnable() {
			public void run() {
				if(dialogHint!=null){
					dialogHint.hide();
					Application.showToast("上传失败:"+tip);
				}
			}
		});
	}

	@Override
	public void CallbackShareFile(int flag) {
		// Success is only logged; any other flag hides the dialog and shows a toast on
		// uploadHandler's thread, if a dialog exists.
		if(flag==1){
			Log.d("NetworkLib","分享成功");
		}else{
			Log.d("NetworkLib","分享失败");
			uploadHandler.post(new Runnable() {
				public void run() {
					if(dialogHint!=null){
						dialogHint.hide();
						Application.showToast("分享失败");
					}
				}
			});
		}
	}

	@Override
	public void CallbackNetworkSlowSpeed() {
		
	}

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * first called getInstance.
	 */
	public Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 98 ) {
				try {
					String name=(String) msg.obj;
					if(dialogHint!=null){
						dialogHint.setProgress(msg.arg1);
						dialogHint.setMessage(name);
					}
					// Progress is broadcast for every message, whether or not a dialog exists.
					UtilAssist.Util_SendBroadCast("upload_complete",msg.arg1);
					if(msg.arg1 == 100){
						// Type 6 completions are neither counted nor recorded; for other types, a
						// FileUpload row is inserted only if no row has that file name, whatever
						// its user.
						if(msg.arg2 !=6){
							hasUploadCount++;
							QueryBuilder qb = fileUploadDao.queryBuilder(); 
							qb.where(FileUploadDao.Properties.FileName.eq(name));
							List dbList=qb.list();
							if(dbList.size()<1){
								FileUpload file = new FileUpload();
								file.setIsUpload(true);
								file.setFileName(name);
								file.setUserId(UserInfoRecord.getInstance().getLoginUserId());
								fileUploadDao.insert(file);
							}
						}
						if(dialogHint!=null)
							dialogHint.hide();
					}
					
				} catch(Exception e){
					e.printStackTrace();
				}
				
				
			}

			super.handleMessage(msg);
		}
	};

}
