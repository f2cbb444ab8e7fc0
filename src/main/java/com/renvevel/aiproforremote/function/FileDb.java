/*
 * Tracks, in a greenDAO database, which camera files have already been dealt with for download and
 * which local pictures count as uploaded for the logged-in user, and asks the user once whether to
 * auto-download and upload. queryLocalDb reads a listing text file and collects names with no File
 * row into noDownLoadFiles. getServerUploadPicture fetches the server's uploaded names into
 * FileUpload rows, then dealUploadBusiness scans local pictures for ones still unrecorded. Both
 * paths share isShowDialog, isConfirm and isCancel, so a single dialog answer governs later
 * rounds. The context is cast to Activity, and to MainAct in queryLocalDb.
 */
package com.renvevel.aiproforremote.function;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.renvevel.aiproforremote.activity.MainAct;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.data.DeviceAllInfo;
import com.renvevel.aiproforremote.manager.RemoteManager;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.handmark.pulltorefresh.library.R;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.daoexample.DaoMaster;
import de.greenrobot.daoexample.DaoSession;
import de.greenrobot.daoexample.File;
import de.greenrobot.daoexample.FileDao;
import de.greenrobot.daoexample.FileUpload;
import de.greenrobot.daoexample.FileUploadDao;
import de.greenrobot.daoexample.Update;
import de.greenrobot.daoexample.UpdateDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class FileDb {
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	Context mcontext;
	private FileDao fileDao;
	private UpdateDao updateDao;
	private FileUploadDao fileUploadDao;
	private List<File> fileList;
	private SQLiteDatabase db;
	Timer timer;
	/**
	 * Set right after a dialog is shown and never reset here, so at most one dialog appears per
	 * instance.
	 */
	boolean isShowDialog = false;
	/**
	 * isCancel and isConfirm record the button pressed; while both are false after the dialog
	 * appears, the answer is still pending.
	 */
	boolean isCancel = false;
	boolean isConfirm = false;
	
	BroadcastReceiverFile reciver = new BroadcastReceiverFile();//录制文件列表获取完成广播接收器
	/**
	 * Names from the listing with no File row yet; emptied by confrimDownload or cancelDownload.
	 */
	ArrayList<String> noDownLoadFiles;
	/**
	 * Full local picture paths with no FileUpload row for the current user; the database itself is
	 * keyed by bare file name.
	 */
	ArrayList<String> final_noUploadFiles;
	
	/**
	 * Hands the text file path from the "key_string" extra to parseRecordFile.
	 */
	class BroadcastReceiverFile extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("get_recordfile_success")) {
				parseRecordFile(intent.getStringExtra("key_string"));
			}
		}
	}
	
	/**
	 * Opens or creates the database named "db". With isregister true the context must be an
	 * Activity, and finish must be called later to unregister the receiver.
	 */
	public FileDb(Context context, boolean isregister) {
		mcontext = context;
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(mcontext,"db", null);
		db = helper.getWritableDatabase();
		daoMaster = new DaoMaster(db);
		daoSession = daoMaster.newSession();
		fileDao = daoSession.getFileDao();
		fileUploadDao = daoSession.getFileUploadDao();
		updateDao = daoSession.getUpdateDao();
		noDownLoadFiles=new ArrayList<String>();
		final_noUploadFiles=new ArrayList<String>();
		if(isregister) {
			IntentFilter intentfilter = new IntentFilter();
			intentfilter.addAction("get_recordfile_success");//录制txt解析完成
			((Activity) context).registerReceiver(reciver, intentfilter);
		}
	}
	
	/**
	 * Only pairs with a constructor call that passed isregister true, since only that registered
	 * the receiver.
	 */
	public void finish() {
		((Activity) mcontext).unregisterReceiver(reciver);
	}
	
	/**
	 * For a photo listing, clears the video list and every File row, then lets cancelDownload
	 * store any pending names. Because deleteAll runs first, those pending names end up as the
	 * only rows in the table. The split result is used only to log the line count.
	 */
	public void parseRecordFile(String txtPath) { //解析record txt，拍照目录时处理
		String txtContext = UtilAssist.ReadTxtFile(txtPath);
		BaseApplication.Logd("------------解析txt文件 ", txtPath);
		if(txtContext != null) {
			String[] fileContentArray=txtContext.split("\n");
			if(txtPath.contains("photo")) {
				//1 清空本地文件和数据库记录
				FileList.getInstance().clearVideoList();
				fileDao.deleteAll();
				
				//2 取消下载
				BaseApplication.Logd("--------fileContentArray.length:", fileContentArray.length+"");
				cancelDownload();
			}
		}
	}
	
	/**
	 * Only runs while MainAct is the last activity. Lines of a photo or share listing that have no
	 * File row are collected; then the stored answer is reused, or a dialog is shown, before the
	 * server list is refreshed.
	 */
	public void queryLocalDb(String txtPath) {//查询查重 ResourceName
		if(!txtPath.contains("photo") && !txtPath.contains("share")) { //只处理拍照和分享目录
			return;
		}
	
		if(Application.getInstance().getLastActivityName().contains(".MainAct")) { //只处理主界面
			String txtContext = UtilAssist.ReadTxtFile(txtPath);
			BaseApplication.Logd("--------FileDB----检查更新，解析txt文件 ", txtPath);
			if(txtContext != null) {
				String[] fileContentArray = txtContext.split("\n");
				BaseApplication.Logd("--------fileContentArray.length:", fileContentArray.length+"");
				// Walks from the last line to the first, so lines a, b, c are queued as c, b, a.
				for (int i = fileContentArray.length - 1; i >= 0; i--) {
					QueryBuilder<File> qb = fileDao.queryBuilder();
					// Strips CR so a CRLF line such as "x.JPG\r" still matches the stored name
					// "x.JPG".
					String filename=fileContentArray[i].replace("\r", "");
					Log.d("yzy", "------------filename:" + filename);
					qb.where(FileDao.Properties.FileName.eq(filename));// 根据条件-过滤录制文件名生成列表
					List<File> dbList = qb.list();
					// A line holding only "\r" becomes empty here and is skipped.
					if (!filename.isEmpty() && dbList.size() < 1) {  //不为空值 并且数据库中没有这个文件
						// The list outlives each call, so this check stops a name from being
						// queued twice across repeated listings.
						if (!noDownLoadFiles.contains(filename)) {
							noDownLoadFiles.add(filename);
							Log.d("yzy1", "no down load :" + filename);
						}
					}
				}
				
				// Defaults to true when the key was never saved.
				if(!SharedPreferencesDealRemote.getInstance().getKeyValue("upload_auto", true)) {//如果遥控器界面没有配置自动下载
					return;
				}
				
				//录像页面不处理
				Log.d("yzy", "((MainAct)mcontext).mainFragmentManager.mCurrentFragmentId:"+((MainAct)mcontext).mainFragmentManager.mCurrentFragmentId+",MainFragmentFactory.DVR_FRAGMENT:11");
				// The logged text identifies 11 as the DVR fragment; on that screen the collected
				// names stay pending.
				if(((MainAct)mcontext).mainFragmentManager.mCurrentFragmentId == 11) {
					return;
				}
				
				if(noDownLoadFiles.size() > 0) {
					// After an answer, later rounds apply it without asking again: cancel records
					// the names, confirm queues them.
					if(isShowDialog && isCancel && !isConfirm) {
						cancelDownload();
						return;
					} else if(isShowDialog && isConfirm && !isCancel) {
						confrimDownload();
						return;
					}
					// The dialog is still open with no answer, so the names wait for a later call.
					if(isShowDialog) {
						return;
					}
					new AlertDialog.Builder(mcontext).setTitle("上传和下载")
					.setMessage("您已设置自动下载和上传文件，是否确认下载和上传？")
					.setIcon(R.drawable.ic_launcher)
					.setPositiveButton("确定", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							isConfirm = true;
							// Queues the downloads, then uploads whatever paths dealUploadBusiness
							// has gathered by this time.
							confrimDownload();
							//进行本地查重上传文件
							if(final_noUploadFiles != null && final_noUploadFiles.size()>0) {
								RemoteManager.getInstance().uploadFile(final_noUploadFiles, "", "", 1,mcontext, false);
							}
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							isCancel = true;
							cancelDownload();
							cancelUpload();
							dialog.dismiss();
						}
					}).create().show();
					// show() does not block, so this runs before either button is pressed.
					isShowDialog = true;
				}
				// When a dialog was only just shown, both flags are still false, so the server
				// list is still fetched. Once either button is pressed, later calls skip it.
				if(isConfirm || isCancel) {
					return;
				}
				getServerUploadPicture();
			}
		}
	}
	
	/**
	 * Matching is by substring after upper-casing: "a.jpg" goes to pictures and "b.Mp4" to videos.
	 * Any other name, such as "c.txt", is dropped by clear() without a database row.
	 */
	private void confrimDownload() {
		if(noDownLoadFiles != null && noDownLoadFiles.size()>0) {
			for(String filename : noDownLoadFiles) {// 按文件类型加入图片或视频下载
				if(filename.toUpperCase().contains(".JPG")) {
					DeviceAllInfo.getInstance().addPicture(filename);
				} else if(filename.toUpperCase().contains(".MP4")) {
					DeviceAllInfo.getInstance().addNormalVideo(filename);
				}
			}
			noDownLoadFiles.clear();
		}
	}
	
	
	/**
	 * Stores each pending name as an undownloaded File with status 1, so later queryLocalDb runs
	 * find a row and never offer it again.
	 */
	private void cancelDownload() {
		if(noDownLoadFiles != null && noDownLoadFiles.size()>0) {
			//保存数据库
			 for(String filename : noDownLoadFiles) {
				 File file = new File();
				file.setFileName(filename);
				file.setIsDownload(false);
				file.setStatus(1);
				insert(file);
			 }
			 noDownLoadFiles.clear();
		}
	}
	
	
	/**
	 * Runs only when upload_auto is on and Application.isUpdateUploadFileList is false. It is also
	 * blocked when upload_forbid is on while the network status is 2 or 3; both preferences
	 * default to true. For example, with neither preference saved and status 2, nothing is
	 * fetched.
	 */
	public void getServerUploadPicture() { // 获取服务器已上传的文件列表
		networkStatus ns = new networkStatus();
		Log.d("yzy", "-------status.getNetStatus():"+ns.getNetStatus());
		if((SharedPreferencesDealRemote.getInstance().getKeyValue("upload_auto", true) //自动上传
				&& !(SharedPreferencesDealRemote.getInstance().getKeyValue("upload_forbid", true) 
						&& (ns.getNetStatus() == 2 || ns.getNetStatus() == 3)))
				&& !Application.isUpdateUploadFileList) { //开启自动上传
			// The date of the last row loadAll returns becomes the start of an incremental query
			// up to now; an empty table or a null date asks for the full list.
			List<Update> updateList = updateDao.loadAll();
			if(updateList.size() > 0) {
				long endtime = System.currentTimeMillis();//调用 System.currentTimeMillis() 函数获取的是从1970年1月1日至今的毫秒数
				if(updateList.get(updateList.size()-1).getDate() == null) { //时间点没有数据
					AiproInternet.getResourceName(new UploadFileResponseHandler());//获取资源名称列表
				} else {
					long starttime = updateList.get(updateList.size()-1).getDate();
					AiproInternet.getResourceName(starttime, endtime, new UploadFileResponseHandler());
				}
			} else { //更新表为空
				AiproInternet.getResourceName(new UploadFileResponseHandler());
			}
		}
	}
	
	/**
	 * Records the server's uploaded names as FileUpload rows for the current user, then starts the
	 * local scan.
	 */
	class UploadFileResponseHandler extends TextHttpResponseHandler {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) { // 回调，记录服务器已上传的文件
			Log.d("yzy", "onSuccess:" + responseString);
			try {
				JSONObject jsonobject = new JSONObject(responseString);
				// A missing "success" key or a bad body throws; the exception is caught and the
				// scan in finally still runs.
				Boolean success=jsonobject.getBoolean("success");
				if(success) {
					Update updatedate = new Update();//记录更新时间
					updatedate.setDate(System.currentTimeMillis());
					// Stored before the names are processed, so the next query starts from this
					// moment.
					updateDao.insert(updatedate);
					
					JSONArray jsonArray = jsonobject.getJSONArray("data");
					for(int i = 0; i < jsonArray.length(); i++) {
						// Strips quote characters from each name before it is looked up.
						String filename = jsonArray.getString(i).replace("\"", "");
						
						QueryBuilder<FileUpload> qb = fileUploadDao.queryBuilder(); //是否数据库中有上传文件
		                qb.where(FileUploadDao.Properties.FileName.eq(filename), FileUploadDao.Properties.UserId.eq(UserInfoRecord.getInstance().getLoginUserId()));                                    
		                List<FileUpload> dbList = qb.list();
		                // Inserts only when no row exists for this name and user, so repeated
		                // fetches add no duplicates.
		                if(dbList.size() < 1) {
		                	FileUpload file = new FileUpload();
		    				file.setIsUpload(true);
		    				file.setFileName(filename);
		    				file.setUserId(UserInfoRecord.getInstance().getLoginUserId());
		    				fileUploadDao.insert(file); //数据库insert
		                }
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				Log.d("----------fileDb", "----------fileDb---finally");
				// Runs after success, after a false flag and after a parse error, but not from
				// onFailure.
				dealUploadBusiness();
			}
		}
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
				Log.d("yzy", "onFailure:" + responseString);
			}
	}
	
	/**
	 * Replaces any earlier timer. The task fires at once and repeats every 3 s, but the UI-thread
	 * code cancels the timer first, so a call normally leads to a single scan.
	 */
	private void dealUploadBusiness() {
		if(timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				 Log.d("---------dealUploadBusiness","--------dealUploadBusiness1");
				 // When the activity is finishing, the timer is stopped and no scan is done.
				 if(!(((Activity)mcontext).isFinishing())) {
					 ((Activity)mcontext).runOnUiThread(new Runnable() 
					 {
						 @Override
			             public void run()
			             {
							 Log.d("---------dealUploadBusiness","--------dealUploadBusiness2");
							 if(timer != null) {
								 timer.cancel();
							 }
							 try {
								FileUtils fu = new FileUtils();
								fu.searchAllFile(mcontext);
								for(String picturePath : fu.PictureList) {
									QueryBuilder<FileUpload> qb = fileUploadDao.queryBuilder(); //是否数据库中有上传文件
					                // Takes the text after the last '/': "/sdcard/DCIM/a.jpg"
					                // gives "a.jpg", and a path without '/' is kept whole since
					                // lastIndexOf returns -1.
					                String filename = picturePath.substring(picturePath.lastIndexOf('/') + 1,picturePath.length());
									qb.where(FileUploadDao.Properties.FileName.eq(filename), FileUploadDao.Properties.UserId.eq(UserInfoRecord.getInstance().getLoginUserId()));                                    
					                List<FileUpload> dbList = qb.list();
					                if(dbList.size() < 1) {
					                	// Full paths are kept because uploadFile is given this
					                	// list, while the lookup above uses the bare name.
					                	if(!final_noUploadFiles.contains(picturePath)) {
					                	    final_noUploadFiles.add(picturePath);
					                	}
					                }
								}
								if(final_noUploadFiles.size() == 0) {
									return;
								}
								// When a dialog was shown earlier, only a confirmed answer
								// uploads; a cancelled or pending one does nothing.
								if(isShowDialog) {
									if(isConfirm && !isCancel) {
										RemoteManager.getInstance().uploadFile(final_noUploadFiles, "", "", 1, mcontext, false);
									}
									return;
								}
								
								new AlertDialog.Builder(mcontext).setTitle("上传和下载")
								.setMessage("您已设置自动下载和上传文件，是否确认下载和上传？")
								.setIcon(R.drawable.ic_launcher)
								.setPositiveButton("确定", new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										//进行本地查重上传文件
										isConfirm = true;
										RemoteManager.getInstance().uploadFile(final_noUploadFiles, "", "", 1, mcontext, false);
										confrimDownload();
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										isCancel = true;
										cancelUpload();
										cancelDownload();
										dialog.dismiss();
									}
								}).create().show();
								isShowDialog = true;
							} catch (Exception e) {
								e.printStackTrace();
							}
			             }
					 });
				 } else {
					 timer.cancel();
				 }
			}
		}, 0, 3 * 1000);
	}
	
	/**
	 * Marks every gathered picture as uploaded for the current user, so later scans skip it; the
	 * list itself is left as is.
	 */
	private void cancelUpload() {
		//保存数据库
		if(final_noUploadFiles != null && final_noUploadFiles.size()>0) {
			 for(String picturePath : final_noUploadFiles) {
			 		String filename = picturePath.substring(picturePath.lastIndexOf('/') + 1,picturePath.length());
					FileUpload file = new FileUpload();
					file.setIsUpload(true);
					file.setFileName(filename);
					file.setUserId(UserInfoRecord.getInstance().getLoginUserId());
					fileUploadDao.insert(file);
			 }
		}
	}
	
	/**
	 * Public counterpart of the File inserts that cancelDownload uses to record skipped names.
	 */
	public void insert(File file) {
		fileDao.insert(file);
		// 增
	}
}
