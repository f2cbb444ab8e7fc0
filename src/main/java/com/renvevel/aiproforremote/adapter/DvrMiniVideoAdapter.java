/*
 * Backs a list of files on a remote device, one row per map in dataList keyed by "fileName", with
 * buttons to download, delete, favourite and play each file. Favourites are Collect rows in a
 * greenDAO database, and each getView reads them to mark the star. Video thumbnails come from
 * loadVideoThumb, which looks in ThumbnailCache, then in a DiskLruCache keyed by the MD5 of the
 * rtsp URL, and otherwise grabs a frame on a new thread. Each such thread posts one Message to
 * handler, which fills in the row and advances dialogHint2 through the shared counters
 * beforeThread and afterThread. setTextView must be called before notifyDataSetChanged, which
 * writes the file count into that view.
 */
package com.renvevel.aiproforremote.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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

import com.renvevel.aiproforremote.activity.MoboPlayerAct;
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

public class DvrMiniVideoAdapter extends ArrayAdapter<Map<String, Object>> {
	/**
	 * These three values are the cases for index in both download switches: 0 pictures, 1 normal
	 * videos, 2 emergency videos.
	 */
	private final int PICTURE_INDEX = 0;
	private final int VIDEO_INDEX = 1;
	private final int EMERGENCY_INDEX = 2;
	private LayoutInflater listContainer;// 视图容器
	private Context mcontext;
	/**
	 * Chooses the row behaviour; getView and PreViewListener compare it with the literals 0 and 1
	 * rather than these constants.
	 */
	private int index;
	public List<Map<String, Object>> dataList;
	private int showCollect;
	private List<Collect> collectList;
	private CollectDao collectDao;
	private DaoSession daoSession;
	private DaoMaster daoMaster;
	private SQLiteDatabase db;
	LockDialog lDialog;
	AbsListView Listview;
	/**
	 * beforeThread counts thumbnail threads started by loadVideoThumb, and afterThread counts
	 * their messages handled; when the two are equal the batch is done and both go back to 0.
	 */
	volatile int beforeThread = 0;
	volatile int afterThread = 0;
	private TextView textView;
	/**
	 * When true, getView shows the row checkboxes and PreViewListener does nothing.
	 */
	public boolean showCheckBox = false;
	/**
	 * Cleared whenever a row that was selected is unchecked.
	 */
	public boolean selectAllBoolean = false;
	public PreviewVideoTitle fragment;
	public PreviewEmergencyTitle fragEmergencyTitle;
	private int mFirstVisibleItem;
	private int mVisibleItemCount;

	/**
	 * Names of checked rows, kept outside the views so a freshly inflated row can be rechecked in
	 * getView.
	 */
	public ArrayList<String> SelectItem;
	private boolean isFirstEnter = true;
	/**
	 * Thumbnail loading progress: loadVideoThumb raises the max to beforeThread and handler sets
	 * the progress to afterThread.
	 */
	public ProgressDialog dialogHint2;
	/**
	 * Set to false by CollectListener just before it queues a download.
	 */
	boolean allowCollect;

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	@Override
	public int getCount() {
		// Counts dataList; the second constructor passes the same list to ArrayAdapter, so getItem
		// and this count read one list.
		return dataList.size();
	}

