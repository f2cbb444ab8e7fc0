/*
 * Shows the pictures in the shared FileList image list as a swipeable, zoomable pager that opens
 * at the page whose name came in the launching intent. Each page shows the full cached file if its
 * name is in fileSet. Otherwise it shows a cached thumbnail and queues a download through
 * DeviceAllInfo. Broadcasts registered in onResume then report the finished file, and the receiver
 * finds that page's PhotoView by its position id and swaps in the full bitmap. The current name in
 * fileName also drives favourites stored in a greenDAO Collect table, copying from the cache to
 * the download directory, deletion on the device and sharing.
 */
package com.renvevel.aiproforremote.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvevel.aiproforremote.ambajson.AmbaJsonCommand;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.data.DeviceAllInfo;
import com.renvevel.aiproforremote.factory.IntentFilterFactory;
import com.renvevel.aiproforremote.function.AmbaDeviceCommand;
import com.renvevel.aiproforremote.function.FileList;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.function.ShareSdkUtils;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.unistrong.R;
import com.renvevel.aiproforremote.widget.HackyViewPager;
import com.renvevel.aiproforremote.widget.TopFunctionBar;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.daoexample.Collect;
import de.greenrobot.daoexample.CollectDao;
import de.greenrobot.daoexample.DaoMaster;
import de.greenrobot.daoexample.DaoSession;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import uk.co.senab.photoview.PhotoView;

public class PreviewPicture extends BaseActivity implements TopFunctionBarInterface {
	HackyViewPager picturePage;// 可缩放的ViewPage
	TopFunctionBar topFunctionBar;
	PictureViewPageAdapter pageAdapter;
	/** 当前图片位置 */
	int mCurPicItem = 0;
	FileUtils myFileUtils;
	private int countBroadcast = 0;
	/** 保存本地文件列表 */
	Set<String> fileSet = new HashSet<String>();
	/** 缓存文件的广播接收者 */
	BroadcastReceiverForFileToPreview CacheReceiver = new BroadcastReceiverForFileToPreview();
	/** 下载进度的广播接收者 */
	BroadcastReceiverForFileToPreviewDownloadProgress receiverDownloading = new BroadcastReceiverForFileToPreviewDownloadProgress();
	BroadcastReceiverForFileToPreviewDownloadSize receiverDoanloadSize = new BroadcastReceiverForFileToPreviewDownloadSize();
	/** 下载进度条 */
	private ProgressDialog progressDialog;
	/**
	 * Name of the picture on screen: read from the "file_name" extra, replaced in onPageSelected,
	 * and used by moveFile, clickDel, clickCollect and clickShared.
	 */
	private String fileName;
	ProgressBar PB_loading;
	TextView tv_filename;
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private CollectDao collectDao;
	private List<Collect> collectList;
	private SQLiteDatabase db;
	Button bt_collect;

	private ImageButton backBtn;
	private Button downloadBtn;

	@Override
	protected void onStop() {
		// These four receivers are registered in onResume, so each onStop must follow an onResume
		// that registered them, or unregisterReceiver throws IllegalArgumentException.
		unregisterReceiver(CacheReceiver);
		unregisterReceiver(receiverDownloading);
		unregisterReceiver(receiverDoanloadSize);
		unregisterReceiver(broadcastReceiver);
		super.onStop();
	}

	@Override
	protected void onResume() {
		// The factory's local-file-update actions plus "File_Transfer_Fail" reach CacheReceiver.
		// Its onReceive acts only on "localmedia_addnewmedia_NoUpload" and the failure action and
		// ignores any other action.
		IntentFilter intentFilter = IntentFilterFactory.getIntentFilter(IntentFilterFactory.INTENTFILTER_LOCALFILEUPDATE);
		intentFilter.addAction("File_Transfer_Fail");
		registerReceiver(CacheReceiver, intentFilter);

		IntentFilter intentFilterDownloading = new IntentFilter();
		intentFilterDownloading.addAction("file_downloading");
		registerReceiver(receiverDownloading, intentFilterDownloading);

		IntentFilter intentFilterDownloadSize = new IntentFilter();
		intentFilterDownloadSize.addAction("file_download_size");
		registerReceiver(receiverDoanloadSize, intentFilterDownloadSize);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.renvevel.aiproforremote.image.success");
		registerReceiver(broadcastReceiver, filter);
		super.onResume();
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};


