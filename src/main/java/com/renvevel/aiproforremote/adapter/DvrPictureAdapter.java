/*
 * Shows a list of file-name rows and lets the user preview, download, favourite, multi-select or
 * delete each file. Each row comes from a map whose "fileName" entry drives every action.
 * Favourites are stored in the greenDAO Collect table. Thumbnails come from ThumbnailCache, or are
 * queued through DeviceAllInfo.addThumb. Downloads are queued through the DeviceAllInfo add
 * methods, chosen by the category index. Deletes run a collapse animation, send
 * AmbaDeviceCommand.deleteFile, then shrink dataList. setTextView must be called before any
 * notifyDataSetChanged, because the override writes the file count into that view.
 */
package com.renvevel.aiproforremote.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevel.aiproforremote.activity.PreviewPicture;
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
import com.renvevel.aiproforremote.manager.TransferFileManager;
import com.renvevel.aiproforremote.unistrong.R;
import com.renvevel.aiproforremote.widget.LockDialog;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.daoexample.Collect;
import de.greenrobot.daoexample.CollectDao;
import de.greenrobot.daoexample.DaoMaster;
import de.greenrobot.daoexample.DaoSession;

import java.io.File;
import java.io.IOException;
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


public class DvrPictureAdapter  extends ArrayAdapter<Map<String, Object>> {

	
	/**
	 * Reloaded from the database on every getView call, so it always reflects the latest favourite
	 * inserts and deletes.
	 */
	private List<Collect> collectList;
	private LayoutInflater listContainer;
	private Context context;
	/**
	 * The same list handed to the superclass. getCount reads it directly and the delete path
	 * removes entries from it.
	 */
	public List<Map<String, Object>> dataList;
	private CollectDao collectDao;
	private SQLiteDatabase db;
	private DaoMaster daoMaster;
	private DaoSession daoSession;

	private int showCollect;
	/**
	 * Category selector compared against PICTURE_INDEX, VIDEO_INDEX and EMERGENCY_INDEX. Only the
	 * picture category shows thumbnails, opens previews and performs deletes.
	 */
	private int index;
	private final int PICTURE_INDEX = 0;
	private final int VIDEO_INDEX = 1;
	private final int EMERGENCY_INDEX = 2;
	private TextView textView;

	public ProgressDialog dialogHint;
	public ProgressDialog dialogHint2;
	public PreviewEmergencyTitle fragEmergencyTitle;
	public PreviewVideoTitle fragment;
	public AlertDialog.Builder gBuilder;

	Handler handler;
	volatile int beforeThread = 0;
	volatile int afterThread = 0;
	/**
	 * When true, rows show their checkboxes and tapping a row no longer opens a preview.
	 */
	public boolean showCheckBox = false;
	public boolean selectAllBoolean = false;
	/**
	 * File names ticked in select mode. They are kept by name rather than by row, so getView can
	 * re-tick a freshly inflated row.
	 */
	public ArrayList<String> SelectItem;
	private boolean isFirstEnter = true;
	
	private int mFirstVisibleItem;

	private int mVisibleItemCount;
	
    /**
     * Stays null if opening the cache in the constructor throws.
     */
    DiskLruCache mDiskLruCache = null;
	private volatile boolean loadingVideoThumb = false;

