/*
 * Backs a list of files stored on a dashcam device, built from maps whose "fileName" entry names
 * each file, with one of three modes picked by index: pictures, normal videos or emergency videos.
 * getView builds a fresh row on every call, stars rows whose names are in the greenDAO Collect
 * table, and fills thumbnails from the shared ThumbnailCache or from a 10 MiB DiskLruCache keyed
 * by an MD5 of the file's RTSP address. Row buttons open confirm dialogs that queue downloads
 * through DeviceAllInfo, toggle favorites in the database, or collapse the row and send a delete
 * command. loadVideoThumb starts one worker thread per uncached visible video; each worker grabs a
 * frame, stores it on disk and posts it to handler, which advances the progress dialog and updates
 * the row.
 */
package com.renvevel.aiproforremote.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevel.aiproforremote.ambajson.AmbaJsonCommand;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.data.DeviceAllInfo;
import com.renvevel.aiproforremote.fragment.PreviewEmergencyTitle;
import com.renvevel.aiproforremote.fragment.PreviewVideoTitle;
import com.renvevel.aiproforremote.function.AmbaDeviceCommand;
import com.jakewharton.disklrucache.DiskLruCache;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.manager.CommandControl;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.manager.TransferFileManager;
import com.renvevel.aiproforremote.widget.LockDialog;
import com.talrolio.moboplayer.android.nil.codec.ScreenShotLibJni;
import com.handmark.pulltorefresh.library.R;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.daoexample.Collect;
import de.greenrobot.daoexample.CollectDao;
import de.greenrobot.daoexample.DaoMaster;
import de.greenrobot.daoexample.DaoSession;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * dataList is the same list object handed to super, so ArrayAdapter keeps using it directly, and
 * removing an entry from dataList in the delete path also changes what getItem returns.
 */
public class DvrEmergencyVideoAdapter extends ArrayAdapter<Map<String, Object>> {
	private LayoutInflater listContainer;
	private AbsListView mListview;
	private Context mcontext;
	/**
	 * Selects the mode. getView compares it with PICTURE_INDEX, VIDEO_INDEX and EMERGENCY_INDEX,
	 * while the listeners and loadVideoThumb compare it with the literals 0, 1 and 2.
	 */
	private int index;
	private SQLiteDatabase db;
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private CollectDao collectDao;
	public List<Map<String, Object>> dataList;
	private List<Collect> collectList;
	public ProgressDialog dialogHint;
	public AlertDialog.Builder gBuilder;
	LockDialog lDialog;
	boolean allowCollect;

	private int showCollect;
	public PreviewVideoTitle fragment;
	public PreviewEmergencyTitle fragEmergencyTitle;

	private int mFirstVisibleItem;
	private int mVisibleItemCount;

	// 是否下载的匡
	public boolean showCheckBox = false;

	// 选中的item
	public ArrayList<String> SelectItem;
	/**
	 * Label showing the file count, written by notifyDataSetChanged; it starts null, so
	 * setTextView must be called before any data change is announced.
	 */
	private TextView textView;

	// 是否全选
	public boolean selectAllBoolean = false;

	/**
	 * beforeThread counts the thumbnail threads started in the current batch and afterThread
	 * counts the results handled; handler resets both to 0 once they are equal.
	 */
	volatile int beforeThread = 0;
	volatile int afterThread = 0;
	/**
	 * Progress dialog for a thumbnail batch: its max tracks beforeThread and its progress tracks
	 * afterThread.
	 */
	public ProgressDialog dialogHint2;

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	private boolean isFirstEnter = true;

	/**
	 * Stays null if opening the cache in the constructor throws IOException.
	 */
	DiskLruCache mDiskLruCache = null;

	/**
	 * Set to true when the first uncached thumbnail thread starts and cleared by handler once
	 * every result of the batch has arrived.
	 */
	private volatile boolean loadingVideoThumb = false;

	private final int PICTURE_INDEX = 0;
	private final int VIDEO_INDEX = 1;
	private final int EMERGENCY_INDEX = 2;

	/**
	 * Sets only the inflater and the context; dataList, collectDao, SelectItem and the disk cache
	 * stay null, so getCount and getView need the six-argument constructor.
	 */
	public DvrEmergencyVideoAdapter(Context context) {
		super(context, 0);
		listContainer = LayoutInflater.from(context);
		mcontext = context;
	}

