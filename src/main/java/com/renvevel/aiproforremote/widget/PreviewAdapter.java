/*
 * Adapter for the files stored on a connected recorder, serving three screens chosen by index:
 * pictures (0), normal videos (1) and emergency videos (2). Each row shows the file name, a
 * thumbnail, a favourite toggle stored in a greenDAO Collect table, a delete button and an
 * optional selection checkbox whose ticked names collect in SelectItem. Video thumbnails come from
 * a memory cache, then a 10 MB DiskLruCache keyed by the MD5 of the rtsp URL, and otherwise from a
 * background frame grab whose result reaches the row through handler. Scroll listeners installed
 * by setFragmentVideo or setFragmentEmergency decide when those grabs start. Downloads, favourites
 * and deletes go to the device-side helpers after a confirmation dialog.
 */
package com.renvevel.aiproforremote.widget;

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
import android.provider.MediaStore;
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

public class PreviewAdapter extends ArrayAdapter<Map<String, Object>> {

	/**
	 * Favourite rows, reloaded from the database at the start of every getView call and scanned to
	 * pick the row's favourite icon.
	 */
	private List<Collect> collectList;
	/**
	 * Screen kind: 0 pictures, 1 normal videos, 2 emergency videos. It selects the thumbnail path,
	 * the device directory for deletes and the download queue.
	 */
	private int index;
	private CollectDao collectDao;
	private DaoSession daoSession;
	private DaoMaster daoMaster;
	private SQLiteDatabase db;
	public PreviewVideoTitle fragment;//视频列表fragment
	public PreviewEmergencyTitle fragEmergencyTitle;//紧急录像列表fragment
	public List<Map<String,Object>> dataList;
	private int showCollect;
	/**
	 * File names currently ticked in selection mode. Only the six-argument constructor creates it,
	 * and getView reads it for every row.
	 */
	public ArrayList<String>SelectItem;
	private Context context;
	private LayoutInflater listContainer;
	
	/**
	 * Sets only the inflater and context. dataList, collectDao and SelectItem stay null, so
	 * getCount and getView need the six-argument constructor.
	 */
	public PreviewAdapter(Context context){
		super(context,0);
		listContainer=LayoutInflater.from(context);
		this.context = context;
	}
	
	private TextView textView;

	/**
	 * Must be set before any notifyDataSetChanged call, because the override writes the file count
	 * into this view without a null check.
	 */
	public void setTextView(TextView textView) {
		this.textView = textView;
	}
	

	/**
	 * Stores the emergency list fragment and hooks its list scrolling so thumbnails are fetched
	 * for the rows in view, using EMERGENCY_INDEX.
	 */
	public void setFragmentEmergency(PreviewEmergencyTitle fragEmergencyTitle) {
		this.fragEmergencyTitle = fragEmergencyTitle;
		fragEmergencyTitle.myPullRefreshListView.getRefreshableView()
				.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// Loads only once scrolling settles and no grab batch is running, so a
						// fling does not start a thread for every row it passes.
						if (scrollState == SCROLL_STATE_IDLE  && !loadingVideoThumb) {

							loadVideoThumb(mFirstVisibleItem,
									mVisibleItemCount, EMERGENCY_INDEX);
							BaseApplication.Logd("loadVideoThumb", "-------loadVideoThumb---------");
						}
						
						
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// Remembered for the idle callback, which receives no positions of its
						// own.
						mFirstVisibleItem = firstVisibleItem;
						mVisibleItemCount = visibleItemCount;
						
						BaseApplication.Logd("loading", mFirstVisibleItem
								+ "---------------" + mVisibleItemCount);
						// The first callback that shows more than two rows triggers the initial
						// load, then clears isFirstEnter. The flag is one adapter field, also used
						// by the listener that setFragmentVideo installs.
						if (isFirstEnter && visibleItemCount > 2) {

							 loadVideoThumb(mFirstVisibleItem,
									mVisibleItemCount, EMERGENCY_INDEX);
							isFirstEnter = false;

							BaseApplication.Logd("loading", "------------loading--------");
						} 

					}
				});

	}
	/**
	 * Same scroll hookup as setFragmentEmergency, but for the normal video list and VIDEO_INDEX.
	 */
	public void setFragmentVideo(PreviewVideoTitle fragment){
		this.fragment=fragment;
		this.fragment.myPullRefreshListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState==SCROLL_STATE_IDLE&&loadingVideoThumb==false){

						loadVideoThumb(mFirstVisibleItem,mVisibleItemCount,VIDEO_INDEX);
						BaseApplication.Logd("loadVideoThumb", "-------loadVideoThumb---------");
						}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				mFirstVisibleItem=firstVisibleItem;
				mVisibleItemCount=visibleItemCount;
				BaseApplication.Logd("loading", mFirstVisibleItem+"---------------"+mVisibleItemCount);
				if(isFirstEnter&&visibleItemCount>2){
					
					loadVideoThumb(mFirstVisibleItem,mVisibleItemCount,VIDEO_INDEX);
					isFirstEnter = false;
					BaseApplication.Logd("loading", "------------loading--------");
				}
				
			}
		});
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}