	public DvrPictureAdapter(Context context) {
		super(context, 0);
		listContainer = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Opens or creates the database named "db" and obtains the Collect DAO from a new session.
	 * Then it prepares a thumbnail disk cache in the "bitmap" subfolder.
	 */
	public DvrPictureAdapter(Context context, List<Map<String, Object>> data,
			int index, int showCollect, boolean allowCollect, LockDialog lDialog) {
		super(context, 0, data);
		this.showCollect = showCollect;
		listContainer = LayoutInflater.from(context); 
		this.context = context;
		this.index = index;
		this.dataList = data;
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
            File cacheDir = getDiskCacheDir(context, "bitmap");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            // One value per key, with a size limit of 10*1024*1024 = 10485760 bytes. The app's
            // versionCode is passed as the cache version, so DiskLruCache discards old entries
            // when that version changes.
            mDiskLruCache = DiskLruCache.open(cacheDir, getAppVersion(context), 1, 10*1024*1024);
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
	
	public void setTextView(TextView textview){
		textView = textview;
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	/**
	 * Shrinks the view linearly to nothing over 300 ms. For example, an original height of 120 px
	 * at interpolatedTime 0.25 gives 120 - 30 = 90 px. The listener attached here does nothing.
	 */
	public void mulDeleteAnimation(final View view) {
		if (view != null) {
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
					// On the final frame the view is hidden instead of being set to height 0.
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
					// Tells the animation framework that the view's bounds change, so layout is
					// redone on each frame.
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
	 * Holds the row's widgets. A new holder is built for every getView call and stored as the
	 * row's tag.
	 */
	class Item {
		private CheckBox cb_select;
		private ImageButton downloadBtn;
		private ImageButton previewBtn;
		private ImageView thumbBtn;
		private ImageView delBtn;
		private TextView textView;
		private ImageView collectBtn;
	}

	boolean allowCollect;
	LockDialog lDialog;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Map<String, Object> m = getItem(position);
		collectList = collectDao.loadAll();
		Item item = null;
		// convertView is always replaced with a fresh inflation, so every call rebuilds the
		// widgets, listeners and state from scratch.
		convertView = listContainer.inflate(R.layout.preview_title_list_item,
				null);
		item = new Item();
		item.textView = (TextView) convertView.findViewById(R.id.preview_title);
		item.previewBtn = (ImageButton) convertView
				.findViewById(R.id.preview_preview_btn);
		item.downloadBtn = (ImageButton) convertView
				.findViewById(R.id.preview_download_btn);
		item.thumbBtn = (ImageView) convertView.findViewById(R.id.preview_thumb);
		item.delBtn = (ImageView) convertView.findViewById(R.id.preview_del_btn);
		item.collectBtn = (ImageView) convertView
				.findViewById(R.id.preview_collect_btn);
		item.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
		convertView.setTag(item);
		item.thumbBtn.setTag(position);

		if (showCheckBox) {
			item.cb_select.setVisibility(View.VISIBLE);
		} else {
			item.cb_select.setVisibility(View.GONE);
		}

		item.collectBtn.setBackgroundResource(R.drawable.collect);
		BaseApplication.Logd("yzy", "---------getView:" + position);

		item.textView.setText(m.get("fileName").toString());
		item.previewBtn.setOnClickListener(new PreViewListener(item.textView
				.getText().toString()));
		item.downloadBtn.setOnClickListener(new DownloadListener(item.textView
				.getText().toString()));
		item.collectBtn
				.setOnClickListener(new CollectListener(m.get("fileName").toString()));
		item.delBtn.setOnClickListener(new DeleteListener(m.get("fileName")
				.toString(), position, convertView));

		final String fileName = m.get("fileName").toString();

		item.cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {
						// Unticking removes the name and clears selectAllBoolean. Ticking adds the
						// name only if it is absent, so SelectItem never holds duplicates.
						if (SelectItem.contains(fileName) && !arg1) {
							SelectItem.remove(fileName);
							selectAllBoolean = false;
						} else if (!SelectItem.contains(fileName) && arg1) {
							SelectItem.add(fileName);
						}
					}
				});

		item.previewBtn.setVisibility(View.GONE);
		// A newly inflated checkbox is already unchecked, so this fires no callback. The later
		// setChecked(true) does fire one, but the name is already in SelectItem, so nothing
		// changes.
		item.cb_select.setChecked(false);
		for (String sel_filename : SelectItem) {
			BaseApplication.Logd("yzy",
					"---------SelectItem.lenght:" + SelectItem.size()
							+ ",sel_filename" + sel_filename);
			if (sel_filename.equals(fileName)) {
				item.cb_select.setChecked(true);
				break;
			}
		}

		// Scans every favourite row without breaking early. Any row whose name matches switches
		// the icon to the selected drawable.
		for (Collect collect : collectList) {
			if (collect.getName().equals(m.get("fileName").toString())) {
				BaseApplication.Logd("yzy", "positon:" + position
						+ " ,fileName:" + m.get("fileName").toString());
				item.collectBtn.setBackgroundResource(R.drawable.collect_sel);
			} 
		}
			
		BaseApplication.Logd("yzy", "------------getView:" + position);
		if (index == PICTURE_INDEX) {
		
			// Queue a thumbnail download when none is cached and no transfer is running
			if (ThumbnailCache.getInstance().getThumbFromCache(
					m.get("fileName").toString()) == null
					&& !TransferFileManager.getInstance().getTransferState()) {
				// While a command is being sent nothing is queued. Otherwise only positions 10 and
				// above queue a thumbnail here, so rows 0 to 9 rely on thumbnails being filled
				// elsewhere.
				if (CommandControl.getInstance().getMsgSending()) {
				} else if(position >= 10) {

					DeviceAllInfo.getInstance().addThumb(
							m.get("fileName").toString());
				}	

			} else if (ThumbnailCache.getInstance().getThumbFromCache(
					m.get("fileName").toString()) != null) {
				BaseApplication.Logd("yzy2",
						"-----------getView has Thumb--------"
								+ fileName
								+ ", bitmap:"
								+ ThumbnailCache.getInstance().getThumbFromCache(
										m.get("fileName").toString()));
				// The cache is looked up again to fetch the bitmap that the previous check found.
				item.thumbBtn.setImageBitmap(ThumbnailCache.getInstance()
						.getThumbFromCache(m.get("fileName").toString()));
			}
			item.thumbBtn.setVisibility(View.VISIBLE);
			item.delBtn.setVisibility(View.VISIBLE);
		}

		// Tapping anywhere on the row behaves like the preview button, subject to the same
		// select-mode and category checks.
		convertView.setOnClickListener(new PreViewListener(item.textView
				.getText().toString()));
		return convertView;
	}
	/**
	 * Toggles a file's favourite state. The type is 1 when the name contains ".jpg"
	 * (case-sensitive) and 0 otherwise.
	 */
	class CollectListener implements View.OnClickListener {
		private String fileName = null;

		CollectListener(String name) {
			this.fileName = name;
		}

		@Override
		public void onClick(View v) {
			ImageView img = (ImageView) v;
			Application application = Application.getInstance();
			int type = 0;
			if(fileName.contains(".jpg")){
				type = 1;
			}
			Collect collect = new Collect(null, fileName,type);
			QueryBuilder<Collect> queryCollect = collectDao
					.queryBuilder()
					.where(CollectDao.Properties.Name
							.eq(fileName));
			// With no existing row, the favourite is inserted first and the icon is marked. The
			// file is then fetched, unless it already sits in the local "Unistrong/" folder, in
			// which case only a success toast is shown.
			if (queryCollect.list().size() == 0) {
				collectDao.insert(collect);
				img.setBackgroundResource(R.drawable.collect_sel);
				FileUtils myFileUtils = FileUtils.getInstance();
				if(myFileUtils.externalIsExist()){
					File dir=new File(
							myFileUtils.getSDPATH() + "Unistrong/");

					if (!dir.exists()) {
						dir.mkdirs();
					}
					Set<String> mySet = new HashSet<String> ();

					File[] myFile = dir.listFiles();
					for (int i = 0; myFile != null && i < myFile.length; i++) {
						mySet.add(myFile[i].getName());
					}
					// Matches the exact name, the all-lowercase name or the all-uppercase name.
					// For example, "Img_01.JPG" matches a stored "img_01.jpg" or "IMG_01.JPG", but
					// not "Img_01.jpg".
					if(mySet.contains(fileName) || mySet.contains(fileName.toLowerCase(Locale.US)) ||  mySet.contains(fileName.toUpperCase(Locale.US))){
						application.showToast("收藏成功");
						return;
					}
				}
				
				allowCollect = false;
				dialogHint = new ProgressDialog(DvrPictureAdapter.this.context);
				dialogHint.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				dialogHint.setCancelable(false);
				dialogHint.setCanceledOnTouchOutside(false);
				dialogHint.setIcon(com.handmark.pulltorefresh.library.R.drawable.ic_launcher);
				dialogHint.setTitle("收藏");
				dialogHint.setMessage(fileName);
				dialogHint.show();
				// The progress dialog is already showing before the download is queued into the
				// list that matches the adapter's category.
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
				// An existing row means the file is already a favourite, so the first match is
				// deleted and the plain icon is restored.
				collectDao.delete(queryCollect.list().get(0));
				img.setBackgroundResource(R.drawable.collect);
				application.showToast("已取消收藏");
			}
		}
	}

	/**
	 * Only asks for confirmation. The actual removal happens in DeleteDialogListener once the
	 * positive button is pressed.
	 */
	class DeleteListener implements View.OnClickListener {

		private String fileName = null;
		int postion;
		private View view;

		DeleteListener(String name, int pos, View v) {
			this.fileName = name;
			this.postion = pos;
			this.view = v;

		}

		@Override
		public void onClick(View v) {
			AlertDialog.Builder gDialog = new AlertDialog.Builder(context);
			gDialog.setTitle("确定删除？");
			gDialog.setMessage("您确定删除 " + fileName + "?");
			gDialog.setIcon(com.handmark.pulltorefresh.library.R.drawable.ic_launcher);
			gDialog.setPositiveButton("确定", new DeleteDialogListener(view,
					fileName, postion));
			gDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			gDialog.create().show();
		}

	}




	
	/**
	 * On confirmation, collapses the row first and performs the delete when the animation ends.
	 * That way the shrinking row is still in place while it animates.
	 */
	class DeleteDialogListener implements DialogInterface.OnClickListener {

		private View v;
		private String fileName;
		int postion;

		public DeleteDialogListener(View v, String fileName, int position) {
			this.v = v;
			this.fileName = fileName;
			postion = position;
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
					switch (index) {
					case PICTURE_INDEX:
						// The device path is built as DEAFAULT_DIRECTORY, then '/', then the file
						// name.
						AmbaDeviceCommand.deleteFile(AmbaJsonCommand.DEAFAULT_DIRECTORY + '/' +fileName);
						// The position captured when the row was bound is used to fetch the map,
						// which is then removed from dataList by equality.
						dataList.remove(getItem(postion));
						BaseApplication.Logd("PreviewAdatper", DvrPictureAdapter.this.toString());
						// Goes through this class's override, which also refreshes the file-count
						// text.
						DvrPictureAdapter.this.notifyDataSetChanged();
						break;
					default:
						break;
					}
				}
			};
			collapse(v, al);
		}

		/**
		 * Same 300 ms linear height collapse as mulDeleteAnimation, but the caller's listener is
		 * attached so work can run at the end.
		 */
		public void collapse(final View view, final Animation.AnimationListener al) {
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
	 * Acts only outside select mode and only for the picture category. It queues the thumbnail if
	 * none is cached, then opens PreviewPicture with the name in the "file_name" extra.
	 */
	class PreViewListener implements View.OnClickListener {
		private String fileName;

		PreViewListener(String name) {
			this.fileName = name;

		}

		@Override
		public void onClick(View v) {
			if (!showCheckBox) {
				switch (index) {
				
				case PICTURE_INDEX:
					if (ThumbnailCache.getInstance()
							.getThumbFromCache(fileName) == null) {
						DeviceAllInfo.getInstance().addThumb(fileName);
					}
					Intent intent = new Intent(context,
							PreviewPicture.class);
					intent.putExtra("file_name", fileName);
					context.startActivity(intent);
					break;
			}

			}
		}
	}

	/**
	 * Runs when a download is confirmed. With external storage present, it first skips files
	 * already in "Unistrong/" (using the same three-case name check). It then refuses while
	 * another transfer is running, and otherwise shows the progress dialog and queues the file by
	 * category.
	 */
	class AlertDialogDownloadListener implements DialogInterface.OnClickListener {

		private String fileName;
		AlertDialog.Builder gBuilder;
		ProgressDialog gDialogHint;

		AlertDialogDownloadListener(String name, AlertDialog.Builder Builder,
				ProgressDialog dialoghint) {
			this.fileName = name;
			this.gBuilder = Builder;
			this.gDialogHint = dialoghint;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			FileUtils myFileUtils = FileUtils.getInstance();
			if (myFileUtils.externalIsExist()) {
				File dir = new File(myFileUtils.getSDPATH() + "Unistrong/");

				if (!dir.exists()) {
					dir.mkdirs();
				}
				Set<String> mySet = new HashSet<String>();

				File[] myFile = dir.listFiles();
				for (int i = 0; myFile != null && i < myFile.length; i++) {
					mySet.add(myFile[i].getName());
				}

				// A name in the local folder, in any of three letter cases, blocks a second download.
				if (mySet.contains(fileName) || mySet.contains(fileName.toLowerCase(Locale.US)) || mySet.contains(fileName.toUpperCase(Locale.US))) {
					Application application = Application.getInstance();
					application.showToast("已下载过该文件");
				} else {
					boolean flag = TransferFileManager.getInstance()
							.getTransferState();
					if (flag) {
						Application application = Application.getInstance();
						application.showToast("当前有任务正在进行下载，请等当前任务结束,再按下载键进行下载");
					} else {
						gDialogHint.show();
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

					}
				}
			} else {
				// Without external storage, a notice is shown and a Timer dismisses it after 2000
				// ms.
				AlertDialog.Builder builer = new AlertDialog.Builder(context);
				builer.setTitle("下载提示");
				builer.setIcon(com.handmark.pulltorefresh.library.R.drawable.ic_launcher);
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
	 * Builds the progress dialog into the shared dialogHint field without showing it. The dialog
	 * is handed on through createAlertDialog and shown only if the user confirms.
	 */
	class DownloadListener implements View.OnClickListener {
		private String fileName;

		DownloadListener(String name) {
			this.fileName = name;

		}

		@Override
		public void onClick(View v) {
			dialogHint = new ProgressDialog(DvrPictureAdapter.this.context);
			dialogHint.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialogHint.setCancelable(false);
			dialogHint.setCanceledOnTouchOutside(false);
			dialogHint.setIcon(com.handmark.pulltorefresh.library.R.drawable.ic_launcher);
			dialogHint.setTitle("下载");
			dialogHint.setMessage(fileName);
			createAlertDialog(fileName);
		}

	}
	
	
	/**
	 * Reads dialogHint when the listener is created. DownloadListener therefore sets that field
	 * before calling here; otherwise the positive button would receive whatever dialog was
	 * assigned last.
	 */
	public void createAlertDialog(final String fileName){
		AlertDialog.Builder gBuilder = new AlertDialog.Builder(context);
		gBuilder.setTitle("确定下载？");
		gBuilder.setMessage("您确定下载 " + fileName + "?");
		gBuilder.setIcon(com.handmark.pulltorefresh.library.R.drawable.ic_launcher);
		gBuilder.setPositiveButton("确定", new AlertDialogDownloadListener(
				fileName, this.gBuilder, dialogHint));
		gBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		AlertDialog mAlertDialog = gBuilder.create();
		mAlertDialog.show(); 

	}

	
	/**
	 * Uses the external app cache when storage is mounted or not removable, and otherwise the
	 * parent of the internal cache folder. For example, uniqueName "bitmap" yields that path plus
	 * a separator plus "bitmap".
	 */
	public File getDiskCacheDir(Context context, String uniqueName) {
	     String cachePath;
	     if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
	             || !Environment.isExternalStorageRemovable()) {
	         cachePath = context.getExternalCacheDir().getPath();
	     } else {
	         cachePath = context.getCacheDir().getParent();
	     }
	     return new File(cachePath + File.separator + uniqueName);
	 }
	/**
	 * Falls back to version 1 if the package lookup fails.
	 */
	public int getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 1;
    }
	/**
	 * Masks each byte to 0..255 and writes two lowercase hex digits. For example, byte -1 becomes
	 * 0xFF, giving "ff", and byte 10 gives "a", padded to "0a".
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
	 * Returns the MD5 of the key's default-charset bytes as 32 hex characters. If MD5 is
	 * unavailable, it returns the decimal hashCode of the key instead.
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
	
	/**
	 * Also writes "当前文件数量为:" plus the current count into the view given to setTextView, so that
	 * view must be set before any change notification.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		textView.setText("当前文件数量为:" + getCount());
	}
	
}