	/**
	 * Shrinks the view from its measured height to 0 over 300 ms and then hides it; for example, a
	 * 120 px row is 60 px tall at interpolatedTime 0.5. The listener attached here has empty
	 * callbacks, so nothing removes the data afterwards.
	 */
	public void mulDeleteAnimation(View view) {
		if (view != null) {
			final View view1 = view;
			// Read once before the animation starts, because each frame overwrites the layout
			// height that later frames are computed from.
			final int originHeight = view1.getMeasuredHeight();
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
					// On the final frame the view becomes GONE instead of getting a height of 0.
					if (interpolatedTime == 1) {
						view1.setVisibility(View.GONE);
					} else {
						view1.getLayoutParams().height = originHeight
								- (int) (originHeight * interpolatedTime);
						view1.requestLayout();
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
			view1.startAnimation(animation);
		}
	}

	/**
	 * Sets only the inflater and context; the database, disk cache, dialog, handler and dataList
	 * stay unset with this constructor.
	 */
	public DvrMiniVideoAdapter(Context context) {
		super(context, 0);
		listContainer = LayoutInflater.from(context);
		mcontext = context;
	}

	/**
	 * sCollect, allowCollect and lDialog are just stored; mIndex picks the row behaviour described
	 * at index.
	 */
	public DvrMiniVideoAdapter(Context context, List<Map<String, Object>> list,
			int mIndex, int sCollect, boolean allowCollect, LockDialog lDialog) {
		super(context, 0, list);
		this.showCollect = sCollect;

		listContainer = LayoutInflater.from(context);
		mcontext = context;
		this.index = mIndex;
		dataList = list;
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context,
				"db", null);
		db = helper.getWritableDatabase();
		daoMaster = new DaoMaster(db);
		daoSession = daoMaster.newSession();
		collectDao = daoSession.getCollectDao();
		SelectItem = new ArrayList<String>();
		this.allowCollect = allowCollect;
		this.lDialog = lDialog;

		try {
			// A DiskLruCache opened with the app version clears its entries when that version
			// changes; one value per key and at most 10 MB in total.
			File cacheDir = getDiskCacheDir(context, "bitmap");
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			mDiskLruCache = DiskLruCache.open(cacheDir, getAppVersion(context),
					1, 10 * 1024 * 1024);
		} catch (IOException e) {
			e.printStackTrace();
		}

		dialogHint2 = new ProgressDialog(context);

		dialogHint2.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialogHint2.setTitle("加载视频中...");
		dialogHint2.setCancelable(true);
		dialogHint2.setCanceledOnTouchOutside(false);
		dialogHint2.setIcon(R.drawable.ic_launcher);
		// Cancelling the loading dialog also finishes the host screen, so the context passed in
		// must be an Activity or the cast fails.
		dialogHint2.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				Log.d("DvrVideo", "---------onCancel-----");
				arg0.dismiss();
				((Activity) mcontext).finish();
			}
		});

		// Created without a Looper argument, so it runs on the thread that built the adapter.
		// msg.arg1 is a list position and the child index is arg1 + 1 - first visible position;
		// for example, position 5 with row 3 first visible reads child 3.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				View view = null;
				afterThread++;
				try {
					dialogHint2.setProgress(afterThread);
					// The progress is counted before the row lookup, so a message for a row that
					// has scrolled away still counts toward closing the dialog.
					if (beforeThread == afterThread) {
						dialogHint2.dismiss();
						beforeThread = 0;
						afterThread = 0;
						loadingVideoThumb = false;
					}
					if (msg.what == 1) {

						view = Listview.getChildAt(msg.arg1 + 1
								- Listview.getFirstVisiblePosition());
					} else if (msg.what == 2) {

						view = Listview.getChildAt(msg.arg1 + 1
								- Listview.getFirstVisiblePosition());
					}
					// No child at that index means the row is not on screen, so the bitmap is not
					// shown.
					if (view == null) {
						return;
					}
					Item viewholder = (Item) view.getTag();
					// A null bitmap means the frame grab failed; the row then shows the
					// broken-picture drawable.
					if (msg.obj == null) {
						viewholder.thumbBtn
								.setImageResource(com.renvevel.aiproforremote.unistrong.R.drawable.pic_broken);
					} else {
						viewholder.thumbBtn.setImageBitmap((Bitmap) msg.obj);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				super.handleMessage(msg);
			}
		};
	}

	Handler handler;

	/**
	 * Confirms a download. It skips files already in the download directory under the exact, lower case or upper
	 * case name. It refuses while another transfer is running. Otherwise it queues the file on the
	 * list matching index.
	 */
	class AlertDialogDownloadListener implements DialogInterface.OnClickListener {

		private String fileName;
		AlertDialog.Builder gBuilder;
		ProgressDialog gDialogHint;

		AlertDialogDownloadListener(String name, AlertDialog.Builder Builder,
				ProgressDialog dialoghint) {

			fileName = name;
			gBuilder = Builder;
			gDialogHint = dialoghint;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			FileUtils myFileUtils = FileUtils.getInstance();
			if (myFileUtils.externalIsExist()) {
				File dir = new File(FileSystemManager.getInstance().getFileDownDirectory());
				if (!dir.exists()) {
					dir.mkdirs();
				}
				Set<String> mySet = new HashSet<String>();
				File[] myFile = dir.listFiles();
				// listFiles returns null if the directory cannot be read; the loop guard then
				// treats it as empty.
				for (int i = 0; myFile != null && i < myFile.length; i++) {
					mySet.add(myFile[i].getName());
				}
				if (mySet.contains(fileName)
						|| mySet.contains(fileName.toLowerCase(Locale.US))
						|| mySet.contains(fileName.toUpperCase(Locale.US))) {
					Application.getInstance().showToast("已下载过该文件");
				} else {

					boolean flag = TransferFileManager.getInstance()
							.getTransferState();
					if (!flag) {
						// This is the dialog that was in dialogHint when createAlertDialog ran,
						// which DownloadListener built just before.
						gDialogHint.show();
						// An index outside 0 to 2 matches no case, so the dialog is shown but
						// nothing is queued.
						switch (index) {
						case PICTURE_INDEX:
							DeviceAllInfo.getInstance().addPicture(fileName);
							break;
						case VIDEO_INDEX:
							DeviceAllInfo.getInstance().addNormalVideo(
									fileName);
							break;
						case EMERGENCY_INDEX:
							DeviceAllInfo.getInstance().addEmergencyVideo(
									fileName);
							break;

						}
					} else {
						Application.getInstance().showToast(
								"当前有任务正在进行下载，请等当前任务结束,再按下载键进行下载");
					}
				}

			} else {
				AlertDialog.Builder builer = new AlertDialog.Builder(mcontext);
				builer.setTitle("下载提示");
				builer.setIcon(R.drawable.ic_launcher);
				builer.setMessage("没有SD卡无法进行下载");
				final Dialog dialogHint = builer.create();
				dialogHint.show();
				// The no-SD-card hint closes by itself after 2000 ms, from a Timer thread.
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
	 * View holder for one row; getView stores it as the row tag, and handler reads thumbBtn back
	 * from that tag.
	 */
	class Item {

		private ImageView thumbBtn;
		private TextView textView;
		private ImageButton previewBtn;
		private ImageButton downloadBtn;
		private ImageView delBtn;
		private ImageView collectBtn;
		private CheckBox cb_select;
	}

	/**
	 * Progress dialog for the most recent download or favourite click; each click replaces it.
	 */
	public ProgressDialog dialogHint;

	/**
	 * The listener receives the current dialogHint and gBuilder, so dialogHint should be prepared
	 * before this is called.
	 */
	public void createAlertDialog(String fileName) {
		AlertDialog builder = new AlertDialog.Builder(mcontext)
				.setTitle("确定下载？").setMessage("您确定下载 " + fileName + "?")
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton("确定", new AlertDialogDownloadListener(

				fileName, gBuilder, dialogHint)).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		builder.show();
	}

	/**
	 * Confirmed delete: the row collapses first, and only when the animation ends is the device
	 * told to delete the file and the item removed from the list.
	 */
	class DeleteDialogListener implements DialogInterface.OnClickListener {
		private View v;
		private String fileName;
		int postion;

		public DeleteDialogListener(View v, String fileName, int position) {
			this.v = v;
			this.fileName = fileName;
			this.postion = position;
		}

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
					// The path is always under SHARE_DIRECTORY, whatever index is.
					AmbaDeviceCommand.deleteFile(AmbaJsonCommand.SHARE_DIRECTORY
							+ '/' + fileName);
					// getItem uses the position captured when the row was built; List.remove with
					// a map removes the first element equal to it, and map equality compares
					// contents.
					dataList.remove(getItem(postion));
					notifyDataSetChanged();
				}
			};
			collapse(v, al);
		}

		/**
		 * Same shrinking animation as mulDeleteAnimation, but with the caller's listener attached,
		 * so onAnimationEnd can drop the data.
		 */
		public void collapse(View view, Animation.AnimationListener al) {
			final View view1 = view;
			final int originHeight = view1.getMeasuredHeight();
			Animation animation = new Animation() {
				@Override
				protected void applyTransformation(float interpolatedTime,
						Transformation t) {
					if (interpolatedTime == 1) {

						view1.setVisibility(View.GONE);
					} else {
						view1.getLayoutParams().height = originHeight
								- (int) (originHeight * interpolatedTime);
						view1.requestLayout();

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
			view1.startAnimation(animation);

		}
	}

	public AlertDialog.Builder gBuilder;

	/**
	 * v1 is the whole row view passed from getView, so the row collapses, not the tapped delete
	 * button.
	 */
	class DeleteListener implements View.OnClickListener {
		private String fileName;
		private View v1;
		int postion;

		DeleteListener(String name, int position, View view) {
			fileName = name;
			postion = position;
			this.v1 = view;
		}

		@Override
		public void onClick(View v) {
			new AlertDialog.Builder(mcontext).setTitle("确定删除？")
					.setMessage("您确定删除 " + fileName + "?")
					.setIcon(R.drawable.ic_launcher)
					.setPositiveButton("确定", new DeleteDialogListener(v1, 

					fileName, postion)).setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create().show();
		}
	}

	class PreViewListener implements View.OnClickListener {
		private String fileName;

		PreViewListener(String name) {
			fileName = name;
		}

		@Override
		public void onClick(View v) {
			// Playback opens only for the normal-video list (index 1) and only outside selection
			// mode.
			if (!showCheckBox && index == 1) {
				Intent int_CallRtmpPlayer = new Intent(mcontext,
						MoboPlayerAct.class);
				String url = "rtsp://" + Application.DVR_IP
						+ AmbaJsonCommand.SHARE_DIRECTORY + "/" + fileName;
				int_CallRtmpPlayer.putExtra(
						"intent-extra_playurl", url);

				// Every row becomes a URL in dataList order, so the player gets the whole list
				// along with the tapped file.
				ArrayList<String> Urls = new ArrayList<String>();
				for (Map<String, Object> map : dataList) {
					String str = "rtsp://" + Application.DVR_IP
							+ AmbaJsonCommand.SHARE_DIRECTORY + "/"
							+ (String) map.get("fileName");
					Urls.add(str);

				}
				int_CallRtmpPlayer.putStringArrayListExtra(
						"intent-extra_playurl_all", Urls);
				int_CallRtmpPlayer.putExtra(
						"intent-extra_playfilename", Application.getAppString(com.renvevel.aiproforremote.unistrong.R.string.aipro_title_view));
				int_CallRtmpPlayer.putExtra(
						"intent-extra_islive", false);
				mcontext.startActivity(int_CallRtmpPlayer);
			}

		}

	}

	/**
	 * Toggles a favourite by name. Adding inserts a row and, unless the file is already in the download
	 * directory in any of three letter cases, queues a download with a progress dialog. Removing deletes the
	 * first row found with that name.
	 */
	class CollectListener implements View.OnClickListener {

		private String fileName;

		CollectListener(String name) {
			fileName = name;

		}

		@Override
		public void onClick(View v) {
			ImageView img = (ImageView) v;
			Application.getInstance();
			// The type comes from a case-sensitive substring test: "a.jpg" gives 1, "a.JPG" and
			// "a.mp4" give 0.
			int type = 0;
			if (fileName.contains(".jpg")) {
				type = 1;
			}
			Collect collect = new Collect(null, fileName, type);
			QueryBuilder<Collect> queryCollect = collectDao.queryBuilder()
					.where(CollectDao.Properties.Name.eq(fileName));
			// No row with that name means the file is not a favourite yet, so this click adds it.
			if (queryCollect.list().size() == 0) {
				collectDao.insert(collect);
				img.setBackgroundResource(com.renvevel.aiproforremote.unistrong.R.drawable.collect_sel);

				FileUtils myFileUtils = FileUtils.getInstance();
				if (myFileUtils.externalIsExist()) {
					File dir = new File(FileSystemManager.getInstance().getFileDownDirectory());
					if (!dir.exists()) {
						dir.mkdirs();
					}
					Set<String> mySet = new HashSet<String>();
					File[] myFile = dir.listFiles();
					for (int i = 0; myFile != null && i < myFile.length; i++) {
						mySet.add(myFile[i].getName());
					}
					// If the file is already downloaded, the favourite row stays inserted and no
					// download is queued.
					if (mySet.contains(fileName)
							|| mySet.contains(fileName.toLowerCase(Locale.US))
							|| mySet.contains(fileName.toUpperCase(Locale.US))) {
						Application.getInstance().showToast("收藏成功");
						return;
					}
				}
				allowCollect = false;
				dialogHint = new ProgressDialog(mcontext);
				dialogHint.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				// The favourite progress dialog cannot be cancelled or closed by an outside touch,
				// so only code that dismisses dialogHint closes it.
				dialogHint.setCancelable(false);
				dialogHint.setCanceledOnTouchOutside(false);
				dialogHint.setIcon(R.drawable.ic_launcher);

				dialogHint.setTitle("收藏");
				dialogHint.setMessage(fileName);
				dialogHint.show();
				switch (index) {
				case PICTURE_INDEX:
					DeviceAllInfo.getInstance().addPicture(fileName);
					break;
				case VIDEO_INDEX:
					DeviceAllInfo.getInstance().addNormalVideo(fileName);
					break;
				case EMERGENCY_INDEX:
					DeviceAllInfo.getInstance().addEmergencyVideo(fileName);
					break;

				}
			} else {
				// Runs the query again and deletes only its first result; any other rows with the
				// same name remain.
				collectDao.delete(queryCollect.list().get(0));
				img.setBackgroundResource(com.renvevel.aiproforremote.unistrong.R.drawable.collect);
				Application.showToast("已取消收藏");
			}

		}

	}

	/**
	 * Builds the download progress dialog without showing it; AlertDialogDownloadListener shows it
	 * after the user confirms.
	 */
	class DownloadListener implements View.OnClickListener {

		private String fileName;

		DownloadListener(String name) {
			fileName = name;
		}

		@Override
		public void onClick(View v) {
			dialogHint = new ProgressDialog(mcontext);
			dialogHint.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialogHint.setCancelable(false);
			dialogHint.setCanceledOnTouchOutside(false);
			dialogHint.setIcon(R.drawable.ic_launcher);
			dialogHint.setTitle("下载");
			dialogHint.setMessage(fileName);
			createAlertDialog(fileName);

		}

	}

	/**
	 * Inflates a new row on every call and ignores the recycled view, and it reloads every Collect
	 * row each time to decide the star.
	 */
	@Override
	public View getView(final int position, View view, ViewGroup view2) {
		Item viewholder = null;

		final Map<String, Object> strData = getItem(position);

		collectList = collectDao.loadAll();
		view = listContainer
				.inflate(com.renvevel.aiproforremote.unistrong.R.layout.preview_title_list_item, null);

		viewholder = new Item();
		viewholder.textView = (TextView) (view
				.findViewById(com.renvevel.aiproforremote.unistrong.R.id.preview_title));

		viewholder.previewBtn = (ImageButton) (view
				.findViewById(com.renvevel.aiproforremote.unistrong.R.id.preview_preview_btn));
		viewholder.downloadBtn = (ImageButton) (view
				.findViewById(com.renvevel.aiproforremote.unistrong.R.id.preview_download_btn));
		viewholder.thumbBtn = (ImageView) (view
				.findViewById(com.renvevel.aiproforremote.unistrong.R.id.preview_thumb));
		viewholder.delBtn = (ImageView) view.findViewById(com.renvevel.aiproforremote.unistrong.R.id.preview_del_btn);
		viewholder.collectBtn = (ImageView) view
				.findViewById(com.renvevel.aiproforremote.unistrong.R.id.preview_collect_btn);
		viewholder.cb_select = (CheckBox) view.findViewById(com.renvevel.aiproforremote.unistrong.R.id.cb_select);
		view.setTag(viewholder);
		// loadVideoThumb finds this ImageView again with findViewWithTag(Integer.valueOf(i)),
		// which matches by equals on the Integer.
		viewholder.thumbBtn.setTag(position);

		if (showCheckBox) {

			viewholder.cb_select.setVisibility(View.VISIBLE);
		} else {

			viewholder.cb_select.setVisibility(View.GONE);
		}
		viewholder.collectBtn.setBackgroundResource(com.renvevel.aiproforremote.unistrong.R.drawable.collect);

		BaseApplication.Logd("DvrVideo", "---------getView:" + position);

		viewholder.textView.setText(strData.get("fileName").toString());
		viewholder.previewBtn.setOnClickListener(new PreViewListener(
				viewholder.textView.getText().toString()));
		viewholder.downloadBtn.setOnClickListener(new DownloadListener(
				viewholder.textView.getText().toString()));
		viewholder.collectBtn.setOnClickListener(new CollectListener(strData
				.get("fileName").toString()));
		viewholder.delBtn.setOnClickListener(new DeleteListener(strData.get(
				"fileName").toString(), position,view));
		final String fileName = strData.get("fileName").toString();
		// Keeps SelectItem free of duplicates: checking adds the name only if absent, and
		// unchecking a selected name removes it and clears selectAllBoolean.
		viewholder.cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (SelectItem.contains(fileName) && arg1 == false) {
					SelectItem.remove(fileName);
					selectAllBoolean = false;
				} else if (SelectItem.contains(fileName) == false && arg1==true) {
					SelectItem.add(fileName);
				}
			}
		});

		// The preview button is always hidden; playback starts from the row click set at the end.
		viewholder.previewBtn.setVisibility(View.GONE);
		viewholder.cb_select.setChecked(false);

		// Restores the check for names already selected, so selection survives scrolling even
		// though rows are rebuilt.
		for (String sel_filename : SelectItem) {
			BaseApplication.Logd("DvrVideo", "---------SelectItem.lenght:" + SelectItem.size()
					+ ",sel_filename" + sel_filename);
			if (sel_filename.equals(fileName)) {
				viewholder.cb_select.setChecked(true);
				break;
			}
		}
		for (Collect collectMap : collectList) {

			if (collectMap.getName().equals(strData.get("fileName").toString())) {
				BaseApplication.Logd("DvrVideo",
						"positon:" + position + " ,fileName:"
								+ strData.get("fileName").toString());
				viewholder.collectBtn.setBackgroundResource(com.renvevel.aiproforremote.unistrong.R.drawable.collect_sel);
			}

		}
		BaseApplication.Logd("DvrVideo", "------------getView:" + position);
		// Pictures: a thumbnail missing from memory is queued only when no transfer is running, no
		// command is being sent and the position is at least 10; for example, position 3 is never
		// queued here. A cached one is shown at once.
		if (index == 0) {
			if (ThumbnailCache.getInstance().getThumbFromCache(
					strData.get("fileName").toString()) == null
					&& !TransferFileManager.getInstance().getTransferState()) {
				if (CommandControl.getInstance().getMsgSending() == false) {
					if (position>=10) {
						DeviceAllInfo.getInstance().addThumb(
								strData.get("fileName").toString());
						BaseApplication.Logd("DvrVideo", "--------getView start download thumb:"
								+ strData.get("fileName").toString());
					}
				}
			} else if (ThumbnailCache.getInstance().getThumbFromCache(
					strData.get("fileName").toString()) != null) {
				BaseApplication.Logd("DvrVideo2",
						"-----------getView has Thumb--------"
								+ fileName
								+ ", bitmap:"
								+ ThumbnailCache
										.getInstance()
										.getThumbFromCache(
												strData.get("fileName")
														.toString()));
				viewholder.thumbBtn.setImageBitmap(ThumbnailCache
						.getInstance().getThumbFromCache(
								strData.get("fileName").toString()));
			}
			viewholder.thumbBtn.setVisibility(View.VISIBLE);
			viewholder.delBtn.setVisibility(View.VISIBLE);
		} else {
			viewholder.textView.setVisibility(View.VISIBLE);

			if (index == 1) {
				viewholder.thumbBtn.setVisibility(View.VISIBLE);
				viewholder.thumbBtn.setImageResource(com.renvevel.aiproforremote.unistrong.R.drawable.icon_video);
			}
		}

		view.setOnClickListener(new PreViewListener(viewholder.textView
				.getText().toString()));

		return view;

	}

	DiskLruCache mDiskLruCache = null;

	/**
	 * 根据传入的uniqueName获取硬盘缓存的路径地址。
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
	 * 获取当前应用程序的版本号。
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
	 * Set when a thumbnail thread is started and cleared by handler when the batch finishes.
	 */
	private volatile boolean loadingVideoThumb = false;

	/**
	 * Synchronized on the adapter so only one frame grab runs at a time; every grab writes to the
	 * same 1.jpg path. The result is also put in ThumbnailCache under the URL.
	 */
	private synchronized Bitmap getVideoThumbnail(String Url, int width,
			int height, int kind) {

		Bitmap bitmap = null;
		FileUtils myFileUtils = FileUtils.getInstance();

		bitmap = ScreenShotLibJni.getInstance().getIDRFrameThumbnail(Url,
				myFileUtils.getSDPATH() + "CarDvr/cache/" + "1.jpg", width,
				height);
		ThumbnailCache.getInstance().addThumbToCache(Url, bitmap);

		return bitmap;
	}

	/**
	 * Covers first visible - 1 (not below 0) up to first visible + count - 2, capped by getCount;
	 * for example, first 4 and count 5 visits 3 to 7, and first 0 and count 5 visits 0 to 3. It
	 * also stores listView for handler's lookups.
	 */
	public void loadVideoThumb(AbsListView listView, int firstVisibleItem,
			int mVisibleItemCount, int mIndex) {
		this.Listview = listView;
		String pathInDVR = null;
		if (mIndex == 1) {
			pathInDVR = AmbaJsonCommand.SHARE_DIRECTORY;
		} else if (mIndex == 2) {
			pathInDVR = AmbaJsonCommand.EVENT_DIRECTORY;
		}
		int start = firstVisibleItem;
		if (start != 0) {
			start--;
		}
		for (int i = start; i < firstVisibleItem + mVisibleItemCount - 1
				&& i < getCount();) {
			final int position = i;

			Map<String, Object> strData = getItem(i);

			final String name = "rtsp://" + Application.DVR_IP + pathInDVR
					+ "/" + strData.get("fileName").toString();
			// Lookup order: memory cache, then disk cache, then a new background frame grab.
			if (ThumbnailCache.getInstance().getThumbFromCache(name) == null) {

				try {
					String key = hasKeyForDisk(name);

					DiskLruCache.Snapshot snapShot = mDiskLruCache.get(key);
					Bitmap bitmap;
					if (snapShot != null) {
						InputStream is = snapShot.getInputStream(0);
						bitmap = BitmapFactory.decodeStream(is);
						snapShot.close();
						ImageView thumbnailsView = null;
						if (mIndex == 1) {
							thumbnailsView = (ImageView) listView
									.findViewWithTag(Integer.valueOf(i));

						} else if (mIndex == 2) {
							thumbnailsView = (ImageView) listView
									.findViewWithTag(Integer.valueOf(i));
						}
						if (thumbnailsView != null) {
							thumbnailsView.setImageBitmap(bitmap);
						}
					} else {
						// The counter and dialog are updated before the thread starts, so the
						// dialog max is never behind the message the thread will send.
						loadingVideoThumb = true;
						beforeThread++;
						dialogHint2.setMax(beforeThread);
						dialogHint2.show();
						final int mIndex2 = mIndex;
						new Thread(new Runnable() {
							@Override
							public void run() {
								// 180 by 120 is the size passed to the native frame grab.
								Bitmap bitmap = getVideoThumbnail(name, 180,
										120, 3);

								Message msg = new Message();
								try {
									String key = hasKeyForDisk(name);
									DiskLruCache.Editor editor = mDiskLruCache
											.edit(key);
									// A null editor, which DiskLruCache returns while an edit for
									// the key is already open, or a null bitmap, leaves the disk
									// cache unchanged, so the file is fetched again next time.
									if (editor != null) {
										if (bitmap != null) {
											OutputStream outputStream = editor
													.newOutputStream(0);
											bitmap.compress(
													Bitmap.CompressFormat.JPEG,
													100, outputStream);
											editor.commit();
										}
									}
									// flush writes the cache journal so committed entries are
									// recorded even if the cache is never closed.
									mDiskLruCache.flush();
								} catch (Exception e) {
									e.printStackTrace();
								}
								// msg.what mirrors mIndex; handler treats 1 and 2 the same.
								if (mIndex2 == 1) {
									msg.what = 1;
								} else if (mIndex2 == 2) {
									msg.what = 2;
								}
								// The message is sent even after a failure, because handler must
								// receive one message per thread to match beforeThread.
								msg.arg1 = position;
								msg.obj = bitmap;
								handler.sendMessage(msg);

							}

						}).start();

					}

				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {

				ImageView thumbnailsView = null;
				if (mIndex == 1) {
					thumbnailsView = (ImageView) Listview.findViewWithTag(Integer
							.valueOf(i));

				} else if (mIndex == 2) {
					thumbnailsView = (ImageView) Listview.findViewWithTag(Integer
							.valueOf(i));
				}
				if (thumbnailsView != null) {
					thumbnailsView.setImageBitmap(ThumbnailCache.getInstance()
							.getThumbFromCache(
									"rtsp://" + Application.DVR_IP
											+ pathInDVR
											+ "/"
											+ strData.get("fileName")
													.toString()));
				}
			}
			// i advances only here, after the cache branch has run.
			i++;
		}

	}

	/**
	 * byte数组转换成16进制字符串
	 */
	private String byteToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		String tmp = null;
		for (int i = 0; i < bytes.length; i++) {
			// 将每个字节与0xFF进行与运算，然后借助于Integer转化为16进制
			tmp = Integer.toHexString(0xFF & bytes[i]);
			if (tmp.length() == 1) {// 每个字节8位，转为16进制标志，2个16进制位
				sb.append("0");
			}
			sb.append(tmp);
		}

		return sb.toString();

	}

	/**
	 * Hashes the key's bytes in the platform default charset. If MD5 is not available it falls
	 * back to the decimal hashCode, which can start with "-".
	 */
	public String hasKeyForDisk(String key) {
		String cacheKey;
		try {
			final MessageDigest mDigest = MessageDigest.getInstance("MD5");
			mDigest.update(key.getBytes());
			cacheKey = byteToHexString(mDigest.digest());
		} catch (NoSuchAlgorithmException e) {
			cacheKey = String.valueOf(key.hashCode());
		}
		return cacheKey;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();

		textView.setText("当前文件数量为:" + getCount());
	}
}