public AlertDialog.Builder gBuilder;
/**
 * Progress dialog for the current download or favourite fetch. It is rebuilt on each click, so
 * only the latest one is held here.
 */
public ProgressDialog dialogHint;
/**
 * When true, rows show their checkboxes and tapping a row opens nothing.
 */
public boolean showCheckBox=false;
/**
 * Cleared whenever a row is unticked. Nothing in this adapter sets it back to true.
 */
public boolean selectAllBoolean=false;

	/**
	 * Collapses a row over 300 ms the same way DeleteDialogListener.collapse does, but with a
	 * listener that does nothing, so no data changes when the animation ends.
	 */
	public void mulDeleteAnimation(final View view) {
		if (view != null) {
			// 原始高度
			final int originHeight = view.getMeasuredHeight();
			Animation.AnimationListener listener = new Animation.AnimationListener() {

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

			// 实例化一个动画
			Animation animation = new Animation() {
				@Override
				protected void applyTransformation(float interpolatedTime,
						Transformation t) {// 按动画进度缩小视图高度
					// The last frame hides the view so it no longer takes space. Earlier frames
					// shrink the height linearly, e.g. 200 px at time 0.25 gives 200 − 50 = 150
					// px.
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
					// Tells the animation system that the view's bounds change, so the parent is
					// laid out again on each frame.
					return true;
				}
			};
			if (listener != null) {
				animation.setAnimationListener(listener);
			}
			animation.setDuration(300);

			// 启动动画
			view.startAnimation(animation);
		}
	}
	/**
	 * Values of index. The handler relies on 1 and 2 matching the msg.what codes set by the grab
	 * thread.
	 */
	private final int PICTURE_INDEX=0;//查看照片
	private final int VIDEO_INDEX=1;//查看视频正常录像
	private final int EMERGENCY_INDEX=2;//查看视频紧急录像

	/**
	 * Latest first visible row and visible row count reported by onScroll.
	 */
	private int mFirstVisibleItem;
	private int mVisibleItemCount;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Map<String,Object> map =getItem(position);
		// Reloaded for each row, so a favourite toggled elsewhere shows on the next rebind.
		collectList = collectDao.loadAll();
		// A fresh row is inflated on every call and convertView is not reused, so each row gets
		// its own Item holder and listeners.
		View view=listContainer.inflate(com.renvevel.aiproforremote.unistrong.R.layout.preview_title_list_item, null);
		Item item=new Item();
		item.textView=(TextView)view.findViewById(com.renvevel.aiproforremote.unistrong.R.id.preview_title);
		item.previewBtn=(ImageButton)view.findViewById(com.renvevel.aiproforremote.unistrong.R.id.preview_preview_btn);
		item.downloadBtn=(ImageButton)view.findViewById(com.renvevel.aiproforremote.unistrong.R.id.preview_download_btn);
		item.thumbBtn = (ImageView) view.findViewById(com.renvevel.aiproforremote.unistrong.R.id.preview_thumb);
		item.delBtn = (ImageView) view.findViewById(com.renvevel.aiproforremote.unistrong.R.id.preview_del_btn);
		item.collectBtn = (ImageView) view.findViewById(com.renvevel.aiproforremote.unistrong.R.id.preview_collect_btn);
		item.cb_select=(CheckBox)view.findViewById(com.renvevel.aiproforremote.unistrong.R.id.cb_select);
		view.setTag(item);
		// The tag lets loadVideoThumb find this thumbnail by list position through
		// findViewWithTag(position).
		item.thumbBtn.setTag(position);//为了滑动的时候当有加载缩略图的时候可以一个一个显示
		if(showCheckBox){
			item.cb_select.setVisibility(View.VISIBLE);
		}else{
			item.cb_select.setVisibility(View.GONE);
		}
		
		
		// Defaults to the plain favourite icon. The scan below swaps it for the selected icon when
		// a name matches.
		item.collectBtn.setBackgroundResource(com.renvevel.aiproforremote.unistrong.R.drawable.collect);
		
		BaseApplication.Logd("yzy", "---------getView:"+position);
			item.textView.setText(map.get("fileName").toString());
			item.previewBtn.setOnClickListener(new PreViewListener(item.textView.getText().toString()));
			item.downloadBtn.setOnClickListener(new DownloadListener(item.textView.getText().toString()));
			item.collectBtn.setOnClickListener(new CollectListener(map.get("fileName").toString()));
			item.delBtn.setOnClickListener(new DeleteListener(map.get("fileName").toString(), position,view));
			final String fileName=map.get("fileName").toString();
			
			// Keeps SelectItem in step with the checkbox. Unticking removes the name and clears
			// select-all, and ticking adds the name once, so no duplicates enter the list.
			item.cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					if (SelectItem.contains(fileName) && arg1 == false) {
						SelectItem.remove(fileName);
						selectAllBoolean = false;
					} else if (!SelectItem.contains(fileName) && arg1 == true) {
						SelectItem.add(fileName);
					}
				}
			});
			item.previewBtn.setVisibility(View.GONE);
			// A newly inflated checkbox starts unchecked, so this call fires no callback. The loop
			// then ticks it if the name is already selected, and that callback finds the name
			// present and adds nothing.
			item.cb_select.setChecked(false);
			for(String sel_filename:SelectItem){
				
				BaseApplication.Logd("yzy", "---------SelectItem.lenght:"+SelectItem.size()+",sel_filename"+sel_filename);
				if(sel_filename.equals(fileName)){
					
					item.cb_select.setChecked(true);
					break;
				}
				
			}
			
			// Matching is by exact name. With several matches the icon is simply set again.
			for (Collect it : collectList) {
				if (it.getName().equals(map.get("fileName").toString())) {
					BaseApplication.Logd("yzy", "positon:"+position+" ,fileName:"+map.get("fileName").toString());
					item.collectBtn.setBackgroundResource(com.renvevel.aiproforremote.unistrong.R.drawable.collect_sel);
				}
			}
		
		
		BaseApplication.Logd("yzy", "------------getView:"+position);
		// Picture screen: the thumbnail key is the bare file name, unlike the rtsp URL keys used
		// for videos.
		if (index == 0) {
			// A thumbnail is requested only when none is cached, no transfer is running, no
			// command is being sent and the row is at position 10 or later. Rows 0 to 9 are not
			// requested from here.
			if (ThumbnailCache.getInstance().getThumbFromCache(
					map.get("fileName").toString()) == null&&TransferFileManager.getInstance().getTransferState()==false) {
				if(CommandControl.getInstance().getMsgSending()==false)
				{
					if(position>=10)
					{
						DeviceAllInfo.getInstance().addThumb(map.get("fileName").toString());
						BaseApplication.Logd("yzy", "--------getView start download thumb:"+map.get("fileName").toString());
					}
					
				}
			} else if(ThumbnailCache.getInstance().getThumbFromCache(
					map.get("fileName").toString())!=null) {
				BaseApplication.Logd("yzy2", "-----------getView has Thumb--------"
						+ fileName+", bitmap:"+ThumbnailCache.getInstance().getThumbFromCache(
								map.get("fileName").toString()));
				item.thumbBtn.setImageBitmap(ThumbnailCache.getInstance()
						.getThumbFromCache(map.get("fileName").toString()));

			}
			item.thumbBtn.setVisibility(View.VISIBLE);
			item.delBtn.setVisibility(View.VISIBLE);
		} else {
			
			item.textView.setVisibility(View.VISIBLE);

			// Video screens look in the memory cache, then the disk cache. A miss leaves the
			// placeholder until loadVideoThumb runs for this row.
			if (index == VIDEO_INDEX) {
				
				
				item.thumbBtn.setVisibility(View.VISIBLE);
				String name = "rtsp://" + Application.DVR_IP
						+ AmbaJsonCommand.SHARE_DIRECTORY + "/"
						+ map.get("fileName").toString();
				if (ThumbnailCache.getInstance().getThumbFromCache(name) != null) {
					item.thumbBtn.setImageBitmap(ThumbnailCache.getInstance()
							.getThumbFromCache(name));
				} else {
					try {
						String key = hasKeyForDisk(name);
						DiskLruCache.Snapshot snapShot = mDiskLruCache.get(key);
						if (snapShot != null) {
							InputStream is = snapShot.getInputStream(0);
							Bitmap bitmap = BitmapFactory.decodeStream(is);
							// The snapshot is closed once decoded, releasing the cache entry.
							snapShot.close();
							item.thumbBtn.setImageBitmap(bitmap);
						}

						
					} catch (IOException e) {
						e.printStackTrace();
					}

				}

			} else if (index == EMERGENCY_INDEX) {
				
				
				item.thumbBtn.setVisibility(View.VISIBLE);
				// Same lookup as the normal video branch, but under the event directory.
				String name = "rtsp://" + Application.DVR_IP
						+ AmbaJsonCommand.EVENT_DIRECTORY + "/"
						+ map.get("fileName").toString();
				if (ThumbnailCache.getInstance().getThumbFromCache(name) != null) {
					item.thumbBtn.setImageBitmap(ThumbnailCache.getInstance()
							.getThumbFromCache(name));
				} else {
					try {
						String key = hasKeyForDisk(name);
						DiskLruCache.Snapshot snapShot = mDiskLruCache.get(key);
						if (snapShot != null) {
							InputStream is = snapShot.getInputStream(0);
							Bitmap bitmap = BitmapFactory.decodeStream(is);
							snapShot.close();
							item.thumbBtn.setImageBitmap(bitmap);
						}

					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}

		}
		// Tapping anywhere on the row has the same effect as the preview button, using the name
		// shown in the row.
		view.setOnClickListener(new PreViewListener(item.textView.getText().toString()));

		return view;
	}


	/**
	 * Per-row view holder stored as the row's tag, so the handler can reach the thumbnail of a row
	 * still on screen.
	 */
	class Item{
		private TextView textView;
		private ImageButton previewBtn;
		private ImageButton downloadBtn;
		private ImageView  thumbBtn;
		private ImageView delBtn;
		private ImageView collectBtn;
		private CheckBox cb_select;
	}

	/**
	 * Null if opening the cache failed in the constructor.
	 */
	DiskLruCache mDiskLruCache = null;

	/**
	 * 加载的缩略图线程数量
	 */

	volatile int beforeThread = 0;
	/**
	 * Counts of grabs started (beforeThread) and finished (afterThread) in the current batch. The
	 * dialog closes when the two are equal.
	 */
	volatile int afterThread = 0;
	Handler handler;
	/**
	 * Lets the first onScroll with more than two rows start loading without waiting for an idle
	 * event.
	 */
	private boolean isFirstEnter = true;
	/**
	 * True while a grab batch is outstanding. The idle listeners skip loading until the handler
	 * sees every thread of the batch finish.
	 */
	private volatile boolean loadingVideoThumb = false;
	boolean allowCollect;
	/**
	 * Main constructor. objects becomes both the superclass list and dataList, so removals through
	 * dataList change what getItem returns.
	 */
	public PreviewAdapter(Context context, List<Map<String, Object>> objects,
			int index, int showCollect,boolean allowCollect,LockDialog lDialog) {
		super(context, 0, objects);
		this.showCollect = showCollect;
		listContainer=LayoutInflater.from(context);
		this.context=context;
		this.index = index;
		dataList = objects;
		// Opens the local database named "db" and keeps the favourite DAO used by getView and
		// CollectListener.
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(
				context, "db", null);
		db = helper.getWritableDatabase();
		daoMaster = new DaoMaster(db);
		daoSession = daoMaster.newSession();
		collectDao = daoSession.getCollectDao();
		SelectItem=new ArrayList<String>();
		
		this.allowCollect = allowCollect;
		this.lDialog = lDialog;

		// 打开硬盘缓存
		try {
			File cacheDir = getDiskCacheDir(context, "bitmap");
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			// DiskLruCache with one value per entry and a 10 MB limit. Passing the app version
			// code means a new version code starts with an empty cache. An IOException leaves
			// mDiskLruCache null.
			mDiskLruCache = DiskLruCache.open(cacheDir, getAppVersion(context),
					1, 10 * 1024 * 1024);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Shared progress dialog for thumbnail grabs. Its maximum grows with each thread started
		// and its progress with each thread finished.
		dialogHint2 = new ProgressDialog(context);
		dialogHint2.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialogHint2.setTitle("加载视频中...");
		dialogHint2.setCancelable(false);
		dialogHint2.setCanceledOnTouchOutside(false);
		dialogHint2.setIcon(R.drawable.ic_launcher);
		// 将视频的第一帧加载出来
		handler = new Handler() {

			// Runs on the looper of the thread that built the adapter, once per finished grab. It
			// counts progress, closes the dialog when the batch ends, then puts the bitmap into
			// the row if that row is still visible.
			@Override
			public void handleMessage(Message msg) {

				afterThread++;
				dialogHint2.setProgress(afterThread);
				// E.g. three grabs started: after the third message both counters are 3, so the
				// dialog closes, the counters reset and loading can resume on the next idle
				// scroll.
				if (beforeThread == afterThread) {
					dialogHint2.dismiss();
					beforeThread = 0;
					afterThread = 0;
					loadingVideoThumb = false;
				}

				try {
					View view =null;
					// The child index is the position plus one minus the first visible position,
					// e.g. position 5 with first visible position 3 gives child 3.
					if(msg.what==VIDEO_INDEX){
					view = fragment.myPullRefreshListView
							.getRefreshableView()
							.getChildAt(
									msg.arg1
											+ 1
											- fragment.myPullRefreshListView
													.getRefreshableView()
													.getFirstVisiblePosition());
					}else if(msg.what==EMERGENCY_INDEX){
					view = fragEmergencyTitle.myPullRefreshListView
							.getRefreshableView()
							.getChildAt(
									msg.arg1
											+ 1
											- fragEmergencyTitle.myPullRefreshListView
													.getRefreshableView()
													.getFirstVisiblePosition());
						
					}
					// Row no longer on screen: the bitmap is dropped here, but a successful grab
					// was already written to the disk cache for the next bind.
					if(view==null){
						return ;
					}

					
					Item viewholder = (Item) view.getTag();
					// Failed grab: shows the broken-picture image instead of the placeholder.
					if (msg.obj == null) {
						viewholder.thumbBtn.setImageResource(com.renvevel.aiproforremote.unistrong.R.drawable.pic_broken);	
					}else {
					viewholder.thumbBtn.setImageBitmap((Bitmap) msg.obj);
					}
				} catch (Exception e) {
					// Any failure while updating the row is printed and ignored, so the handler
					// keeps running.
					e.printStackTrace();
				}
				


				super.handleMessage(msg);
			}
		};

	}

	LockDialog lDialog;

public ProgressDialog dialogHint2;

/**
 * Download button for a row: prepares a fresh progress dialog in dialogHint, then asks for
 * confirmation. That dialog is shown only if a download actually starts.
 */
class DownloadListener implements View.OnClickListener{
	private String fileName;
	DownloadListener(String fileName){
		this.fileName=fileName;
	}
	public void onClick(View view) {
		dialogHint=new ProgressDialog(context);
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
 * Confirmation dialog. OK hands the current dialogHint to AlertDialogDownloadListener, and cancel
 * only closes the dialog.
 */
public void createAlertDialog(String fileName){

	new AlertDialog.Builder(context).setTitle("确定下载？")
	.setMessage("您确定下载 " + fileName +"?")
	.setIcon(R.drawable.ic_launcher)
	.setPositiveButton("确定",  new AlertDialogDownloadListener(fileName,gBuilder,dialogHint))
	.setNegativeButton("取消",  new DialogInterface.OnClickListener(){
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	})
	.create()
	.show();

	
}

/**
 * Confirmed download: skips files already in the local download folder and refuses while any
 * transfer runs. Otherwise it shows the progress dialog and queues the file by screen kind.
 */
class AlertDialogDownloadListener implements DialogInterface.OnClickListener{
	
	AlertDialog.Builder gBuilder;
	ProgressDialog gDialogHint;
	private String fileName;
	AlertDialogDownloadListener(String fileName,AlertDialog.Builder builder,ProgressDialog dialogHint){
		this.fileName=fileName;
		this.gBuilder=builder;
		this.gDialogHint=dialogHint;
		
		
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 判断当前是否已经下载过，如果已下载则不进行二次下载
		FileUtils myFileUtils = FileUtils.getInstance();
			if (myFileUtils.externalIsExist()) {
				// Folder on external storage where downloads are kept, created if missing so the
				// listing below works.
				File dir = new File(myFileUtils.getSDPATH() + "Unistrong/");
				if (!dir.exists()) {
					dir.mkdirs();
				}
				Set<String> mySet = new HashSet<String>();
				File files[] = dir.listFiles();
				for (int i = 0; files != null && i < files.length; i++) {
					mySet.add(files[i].getName());
				}
				// Matches the name as given, all in lower case or all in upper case. E.g. "Ab.MP4"
				// is found as "ab.mp4" or "AB.MP4", but not in another mixed case.
				if (mySet.contains(fileName) || mySet.contains(fileName.toLowerCase(Locale.US))
						|| mySet.contains(fileName.toUpperCase(Locale.US))) {
					Application.getInstance();
					Application.showToast("已下载过该文件");
				} else {
					boolean flag = TransferFileManager.getInstance()
							.getTransferState();
					// Only one transfer runs at a time; the user is told to try again later.
					if (flag) { 
						Application.getInstance();
						Application.showToast("当前有任务正在进行下载，请等当前任务结束,再按下载键进行下载");
					} else {// 表示没有任务进行下载
						gDialogHint.show();
						// index picks the queue. Any other value queues nothing, although the
						// progress dialog is already shown.
						switch (index) {
						case 0:
							DeviceAllInfo.getInstance().addPicture(
									fileName);
							break;
						case 1:
							DeviceAllInfo.getInstance().addNormalVideo(
									fileName);
							break;
						case 2:
							DeviceAllInfo.getInstance().addEmergencyVideo(
									fileName);
							break;
						}
					}
				}
			} else {
				// No external storage: a notice is shown for about 2 seconds and closed by a Timer
				// task.
				AlertDialog.Builder gBuilder = new AlertDialog.Builder(
						context);
				gBuilder.setTitle("下载提示");
				gBuilder.setIcon(R.drawable.ic_launcher);
				gBuilder.setMessage("没有SD卡无法进行下载");
				final Dialog dialogHint = gBuilder.create();
				dialogHint.show();
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						dialogHint.dismiss();
						
					}
				}, 2000);
			}

		}
	
}

	/**
	 * 删除文件
	 *
	 */
	class DeleteListener implements View.OnClickListener{
		private String fileName;
		private View view;
		int postion;
		/**
		 * Keeps the row view and position so the confirmed delete can collapse that row and remove
		 * that item.
		 */
		DeleteListener(String fileName,int postion,View view){
			this.fileName=fileName;
			this.postion=postion;
			this.view=view;
		}
		
		@Override
		public void onClick(View v) {
			// Confirmation before deleting. OK passes the row to DeleteDialogListener, and cancel
			// only closes the dialog.
			AlertDialog.Builder gBuilder =  new AlertDialog.Builder(context)
			.setTitle("确定删除？")
			.setMessage("您确定删除 " + fileName +"?")
			.setIcon(R.drawable.ic_launcher)
			.setPositiveButton("确定",  new DeleteDialogListener(view,fileName,postion))
			.setNegativeButton("取消",  new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			gBuilder.create().show();
		}
	}

/**
 * Confirmed delete: collapses the row first, and only when the animation ends sends the device
 * delete and removes the item, so the list is not rebuilt while the row shrinks.
 */
class DeleteDialogListener implements DialogInterface.OnClickListener{

	private View v;

	private String fileName;
	int postion;
	public DeleteDialogListener(View v,String fileName,int postion){
		this.v=v;
		this.fileName=fileName;
		this.postion=postion;
	}
		public void onClick(DialogInterface dialog, int which) {

			Animation.AnimationListener listener = new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// The device path is the screen's directory plus '/' and the name, e.g. index
					// 1 uses the share directory. notifyDataSetChanged then redraws the list and
					// updates the count text.
					switch (index) {
					
					case 0:
					AmbaDeviceCommand.deleteFile(AmbaJsonCommand.DEAFAULT_DIRECTORY +'/'+ fileName);
					dataList.remove(getItem(postion));
					BaseApplication.Logd("PreviewAdatper", PreviewAdapter.this.toString());
					notifyDataSetChanged();
					break;
					case 1:
					AmbaDeviceCommand.deleteFile(AmbaJsonCommand.SHARE_DIRECTORY +'/'+ fileName);
					dataList.remove(getItem(postion));
					notifyDataSetChanged();
					break;
					case 2:
					AmbaDeviceCommand.deleteFile(AmbaJsonCommand.EVENT_DIRECTORY +'/'+ fileName);
					dataList.remove(getItem(postion));
					notifyDataSetChanged();
					break;
						
					}
				}
			};
			this.collapse(v, listener);
			
	
	}
	
	/**
	 * Shrinks the view's height to zero over 300 ms and hides it on the last frame. The listener,
	 * if given, is attached before the animation starts.
	 */
	public void collapse(final View view,Animation.AnimationListener listener){
		//原始高度
        final int originHeight = view.getMeasuredHeight();
        //实例化一个动画
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {//按动画进度缩小视图高度
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = originHeight - (int) (originHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        if(listener!=null){
            animation.setAnimationListener(listener);
        }
        animation.setDuration(300);

        //启动动画
        view.startAnimation(animation);
	}
}

	
	/**
	 * Favourite toggle. If no row has this name, it inserts one and makes sure the file gets
	 * downloaded; otherwise it deletes the first matching row.
	 */
	class CollectListener implements View.OnClickListener{
		private String fileName;
		CollectListener(String fileName){
			this.fileName=fileName;
		}
		@Override
		public void onClick(View v) {
			
			ImageView img=(ImageView)v;
			
			Application.getInstance();
			// Type 1 marks a picture, detected by ".jpg" in the name. The check is case-sensitive,
			// so "A.JPG" gets type 0.
			int type=0;
			if(fileName.contains(".jpg")){
				type=1;
			}
			Collect collect = new Collect(null, fileName, type);
			QueryBuilder<Collect> queryCollect = collectDao.queryBuilder()
					.where(CollectDao.Properties.Name.eq(fileName));
			// list() runs the query. An empty result means the file is not yet a favourite.
			if (queryCollect.list().size() == 0) {
				collectDao.insert(collect);
				img.setBackgroundResource(com.renvevel.aiproforremote.unistrong.R.drawable.collect_sel);
				FileUtils myFileUtils = FileUtils.getInstance();
				if (myFileUtils.externalIsExist()) {
					File dir = new File(myFileUtils.getSDPATH()
							+ "Unistrong/");
					if (!dir.exists()) {
						dir.mkdirs();
					}
					Set<String> mySet = new HashSet<String>();
					File files[] = dir.listFiles();
					for (int i = 0; files != null && i < files.length; i++) {
						mySet.add(files[i].getName());
					}
					
					// Already downloaded (the same three case forms as the download check): the
					// favourite is saved and no download starts.
					if (mySet.contains(fileName)||mySet.contains(fileName.toLowerCase(Locale.US))||mySet.contains(fileName.toUpperCase(Locale.US))) {
						Application.getInstance();
						Application.showToast("收藏成功");
						return;
					}
				}
				allowCollect = false;
				// Not on local storage: the file is fetched through the same queues as a download,
				// with its own progress dialog and no check for a running transfer.
				dialogHint = new ProgressDialog(context);
				dialogHint.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				dialogHint.setCancelable(false);
				dialogHint.setCanceledOnTouchOutside(false);
				dialogHint.setIcon(R.drawable.ic_launcher);
				dialogHint.setTitle("收藏");
				dialogHint.setMessage(fileName);
				dialogHint.show();
				switch (index) {
				case 0:
					DeviceAllInfo.getInstance().addPicture(
							fileName);
					break;
				case 1:
					DeviceAllInfo.getInstance().addNormalVideo(
							fileName);
					break;
				case 2:
					DeviceAllInfo.getInstance().addEmergencyVideo(
							fileName);
					break;
				}

			} else {
				// Removes only the first matching row. The query runs a second time here.
				Collect item = queryCollect.list().get(0);
				collectDao.delete(item);
				img.setBackgroundResource(com.renvevel.aiproforremote.unistrong.R.drawable.collect);
				Application.showToast("已取消收藏");
			}

		}
	}
	/**
	 * Row or preview tap: ignored in selection mode. Pictures open the picture viewer and normal
	 * videos open the player; other kinds do nothing here.
	 */
	class PreViewListener implements View.OnClickListener{
		private String fileName;
		PreViewListener(String fileName){
			this.fileName=fileName;
		}
		@Override
		public void onClick(View v) {
			if (!showCheckBox) {
				if (index == PICTURE_INDEX) {
					if (ThumbnailCache.getInstance().getThumbFromCache(
							fileName) == null) {
						// Queues the thumbnail download if it is missing, so the viewer can use
						// it.
						DeviceAllInfo.getInstance().addThumb(fileName);
					}
					Intent it = new Intent(context,
							PreviewPicture.class);
					it.putExtra("file_name", fileName);
					context.startActivity(it);
					
				} else if (index == VIDEO_INDEX) {
					Intent intent = new Intent(context,MoboPlayerAct.class);
					 // Playback streams the file over rtsp from the recorder's share directory
					 // instead of downloading it.
					 String url = "rtsp://" + Application.DVR_IP
							+AmbaJsonCommand.SHARE_DIRECTORY
							+"/"+ fileName;
					
					intent.putExtra("intent-extra_playurl",
							url);
					intent.putExtra("intent-extra_playfilename",
							Application.getAppString(com.renvevel.aiproforremote.unistrong.R.string.aipro_title_view));
					// Marks the stream as a recorded file rather than a live view.
					intent.putExtra("intent-extra_islive", false);
					context.startActivity(intent);
				}
			}
		}
	}


	/**
	 * Uses the external cache directory when storage is mounted or built in, otherwise the parent
	 * of the internal cache directory. uniqueName is appended, e.g. .../bitmap.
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
	 * Version code of this app, or 1 if the package lookup fails. It is used as the disk cache
	 * version.
	 */
	public int getAppVersion(Context context) {
		int versionCode = 1;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	/**
	 * Grabs a key frame from the stream at width by height through the native library, writing
	 * through one fixed temporary jpg path. The result is stored in the memory cache under the
	 * same URL. The method is synchronized, so grab threads run one at a time and never use that
	 * file at once.
	 */
	private synchronized Bitmap getVideoThumbnail(String file, int width,
			int height, int kind) {
		FileUtils myFileUtils = FileUtils.getInstance();
		Bitmap bitmap = ScreenShotLibJni.getInstance()
				.getIDRFrameThumbnail(
						file,
						myFileUtils.getSDPATH()
								+ "Unistrong/cache/"
								+ "1.jpg",
						width, height);
		ThumbnailCache.getInstance().addThumbToCache(file, bitmap);
		return bitmap;
	}

	/**
	 * Fetches thumbnails for the rows around the visible window: memory cache first, then disk
	 * cache, then one grab thread for each remaining miss. The index parameter shadows the field,
	 * so the caller chooses the list.
	 */
	public void loadVideoThumb(int mFirstVisibleItem, int mVisibleItemCount,
			int index) {
		String kind = null;
		if (index == VIDEO_INDEX) {
			kind = AmbaJsonCommand.SHARE_DIRECTORY;
		} else if (index == EMERGENCY_INDEX) {
			kind = AmbaJsonCommand.EVENT_DIRECTORY;
		}
		// The range starts one row above the first visible row (or at 0) and stops before first +
		// count − 1, capped at getCount. E.g. first 4 and count 6 give rows 3 to 8; first 0 and
		// count 5 give rows 0 to 3.
		for (int i = mFirstVisibleItem == 0 ? 0 : mFirstVisibleItem - 1; i < mFirstVisibleItem
				+ mVisibleItemCount - 1&&i<getCount(); i++) {
			final int position = i;
			Map<String, Object> map = getItem(i);
			final String name = "rtsp://" + Application.DVR_IP

					+ kind + "/" + map.get("fileName").toString();

			if (ThumbnailCache.getInstance().getThumbFromCache(name) == null) {

				try {
					String key = hasKeyForDisk(name);
					DiskLruCache.Snapshot snapShot = mDiskLruCache.get(key);
					if (snapShot != null) {
						InputStream is = snapShot.getInputStream(0);
						final Bitmap bitmap = BitmapFactory.decodeStream(is);
						snapShot.close();
						ImageView imageView = null;
						// Thumbnail views are found by the position tag set in getView. Null means
						// the row is not laid out.
						if (index == VIDEO_INDEX) {
							imageView = (ImageView) fragment.myPullRefreshListView
									.findViewWithTag(i);
						} else if (index == EMERGENCY_INDEX) {
							imageView = (ImageView) fragEmergencyTitle.myPullRefreshListView
									.findViewWithTag(i);
						}

						if (imageView != null) {
							imageView.setImageBitmap(bitmap);
						}

					} else {

						// Set before the thread starts, so an idle scroll during the batch does
						// not start the same loading again.
						loadingVideoThumb = true;
						beforeThread += 1;
						// Grows the dialog maximum with each grab started, e.g. three misses give
						// a maximum of 3.
						dialogHint2.setMax(beforeThread);
						dialogHint2.show();

						new Thread(new Runnable() {

							@Override
							public void run() {
								Bitmap bitmap = getVideoThumbnail(
										name, 180, 120,
										MediaStore.Images.Thumbnails.MICRO_KIND);
								Message msg = new Message();
								try {
									// 截图失败时不写入硬盘缓存
									if (bitmap != null) {
										String key = hasKeyForDisk(name);
										DiskLruCache.Editor editor = mDiskLruCache
												.edit(key);
										// edit returns null while another edit of the same key is
										// open; in that case nothing is written.
										if (editor != null) {
											OutputStream outputStream = editor
													.newOutputStream(0);
											bitmap.compress(
													Bitmap.CompressFormat.JPEG, 100,
													outputStream);
											// Commit publishes the JPEG, which is written at
											// quality 100.
											editor.commit();
										}
									}

									// Flush writes out the cache journal even when nothing was
									// added.
									mDiskLruCache.flush();

								} catch (IOException e) {
									e.printStackTrace();
								}
								// what uses the same values as VIDEO_INDEX and EMERGENCY_INDEX, so
								// the handler picks the right list. arg1 carries the position and
								// obj the bitmap, which is null on failure.
								if (index == VIDEO_INDEX) {
									msg.what = 1;
								} else if (index == EMERGENCY_INDEX) {
									msg.what = 2;
								}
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

				ImageView imageView = null;
				if (index == VIDEO_INDEX) {
					imageView = (ImageView) fragment.myPullRefreshListView
							.findViewWithTag(i);
				} else if (index == EMERGENCY_INDEX) {
					imageView = (ImageView) fragEmergencyTitle.myPullRefreshListView
							.findViewWithTag(i);
				}
				// Memory hit: the bitmap is placed directly, with no thread or dialog.
				if (imageView != null) {
					imageView.setImageBitmap(ThumbnailCache.getInstance()
							.getThumbFromCache(
									"rtsp://" + Application.DVR_IP
											+ kind + "/"
											+ map.get("fileName").toString()));
				}
			}
		}
	}

	/**
	 * Two lowercase hex digits per byte, with a leading zero for small values: 0x0A gives "0a",
	 * and −1 masks to 255, giving "ff".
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
	 * Disk cache key: the MD5 of key's default-charset bytes as 32 hex characters. If MD5 is
	 * unavailable, the decimal hashCode is used instead.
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
	/**
	 * Refreshes the rows and rewrites the count label, e.g. after a delete leaves 12 items the
	 * label ends with 12.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		textView.setText("当前文件数量为:" + getCount());
	}

}