	/**
	 * 广播接受者，处理缓存信息
	 */
	class BroadcastReceiverForFileToPreview extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A finished download: record the name, refresh its page if that page exists, and
			// close the progress dialog.
			if (intent.getAction().equals("localmedia_addnewmedia_NoUpload")) {
				String filename = intent.getStringExtra("key_string");
				BaseApplication.Logd("dbg", "下载完！dismiss:" + filename);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("fileName", filename);
				// Adding the name lets later calls to initData load the full bitmap instead of
				// queueing the download again.
				fileSet.add(filename);
				// Map equality compares every entry, so this finds only a list entry equal to a
				// map holding just this fileName; with no match, pos is -1.
				int pos = FileList.getInstance().getImageList().indexOf(map);
				Logd("-------------pos:" + pos);
				// initData gives each PhotoView its page position as its id, so this finds only
				// pages the pager currently holds; for others the new file is picked up when the
				// page is next built.
				PhotoView image = (PhotoView) picturePage.findViewById(pos);
				if (null != image) {
					try {
						Logd("---------------find file pos-----------");
						image.invalidate();
						image.setImageBitmap(UtilAssist.getLoacalBitmap((FileSystemManager.getInstance().getFileDownCacheDirectory() + filename)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Logd("-------------image is null-------");
				}
				// The spinner belongs to the picture on screen, so only a download for the current
				// fileName hides it.
				if (filename.equals(fileName)) {
					PB_loading.setVisibility(View.GONE);
				}
				// The dialog is closed on every completion, whichever file it was for.
				dismissProgressDialog();
			} else if (intent.getAction().equals("File_Transfer_Fail")) {
				BaseApplication.Logd("dbg", "下载失败！dismiss");
				dismissProgressDialog();
			}
		}
	}

	class BroadcastReceiverForFileToPreviewDownloadProgress extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("file_downloading")) {
				// A missing "key_int" extra arrives as -1 and is passed on unchanged.
				updateProgressDialog(intent.getIntExtra("key_int", -1));
			}
		}
	}

	class BroadcastReceiverForFileToPreviewDownloadSize extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("file_download_size")) {
				setMaxProgressDialog(intent.getIntExtra("key_int", -1));
			}
		}
	}

	@Override
	public Object getClassInstance() {
		return this;
	}

	@Override
	protected void initMember() {
		// findWidget puts this value into tv_filename, and initWidget uses it to choose the start
		// page.
		fileName = getIntent().getStringExtra("file_name");
		Logd("---------fileName:" + fileName);
		setTitle("图片预览");
		// The adapter is built here so initWidget can attach it to the pager.
		pageAdapter = new PictureViewPageAdapter(this);
		super.initMember();
	}

	@Override
	protected void initOther() {
		//获取SD路径
		myFileUtils = FileUtils.getInstance();
		// 检查已经保存的
		if (myFileUtils.externalIsExist()) {
			// 获取文件路径
			File dir = new File(myFileUtils.getSDPATH() + "Unistrong/cache/");
			// 判断文件夹是否存在，没有则创建
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// 获取文件列表
			fileSet = new HashSet<String>();
			// listFiles can return null if the directory could not be created or read, and the
			// loop is then skipped. When there is no external storage, fileSet stays empty.
			File[] myFile = dir.listFiles();
			if (myFile != null) {
				for (int i = 0; i < myFile.length; i++) {
					fileSet.add(myFile[i].getName());
				}
			}
		}

		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(PreviewPicture.this, "db", null);
		db = helper.getWritableDatabase();
		// 注意：该数据库连接属于 DaoMaster，所以多个 Session 指的是相同的数据库连接。
		daoMaster = new DaoMaster(db);
		daoSession = daoMaster.newSession();
		collectDao = daoSession.getCollectDao();
		// 查询所有的收藏记录，并在条目上显示出来
		collectList = collectDao.loadAll();
		// This uses bt_collect, so findWidget must already have run. Any matching record marks the
		// button as selected.
		for (Collect collect : collectList) {
			if (collect.getName().equals(fileName)) {
				bt_collect.setBackgroundResource(R.drawable.collect_sel);
			}
		}
	}

	@Override
	protected void initWidget() {
		downloadBtn.setOnClickListener(new MyButtonListener());

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("fileName", fileName);
		// For example, if the name is the third map in the list, this gives 2. If it is not found,
		// this gives -1, which setCurrentItem clamps to page 0.
		mCurPicItem = FileList.getInstance().getImageList().indexOf(map);
		Logd("--------mCurPicItem:"+mCurPicItem);
		// A limit of one keeps at most the current page and one page on each side alive. Only
		// those views can be refreshed by the download receiver.
		picturePage.setOffscreenPageLimit(1);
		// 监听设置指定的位置
		picturePage.setAdapter(pageAdapter);
		picturePage.setCurrentItem(mCurPicItem);
		picturePage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				Logd("--------------onPageSelected--------" + position);
				mCurPicItem = position;
				// Each list entry is a map whose "fileName" value becomes the current name, so
				// later actions apply to the visible picture.
				fileName = FileList.getInstance().getImageList().get(position).get("fileName").toString();
				tv_filename.setText(fileName);
				// The button is reset to unselected first, so a page that is not a favourite does
				// not keep the previous page's state.
				bt_collect.setBackgroundResource(R.drawable.collect);
				for (Collect collect : collectList) {
					if (collect.getName().equals(fileName)) {
						bt_collect.setBackgroundResource(R.drawable.collect_sel);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		topFunctionBar.setResponse(this);
		super.initWidget();
	}

	/** findWidgetById */
	@Override
	protected void findWidget() {
		picturePage = (HackyViewPager) findViewById(R.id.act_cloud_picture_player_picturepage);
		topFunctionBar = (TopFunctionBar) findViewById(R.id.act_main_topfunctionbar);
		downloadBtn = (Button) findViewById(R.id.preview_pricture_bar_download_btn);
		PB_loading = (ProgressBar) findViewById(R.id.PB_loading);
		tv_filename = (TextView) findViewById(R.id.tv_filename);
		bt_collect = (Button) findViewById(R.id.bt_collect);
		// Shows the name read in initMember before the first page change replaces it.
		tv_filename.setText(fileName);
		super.findWidget();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected int getContentViewId() {
		return R.layout.preview_picture;
	}

	class AlertDialogDownloadListener implements DialogInterface.OnClickListener {
		private String fileName;
		ProgressDialog gDialogHint;

		AlertDialogDownloadListener(String name, ProgressDialog dialoghint) {
			this.fileName = name;
			this.gDialogHint = dialoghint;
		}

		public void onClick(DialogInterface dialog, int which) {

			try {
				if (moveFile()) {
					Application.showToast("下载完成！");
				} else {
					Application.showToast("已下载过！");
				}
			} catch (Exception e) {
				e.printStackTrace();
				Application.showToast("请稍后再试！");
			}
		}
	}

	class MyButtonListener implements View.OnClickListener {
		public void onClick(View v) {
			try {
				if (moveFile()) {
					Application.showToast("下载完成！");
				} else {
					Application.showToast("已下载过！");
				}
			} catch (Exception e) {
				e.printStackTrace();
				Application.showToast("请稍后再试！");
			}

		}
	}

	public void clickDel(View v) {
		new AlertDialog.Builder(PreviewPicture.this).setTitle("确定删除？").setMessage("您确定删除" + fileName + "?")
				.setIcon(com.handmark.pulltorefresh.library.R.drawable.ic_launcher).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						// The device path is the default directory, a '/' character, and the
						// current name.
						AmbaDeviceCommand.deleteFile(AmbaJsonCommand.DEAFAULT_DIRECTORY + '/' + fileName);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("fileName", fileName);
						// This removes by the same single-entry map equality used in the receiver.
						// The activity then finishes instead of updating the pager.
						FileList.getInstance().getImageList().remove(map);
						finish();
					}

				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).create().show();
		
	}

	public void clickCollect(View v) {
		Collect my_collect = new Collect(null, fileName, 1);
		QueryBuilder<Collect> queryCollect = collectDao.queryBuilder().where(CollectDao.Properties.Name.eq(fileName));
		// Toggle: no record with this name means insert and mark selected; otherwise delete the
		// first matching record.
		if (queryCollect.list().size() == 0) {
			// 如果没有收藏的话就收藏
			collectDao.insert(my_collect);
			collectList.add(my_collect);
			v.setBackgroundResource(R.drawable.collect_sel);
			Application.showToast("收藏成功");

		} else {
			// 收藏就取消收藏
			collectDao.delete(queryCollect.list().get(0));
			collectList.remove(my_collect);
			v.setBackgroundResource(R.drawable.collect);
			Application.showToast("已取消收藏");
		}
		try {
			// Either way the file is also copied from the cache to the download directory. Its
			// result and any exception are ignored, so the toggle's toast stands.
			moveFile();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean moveFile() throws IOException {
		// Paths are built by plain concatenation, so each directory string must already end with a
		// separator.
		String filePath = FileSystemManager.getInstance().getFileDownCacheDirectory() + fileName;
		String toFile = FileSystemManager.getInstance().getFileDownDirectory() + fileName;
		Logd("toFile:" + toFile + " ;fromFile:" + filePath);
		// Returns copyFile's boolean: the button handlers show "下载完成！" for true and "已下载过！" for
		// false, and any IOException ends in the retry toast.
		return FileUtils.getInstance().copyFile(new File(toFile), new File(filePath));
	}

	public void loadLargetImage() {
		if (myFileUtils.externalIsExist()) {
			// 判断SD卡时候有该文件存在
			if (fileSet.contains(fileName)) {
				Logd("----------本地已经存在该文件-----");
				PB_loading.setVisibility(View.GONE);
			} else if (fileSet.contains(fileName.toLowerCase(Locale.US)) || fileSet.contains(fileName.toUpperCase(Locale.US))) {
				Logd("----------本地已经存在该文件-----");
				PB_loading.setVisibility(View.GONE);
			} else {
				Logd("----------正在下载请稍后-----" + fileName);
				// The download runs elsewhere, and completion comes back through CacheReceiver,
				// which hides PB_loading for this name.
				DeviceAllInfo.getInstance().addPictureNoTip(fileName);
			}
		} else {
			Toast.makeText(PreviewPicture.this,"没有SD卡无法下载原图",Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The page count and each page's name come from the shared FileList image list, so an entry's
	 * index is also its page position.
	 */
	public class PictureViewPageAdapter extends PagerAdapter {
		Context mcontext;

		public PictureViewPageAdapter(Context context) {
			this.mcontext = context;
		}

		@Override
		public void destroyItem(ViewGroup view, int position, Object object) {
			// The object given back is the RelativeLayout wrapper from initData, so removing it
			// drops the PhotoView with it.
			view.removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			Logd("150402 -- instantiateItem -- position = " + position);
			return initData(container, position);
		}

		private Object initData(View container, int position) {
			String filename = FileList.getInstance().getImageList().get(position).get("fileName").toString();
			PhotoView image = new PhotoView(PreviewPicture.this);
			// This id is how CacheReceiver later finds the page for a finished download.
			image.setId(position);
			if (fileSet.contains(filename)) {
				image.setImageBitmap(UtilAssist.getLoacalBitmap((FileSystemManager.getInstance().getFileDownCacheDirectory() + filename)));
			} else {
				// When no thumbnail is cached the page stays empty until the full file arrives.
				Bitmap thumb = ThumbnailCache.getInstance().getThumbFromCache(filename);
				if (thumb != null) {
					image.setImageBitmap(thumb);
				}
				DeviceAllInfo.getInstance().addPictureNoTip(filename);
			}

			RelativeLayout rl_image = new RelativeLayout(mcontext);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			RelativeLayout.LayoutParams image_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			image_param.addRule(RelativeLayout.CENTER_IN_PARENT);
			rl_image.addView(image, image_param);
			((ViewPager) container).addView(rl_image, 0, param);
			return rl_image;
		}

		@Override
		public int getCount() {
			return FileList.getInstance().getImageList().size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The key returned by instantiateItem is the page view itself, so an identity check is
			// enough.
			return arg0 == arg1;
		}
	}

	/**
	 * 更新下载进度
	 */
	public void updateProgressDialog(int value) {
		// 每次要更新进度，必须当前对象存在
		if (progressDialog != null) {
			// Progress values come from "file_downloading" broadcasts in the same units as the
			// maximum set by setMaxProgressDialog.
			progressDialog.setProgress(value);
		}
	}

	/**
	 * 设置进度条长度
	 */
	public void setMaxProgressDialog(int value) {
		// 每次要更新进度，必须当前对象存在
		if (progressDialog != null) {
			progressDialog.setMax(value);
		}
	}

	public void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field makes later progress, size and dismiss calls do nothing until a
			// new dialog is assigned.
			progressDialog = null;
		}

	}

	@Override
	public void onClickMore(boolean bState) {

	}

	@Override
	public void onClickTextBtn() {

	}

	@Override
	public void onClickBack() {
		// The top bar's back button closes the preview. The other bar callbacks do nothing here.
		this.finish();
	}

	@Override
	public void onClickFunctionBtn() {

	}

	public void clickShared(View view) {
		ShareSdkUtils shareUtils = new ShareSdkUtils(this);
		// The image shared is the file at the download cache path for the current name.
		shareUtils.toShareImage("", "行车图片分享", FileSystemManager.getInstance().getFileDownCacheDirectory() + fileName, false, null, null);
	}
}