	/**
	 * Opens the "db" database through DevOpenHelper, creates the Collect DAO, keeps objects as
	 * dataList and opens the disk thumbnail cache; collect is stored as showCollect and
	 * isRequestCollect1 as allowCollect.
	 */
	public DvrEmergencyVideoAdapter(Context context,
			List<Map<String, Object>> objects, int index, int collect,
			boolean isRequestCollect1, LockDialog lockDialog) {
		super(context, 0, objects);

		this.showCollect = collect;
		listContainer = LayoutInflater.from(context);
		mcontext = context;
		this.index = index;

		dataList = objects;

		// 初始化数据库

		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context,
				"db", null);
		// The DaoMaster, the session and the DAO all share this one writable connection.
		db = helper.getWritableDatabase();
		daoMaster = new DaoMaster(db);
		daoSession = daoMaster.newSession();
		collectDao = daoSession.getCollectDao();
		SelectItem = new ArrayList<String>();
		this.allowCollect = isRequestCollect1;
		this.lDialog = lockDialog;

		try {
			File cacheDir = getDiskCacheDir(context, "bitmap");
			if (!cacheDir.exists())
				cacheDir.mkdirs();
			// Arguments are the app version, one value per entry and a maximum size of 10 * 1024 *
			// 1024 = 10485760 bytes; DiskLruCache discards an existing cache whose stored version
			// differs from getAppVersion.
			mDiskLruCache = DiskLruCache.open(cacheDir, getAppVersion(context), 1,
					10 * 1024 * 1024);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Built once here and reused for every thumbnail batch; it is shown again whenever a new
		// uncached thumbnail starts loading.
		dialogHint2 = new ProgressDialog(context);
		dialogHint2.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialogHint2.setTitle("加载视频中...");
		dialogHint2.setCancelable(true);
		dialogHint2.setCanceledOnTouchOutside(false);
		dialogHint2.setIcon(R.drawable.ic_launcher);
		dialogHint2.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				Log.d("yzy", "---------onCancel-----");
				// Cancelling, e.g. with the back key, closes the dialog and finishes the host
				// screen, so mcontext must be an Activity or the cast throws ClassCastException.
				arg0.dismiss();
				((Activity) mcontext).finish();
			}
		});
	}

	@Override
	public int getCount() {
		// Counts dataList rather than the adapter's own storage; with the six-argument constructor
		// both are the same list.
		return dataList.size();
	}

	/**
	 * 删除的动画
	 */
	public void mulDeleteAnimation(final View view) {
		if (view == null) {
			return;
		}

		// The height is read once before the animation starts, and every frame shrinks the view
		// from this starting value.
		final int originHeight = view.getMeasuredHeight();

		Animation.AnimationListener al = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		};

		Animation animation = new Animation() {

			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				// Linear collapse: with originHeight 120 and interpolatedTime 0.5, the height
				// becomes 120 - 60 = 60; at time 1 the view is hidden instead of being set to
				// height 0.
				if (interpolatedTime == 1) {
					view.setVisibility(View.GONE);
				} else {
					view.getLayoutParams().height = originHeight
							- (int) (originHeight * interpolatedTime);
					view.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		// al is always non-null here, and its callbacks do nothing.
		if (al != null) {
			animation.setAnimationListener(al);
		}

		animation.setDuration(300);
		view.startAnimation(animation);

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Item viewhHolder = null;

		Map<String, Object> data = getItem(position);
		// Favorites are reloaded from the database for each row, so a star toggled by
		// CollectListener shows correctly the next time the row is drawn.
		collectList = collectDao.loadAll();

		// 每次都重新创建视图
		convertView = listContainer.inflate(
				com.renvevel.aiproforremote.unistrong.R.layout.preview_title_list_item, null);

		// The incoming convertView is ignored and a new row is inflated every time, so the holder
		// set as the tag is never reused; handler reads it back to reach thumbBtn.
		viewhHolder = new Item();

		viewhHolder.textView = (TextView) convertView
				.findViewById(com.renvevel.aiproforremote.unistrong.R.id.preview_title);
		viewhHolder.previewBtn = (ImageButton) convertView
				.findViewById(com.renvevel.aiproforremote.unistrong.R.id.preview_preview_btn);
		viewhHolder.downloadBtn = (ImageButton) convertView
				.findViewById(com.renvevel.aiproforremote.unistrong.R.id.preview_download_btn);
		viewhHolder.thumbBtn = (ImageView) convertView
				.findViewById(com.renvevel.aiproforremote.unistrong.R.id.preview_thumb);
		viewhHolder.delBtn = (ImageView) convertView
				.findViewById(com.renvevel.aiproforremote.unistrong.R.id.preview_del_btn);
		viewhHolder.collectBtn = (ImageView) convertView
				.findViewById(com.renvevel.aiproforremote.unistrong.R.id.preview_collect_btn);

		viewhHolder.cb_select = (CheckBox) convertView
				.findViewById(com.renvevel.aiproforremote.unistrong.R.id.cb_select);

		convertView.setTag(viewhHolder);

		// Tagging the thumbnail with its list position lets loadVideoThumb find this ImageView
		// later with findViewWithTag(i).
		viewhHolder.thumbBtn.setTag(position);

		if (showCheckBox) {
			viewhHolder.cb_select.setVisibility(View.VISIBLE);
		} else {
			viewhHolder.cb_select.setVisibility(View.GONE);
		}

		// Starts with the unstarred background; the Collect loop below switches it to collect_sel
		// when the name is found.
		viewhHolder.collectBtn.setBackgroundResource(com.renvevel.aiproforremote.unistrong.R.drawable.collect);

		BaseApplication.Logd("yzy", "---------getView:" + position);
		viewhHolder.textView.setText(data.get("fileName").toString());// 默认标题（图片名字）
		// The preview and download listeners take the title text, which was just set from the same
		// "fileName" entry.
		viewhHolder.previewBtn.setOnClickListener(new PreViewListener(
				viewhHolder.textView.getText().toString()));
		viewhHolder.downloadBtn.setOnClickListener(new DownloadListener(
				viewhHolder.textView.getText().toString()));
		viewhHolder.collectBtn.setOnClickListener(new CollectListener(data.get(
				"fileName").toString()));
		viewhHolder.delBtn.setOnClickListener(new DeleteListener(data.get(
				"fileName").toString(), position, convertView));

		final String fileName = data.get("fileName").toString();
		viewhHolder.cb_select
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {

						// The contains checks keep SelectItem free of duplicates; unchecking a row
						// also clears selectAllBoolean, since not every row is selected any more.
						if (SelectItem.contains(fileName) && !arg1) {
							SelectItem.remove(fileName);
							selectAllBoolean = false;
						} else if (!SelectItem.contains(fileName) && arg1) {
							SelectItem.add(fileName);
						}
					}
				});

		viewhHolder.previewBtn.setVisibility(View.GONE);
		// The listener is attached before the checked state is restored, so setChecked(true) below
		// also runs it; for a name like "a.mp4" already in SelectItem, contains is true and
		// nothing is added twice.
		viewhHolder.cb_select.setChecked(false);

		for (String sel_filename : SelectItem) {
			BaseApplication.Logd("yzy", "---------SelectItem.lenght:" + SelectItem.size()
					+ ",sel_filename" + sel_filename);
			if (sel_filename.equals(fileName)) {
				viewhHolder.cb_select.setChecked(true);
				break;
			}
		}
		// The loop does not stop at the first match; any Collect whose name equals the file name
		// stars the row.
		for (Collect collect : collectList) {

			if (collect.getName().equals(data.get("fileName").toString())) {

				BaseApplication.Logd("yzy",
						"positon:" + position + " ,fileName:"
								+ data.get("fileName").toString());

				viewhHolder.collectBtn
						.setBackgroundResource(com.renvevel.aiproforremote.unistrong.R.drawable.collect_sel);

			}
		}

		BaseApplication.Logd("yzy", "------------getView:" + position);

		if (index == PICTURE_INDEX) {
			// In picture mode a thumbnail is requested only when it is not cached, no transfer is
			// running, no command is being sent, and the row is at position 10 or later. For
			// example, an uncached row 4 stays blank, while an uncached row 12 is queued through
			// addThumb.
			if (ThumbnailCache.getInstance().getThumbFromCache(
					data.get("fileName").toString()) == null
					&& !TransferFileManager.getInstance().getTransferState()) {
				if (!CommandControl.getInstance().getMsgSending()
						&& position >= 10) {
					DeviceAllInfo.getInstance().addThumb(
							data.get("fileName").toString());

					BaseApplication.Logd("yzy", "--------getView start download thumb:" + data.get("fileName").toString());
				}
			} else if (ThumbnailCache.getInstance().getThumbFromCache(
					data.get("fileName").toString()) != null) {

				BaseApplication.Logd("yzy2",
						"-----------getView has Thumb--------"
								+ fileName
								+ ", bitmap:"
								+ ThumbnailCache.getInstance()
										.getThumbFromCache(
												data.get("fileName").toString()));

				viewhHolder.thumbBtn.setImageBitmap(ThumbnailCache
						.getInstance().getThumbFromCache(
								data.get("fileName").toString()));
			}
			viewhHolder.thumbBtn.setVisibility(View.VISIBLE);
			viewhHolder.delBtn.setVisibility(View.VISIBLE);

		} else {
			viewhHolder.textView.setVisibility(View.VISIBLE);
			if (index == VIDEO_INDEX) {

				viewhHolder.thumbBtn.setVisibility(View.VISIBLE);
				String mString = "rtsp://" + Application.DVR_IP
						+ AmbaJsonCommand.SHARE_DIRECTORY + "/"
						+ data.get("fileName").toString();
				if (ThumbnailCache.getInstance().getThumbFromCache(mString) != null) {
					viewhHolder.thumbBtn
							.setImageBitmap(ThumbnailCache.getInstance()
									.getThumbFromCache(mString));
				}

				else {
					try {

						// The disk key is the MD5 hex of the URL; a found snapshot is decoded and
						// closed, and nothing is fetched or written here when it is missing.
						String key = hasKeyForDisk(mString);
						DiskLruCache.Snapshot snapShot = mDiskLruCache
								.get(key);
						if (snapShot != null) {
							InputStream is = snapShot.getInputStream(0);
							Bitmap bitmap = BitmapFactory.decodeStream(is);
							snapShot.close();
							viewhHolder.thumbBtn.setImageBitmap(bitmap);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else if (index == EMERGENCY_INDEX) {

				// Emergency rows always show the fixed lock icon and never request a thumbnail.
				viewhHolder.thumbBtn.setVisibility(View.VISIBLE);
				viewhHolder.thumbBtn.setImageResource(com.renvevel.aiproforremote.unistrong.R.drawable.icon_lock);
			}
		}
		// A tap anywhere on the row goes through the same preview listener as the preview button.
		convertView.setOnClickListener(new PreViewListener(
				viewhHolder.textView.getText().toString()));

		return convertView;
	}

	/**
	 * View holder kept as the row's tag; handler reads thumbBtn from it to place a loaded bitmap.
	 */
	class Item {
		private TextView textView;
		private ImageButton previewBtn;
		private ImageButton downloadBtn;
		private ImageView thumbBtn;
		private ImageView delBtn;
		private ImageView collectBtn;
		private CheckBox cb_select;
	}

	/**
	 * A tap only shows a toast that online playback is unsupported, and only when the selection
	 * checkboxes are hidden; the stored fileName is not read.
	 */
	class PreViewListener implements View.OnClickListener {
		private String fileName;

		PreViewListener(String fileName) {
			this.fileName = fileName;
		}

		@Override
		public void onClick(View v) {

			if (!showCheckBox)
				Application.showToast("不支持在线播放！");
		}
	}

	/**
	 * Positive-button handler of the download confirmation; gDialogHint is the progress dialog
	 * built by DownloadListener just before.
	 */
	class AlertDialogDownloadListener implements DialogInterface.OnClickListener {
		private String fileName;
		ProgressDialog gDialogHint;
		AlertDialog.Builder gBuilder;

		AlertDialogDownloadListener(String fileName, AlertDialog.Builder mbuilder,
				ProgressDialog dialogHint) {
			this.fileName = fileName;
			this.gBuilder = mbuilder;
			this.gDialogHint = dialogHint;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			FileUtils myFileUtils = FileUtils.getInstance();
			if (myFileUtils.externalIsExist()) {

				// Checks the emergency download directory, creating it if needed, to see whether
				// the file is already on local storage.
				File dir = new File(FileSystemManager.getInstance().getEmerFileDownDirectory());
				if (!dir.exists()) {
					dir.mkdirs();
				}

				Set<String> mySet = new HashSet<String>();

				// listFiles returns null when the path cannot be listed, and the loop condition
				// then adds nothing.
				File[] myFile = dir.listFiles();

				for (int i = 0; myFile != null && i < myFile.length; i++) {

					mySet.add(myFile[i].getName());
				}

				// The name counts as already downloaded if it matches exactly, all lowercase or
				// all uppercase; "EVT01.MP4" matches a stored "evt01.mp4", but a mixed-case
				// "Evt01.mp4" on disk does not.
				if (!mySet.contains(fileName)
						&& !mySet.contains(fileName.toLowerCase(Locale.US))
						&& !mySet.contains(fileName.toUpperCase(Locale.US))) {

					boolean flag = TransferFileManager.getInstance()
							.getTransferState();
					// While another transfer is running, nothing is queued and a toast asks the
					// user to wait.
					if (!flag) {

						// The progress dialog is shown before queueing; index 0 queues a picture,
						// 1 a normal video and 2 an emergency video, and any other value shows the
						// dialog but queues nothing.
						gDialogHint.show();
						switch (index) {
						case 0:
							DeviceAllInfo.getInstance().addPicture(fileName);
							break;
						case 1:
							DeviceAllInfo.getInstance().addNormalVideo(
									fileName);
							break;

						case 2:
							DeviceAllInfo.getInstance().addEmergencyVideo(
									fileName);
							break;

						default:
							break;
						}
					} else {

						Application.getInstance().showToast(
								"当前有任务正在进行下载，请等当前任务结束,再按下载键进行下载");
					}

				} else {
					Application.getInstance().showToast("已下载过该文件");

				}
			} else {

				// Without external storage, an information dialog is shown and closed after 2000
				// ms by a Timer task, which runs on the Timer's own background thread.
				android.app.AlertDialog.Builder builer = new android.app.AlertDialog.Builder(
						mcontext);
				builer.setTitle("下载提示");

				builer.setIcon(R.drawable.ic_launcher);
				builer.setMessage("没有SD卡无法进行下载");
				final Dialog dialogHint = builer.create();
				dialogHint.show();
				Timer time = new Timer();
				time.schedule(new TimerTask() {

					@Override
					public void run() {
						dialogHint.dismiss();

					}
				}, 2000);

			}
		}
	}

	/**
	 * The listener captures the dialogHint field's current value, so DownloadListener must assign
	 * a new dialogHint before calling this method.
	 */
	public void createAlertDialog(String fileName) {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				mcontext)
				.setTitle("确定下载？")
				.setMessage("您确定下载 " + fileName + "?")
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton(
						"确定",
						new AlertDialogDownloadListener(fileName, gBuilder,
								dialogHint))
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		AlertDialog ad = builder.create();
		ad.show();
	}

	class DownloadListener implements View.OnClickListener {

		DownloadListener(String fileName) {
			this.fileName = fileName;
		}

		private String fileName;

		@Override
		public void onClick(View v) {

			// A fresh progress dialog that cannot be cancelled replaces the field each time; it is
			// shown only if the user confirms and the download checks pass.
			dialogHint = new ProgressDialog(mcontext);
			// 设置ProgressDialog 的进度条风格
			dialogHint.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// 设置ProgressDialog 是否可以按退回按键取消
			dialogHint.setCancelable(false);

			dialogHint.setCanceledOnTouchOutside(false);
			dialogHint.setIcon(R.drawable.ic_launcher);
			dialogHint.setTitle("下载");
			dialogHint.setMessage(fileName);
			createAlertDialog(fileName);

		}
	}

	class CollectListener implements View.OnClickListener {

		CollectListener(String fileName) {
			this.fileName = fileName;
		}

		private String fileName;

		@Override
		public void onClick(View v) {

			ImageView img = (ImageView) v;

			Application.getInstance();

			// type is 1 for names containing ".jpg" and 0 otherwise; the test is case-sensitive,
			// so "A.JPG" gets 0.
			int type = 0;
			if (fileName.contains(".jpg")) {
				type = 1;
			}
			Collect collect = new Collect(null, fileName, type);
			QueryBuilder<Collect> qBuilder = collectDao
					.queryBuilder().where(CollectDao.Properties.Name.eq(fileName));

			// No row with this name means the file is not yet a favorite: insert it and star the
			// button. Otherwise the first matching row is deleted and the star is removed.
			if (qBuilder.list().size() == 0) {
				collectDao.insert(collect);
				img.setBackgroundResource(com.renvevel.aiproforremote.unistrong.R.drawable.collect_sel);

				FileUtils myFileUtils = FileUtils.getInstance();

				if (myFileUtils.externalIsExist()) {

					File dir = new File(FileSystemManager.getInstance().getEmerFileDownDirectory());
					if (!dir.exists()) {
						dir.mkdirs();
					}

					Set<String> mySet = new HashSet<String>();

					File[] myFile = dir.listFiles();

					for (int i = 0; myFile != null && i < myFile.length; i++) {
						mySet.add(myFile[i].getName());
					}

					// If the file was already downloaded, in any of the three casings, the
					// favorite is kept and the method returns without queueing a download, leaving
					// allowCollect unchanged.
					if (mySet.contains(fileName)
							|| mySet.contains(fileName.toLowerCase(Locale.US))
							|| mySet.contains(fileName.toUpperCase(Locale.US))) {
						Application.getInstance().showToast("收藏成功");

						return;

					}
				}

				// Otherwise the file is queued for download by mode, as in the download path, but
				// without the transfer-state check.
				allowCollect = false;
				dialogHint = new ProgressDialog(mcontext);
				// 设置ProgressDialog 的进度条风格
				dialogHint.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				// 设置ProgressDialog 是否可以按退回按键取消
				dialogHint.setCancelable(false);

				dialogHint.setCanceledOnTouchOutside(false);
				dialogHint.setIcon(R.drawable.ic_launcher);
				dialogHint.setTitle("收藏");
				dialogHint.setMessage(fileName);

				dialogHint.show();
				switch (index) {
				case 0:
					DeviceAllInfo.getInstance().addPicture(fileName);
					break;
				case 1:
					DeviceAllInfo.getInstance().addNormalVideo(fileName);
					break;

				case 2:
					DeviceAllInfo.getInstance().addEmergencyVideo(fileName);
					break;

				default:
					break;
				}
			} else {

				// qBuilder.list() runs the query again and removes the first result.
				collectDao.delete(qBuilder.list().get(0));
				img.setBackgroundResource(com.renvevel.aiproforremote.unistrong.R.drawable.collect);

				Application.showToast("已取消收藏");

			}
		}
	}

	/**
	 * Asks for confirmation; the row view is passed along so the confirm handler can collapse it.
	 */
	class DeleteListener implements View.OnClickListener {

		private String fileName;
		private View view;

		int postion;

		DeleteListener(String fileName, int postion, View view) {
			this.fileName = fileName;
			this.postion = postion;

			this.view = view;
		}

		@Override
		public void onClick(View v) {

				new android.app.AlertDialog.Builder(mcontext)
						.setTitle("确定删除？")
						.setMessage("您确定删除 " + this.fileName + "?")
						.setIcon(R.drawable.ic_launcher)
						.setPositiveButton("确定",
								new DeleteDialogListener(view, this.fileName, postion))
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						}).create().show();

		}
	}

	/**
	 * On confirmation, the row is collapsed first; the device delete command and the list removal
	 * run only when the 300 ms animation ends.
	 */
	class DeleteDialogListener implements DialogInterface.OnClickListener {
		private View v;
		int postion;

		public DeleteDialogListener(View v, String fileName, int postion) {

			this.v = v;
			this.fileName = fileName;
			this.postion = postion;
		}

		private String fileName;

		@Override
		public void onClick(DialogInterface dialog, int which) {

			Animation.AnimationListener al = new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The device directory depends on the mode: DEAFAULT_DIRECTORY for 0,
					// SHARE_DIRECTORY for 1 and EVENT_DIRECTORY for 2; the item removed is the one
					// at the position captured when the row was built.
					switch (index) {
					case 0:
						AmbaDeviceCommand
								.deleteFile(AmbaJsonCommand.DEAFAULT_DIRECTORY
										+ '/' + fileName);
						dataList.remove(getItem(postion));
						BaseApplication.Logd("PreviewAdatper",
								DvrEmergencyVideoAdapter.this.toString());
						// Goes through the overridden notifyDataSetChanged, which also refreshes
						// the file-count label.
						DvrEmergencyVideoAdapter.this.notifyDataSetChanged();
						break;

					case 1:
						AmbaDeviceCommand
								.deleteFile(AmbaJsonCommand.SHARE_DIRECTORY + '/'
										+ fileName);
						dataList.remove(getItem(postion));
						DvrEmergencyVideoAdapter.this.notifyDataSetChanged();
						break;

					case 2:

						AmbaDeviceCommand
								.deleteFile(AmbaJsonCommand.EVENT_DIRECTORY + '/'
										+ fileName);
						dataList.remove(getItem(postion));
						DvrEmergencyVideoAdapter.this.notifyDataSetChanged();
						break;

					default:
						break;
					}

				}
			};

			collapse(v, al);

		}

		/**
		 * Same shrinking animation as mulDeleteAnimation, but it runs the caller's listener; with
		 * a 120 px row at interpolatedTime 0.25 the height is 120 - 30 = 90.
		 */
		public void collapse(final View view, Animation.AnimationListener al) {
			final int originHeight = view.getMeasuredHeight();

			Animation animation = new Animation() {

				@Override
				protected void applyTransformation(float interpolatedTime,
						Transformation t) {
					if (interpolatedTime == 1) {
						view.setVisibility(View.GONE);
					} else {
						view.getLayoutParams().height = originHeight
								- (int) (originHeight * interpolatedTime);
						view.requestLayout();
					}
				}

				@Override
				public boolean willChangeBounds() {
					return true;
				}
			};

			if (al != null) {
				animation.setAnimationListener(al);
			}

			animation.setDuration(300);
			view.startAnimation(animation);

		}
	}

	/**
	 * Synchronized on the adapter, so worker threads take turns here; all of them pass the same
	 * scratch path "<SD>Unistrong/cache/1.jpg" to the frame grabber, and taking turns keeps two
	 * grabs from using it at once. The result is put into the memory cache under the RTSP URL.
	 */
	private synchronized Bitmap getVideoThumbnail(String videopath, int width,
			int height, int kind) {
		Log.d("yzy", "-------synchronized-----getVideoThumbnail-----------"
				+ videopath);

		FileUtils myFileUtils = FileUtils.getInstance();

		String fileName = myFileUtils.getSDPATH() + "Unistrong/cache/" + "1"
				+ ".jpg";

		ScreenShotLibJni myShot = ScreenShotLibJni.getInstance();

		Bitmap bitmap = myShot.getIDRFrameThumbnail(videopath, fileName, width,
				height);

		ThumbnailCache.getInstance().addThumbToCache(videopath, bitmap);

		return bitmap;
	}

	/**
	 * Loads thumbnails for the visible rows of the video or emergency list; index here is the
	 * parameter, which shadows the field.
	 */
	public void loadVideoThumb(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int index) {

		ImageView imageView = null;
		this.mListview = view;
		String pathInDVR = null;
		if (index == 1) {
			pathInDVR = AmbaJsonCommand.SHARE_DIRECTORY;
		} else if (index == 2) {
			pathInDVR = AmbaJsonCommand.EVENT_DIRECTORY;
		}

		// The range starts one row before firstVisibleItem (unless it is 0) and stops before
		// firstVisibleItem + visibleItemCount - 1; with first 5 and count 4, rows 4 through 7 are
		// handled.
		for (int i = firstVisibleItem == 0 ? firstVisibleItem
				: firstVisibleItem - 1; i < firstVisibleItem
				+ visibleItemCount - 1 && i < getCount(); i++) {
			// Final copy so the worker thread can send the position back in its Message.
			final int position = i;
			Map<String, Object> data = getItem(i);

			final String name = "rtsp://" + Application.DVR_IP + pathInDVR
					+ "/" + data.get("fileName").toString();

			if (ThumbnailCache.getInstance().getThumbFromCache(name) == null) {

				try {

					String key = hasKeyForDisk(name);

					DiskLruCache.Snapshot snapShot = mDiskLruCache.get(key);

					if (snapShot != null) {
						InputStream is = snapShot.getInputStream(0);
						Bitmap bitmap = BitmapFactory.decodeStream(is);
						snapShot.close();
						// Both branches do the same lookup by the position tag set in getView.
						if (index == 1) {
							imageView = (ImageView) view.findViewWithTag(i);
						} else if (index == 2) {
							imageView = (ImageView) view.findViewWithTag(i);
						}
						if (imageView != null) {
							imageView.setImageBitmap(bitmap);
						}
					} else {
						// One thread per uncached item. Each start raises beforeThread and the
						// dialog max, so new thumbnails requested while a batch is running extend
						// the same progress bar.
						loadingVideoThumb = true;
						beforeThread++;
						dialogHint2.setMax(beforeThread);
						dialogHint2.show();
						new Thread(new Runnable() {

							@Override
							public void run() {

								// Requests a 180 x 120 frame; the MICRO_KIND argument is passed
								// through.
								Bitmap bitmap2 = getVideoThumbnail(name, 180,
										120, MediaStore.Images.Thumbnails.MICRO_KIND);

								Message msg = new Message();

								try {

									String key = hasKeyForDisk(name);

									// edit returns null while the entry is already being edited,
									// and then nothing is written; flush still runs.
									DiskLruCache.Editor edit = mDiskLruCache.edit(key);
									if (edit != null) {

										if (bitmap2 != null) {
											OutputStream outputStream = edit
													.newOutputStream(0);
											bitmap2.compress(Bitmap.CompressFormat.JPEG, 100,
													outputStream);
											edit.commit();
										}

									}
									mDiskLruCache.flush();

								} catch (Exception e) {
									e.printStackTrace();
								}

								// what carries the mode, arg1 the list position and obj the
								// bitmap, which may be null; handler uses all three.
								if (index == 1) {
									msg.what = 1;
								} else if (index == 2) {
									msg.what = 2;
								}
								msg.arg1 = position;
								msg.obj = bitmap2;
								handler.sendMessage(msg);

							}
						}).start();
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}

			} else {
				// A memory-cache hit is placed directly into the tagged view, without starting a
				// thread.
				if (index == 1) {
					imageView = (ImageView) mListview.findViewWithTag(i);
				} else if (index == 2) {
					imageView = (ImageView) mListview.findViewWithTag(i);
				}
				if (imageView != null) {
					imageView.setImageBitmap(ThumbnailCache.getInstance()
							.getThumbFromCache(name));
				}
			}
		}

	}

	/**
	 * Created with the no-argument constructor, so it runs on the Looper of the thread that
	 * constructs the adapter, which is where the workers' results are applied.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Each result advances the bar; if 3 threads were started, the third message makes the
			// counts equal, which closes the dialog and resets the batch.
			afterThread++;
			dialogHint2.setProgress(afterThread);
			if (beforeThread == afterThread) {
				dialogHint2.dismiss();
				beforeThread = 0;
				afterThread = 0;
				loadingVideoThumb = false;
			}
			try {
				View img = null;
				if (msg.what == 1) {
					// The child index is the data position plus 1 minus the first visible
					// position; with arg1 7 and first visible 5, child 3 is used. A row scrolled
					// out of view gives null, and the result is dropped.
					img = mListview.getChildAt(msg.arg1 + 1
							- mListview.getFirstVisiblePosition());
				} else if (msg.what == 2) {
					img = mListview.getChildAt(msg.arg1 + 1
							- mListview.getFirstVisiblePosition());
				}
				if (img == null) {
					return;
				}
				Item viewholder = (Item) img.getTag();
				// A missing frame shows the broken-picture image.
				if (msg.obj == null) {
					viewholder.thumbBtn.setImageResource(com.renvevel.aiproforremote.unistrong.R.drawable.pic_broken);
				} else {
					viewholder.thumbBtn.setImageBitmap((Bitmap) msg.obj);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			super.handleMessage(msg);
		}

	};

	/**
	 * Uses the app's external cache directory when external storage is mounted or not removable;
	 * otherwise it uses the parent of the internal cache directory. uniqueName is appended, e.g.
	 * ".../bitmap".
	 */
	public File getDiskCacheDir(Context context, String uniqueName) {

		String cachePath;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable()) {
			cachePath = context.getExternalCacheDir().getPath();
		} else {
			cachePath = context.getCacheDir().getParent();
		}
		return new File(cachePath + File.separator + uniqueName);
	}

	/**
	 * Returns the package versionCode, which versions the disk cache, or 1 if the package lookup
	 * fails.
	 */
	public int getAppVersion(Context context) {

		try {

			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);

			return info.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return 1;

	}

	/**
	 * Writes two lowercase hex digits per byte: 0x0A becomes "0a" through the zero padding, and -1
	 * masked with 0xFF becomes "ff".
	 */
	private String byteToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < bytes.length; i++) {

			String hex = Integer.toHexString(0xFF & bytes[i]);

			if (hex.length() == 1) {
				sb.append('0');
			}
			sb.append(hex);
		}

		return sb.toString();
	}

	/**
	 * Hashes the key with MD5 into 32 hex characters, safe for DiskLruCache keys; getBytes uses
	 * the platform default charset. If MD5 is unavailable, it falls back to the decimal
	 * String.hashCode.
	 */
	public String hasKeyForDisk(String key) {

		String cacheKey;
		try {
			final MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(key.getBytes());
			cacheKey = byteToHexString(digest.digest());

		} catch (NoSuchAlgorithmException e) {

			cacheKey = String.valueOf(key.hashCode());
		}
		return cacheKey;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// textView must have been set through setTextView; the label shows the new count after
		// each change.
		textView.setText("当前文件数量为:" + getCount());
	}

}
