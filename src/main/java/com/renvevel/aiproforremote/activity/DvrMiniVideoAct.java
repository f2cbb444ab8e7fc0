/*
 * Shows the list of video files reported by the device, with pull-to-refresh, multi-select and
 * deletion. Startup and each refresh ask DeviceAllInfo for "share.txt". A "get_recordfile_success"
 * broadcast then passes the file path to parseRecordFile, which rebuilds the matching FileList
 * list and broadcasts a per-type action. For videos, broadcastReceiver catches that action, ends
 * any pending refresh and redraws the adapter. Deletion queues one device command per selected
 * name, animates and then removes the rows, and shows a progress dialog driven by the size of
 * CommandControl's command queue. The receivers registered in initOther are unregistered in
 * onDestroy, so those two steps must stay paired.
 */
package com.renvevel.aiproforremote.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvevel.aiproforremote.adapter.DvrMiniVideoAdapter;
import com.renvevel.aiproforremote.ambajson.AmbaJsonCommand;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.data.DeviceAllInfo;
import com.renvevel.aiproforremote.factory.IntentFilterFactory;
import com.renvevel.aiproforremote.function.AmbaDeviceCommand;
import com.renvevel.aiproforremote.function.CollectUtils;
import com.renvevel.aiproforremote.function.FileList;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.manager.CommandControl;
import com.renvevel.aiproforremote.manager.ManagerHandler;
import com.renvevel.aiproforremote.unistrong.R;
import com.renvevel.aiproforremote.widget.LockDialog;
import com.renvevel.aiproforremote.widget.TopFunctionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DvrMiniVideoAct extends BaseActivity implements
		TopFunctionBarInterface, View.OnClickListener {
	/**
	 * Shared with the confirm-delete flow and the dialog helpers, which all read or replace its
	 * dialogHint, SelectItem and dataList.
	 */
	public DvrMiniVideoAdapter adapter = null;
	/**
	 * Set in findWidget to FileList's shared video list; when showCollect is 1, broadcastReceiver
	 * replaces it with the collect data.
	 */
	public List<Map<String, Object>> list;
	/** 增加控制标志 */
	private boolean flag = false;
	private MyHandler myHandler;
	/**
	 * Read from the "showCollect" intent extra, defaulting to 0; the value 1 makes
	 * broadcastReceiver load collect data.
	 */
	private int showCollect = 0;
	public PullToRefreshListView myPullRefreshListView;
	private TopFunctionBar topFunctionBar;
	/**
	 * Passed as the media type both to the adapter and to every loadVideoThumb call.
	 */
	private final int VIDEO_INDEX = 1;
	private TextView videoAmount;
	/** 标示是否可以显示收藏标志 */
	public boolean allowCollect = true;
	public LockDialog lDialog;
	public RelativeLayout relativeLayout;
	public Button selectAllBtn;
	public Button deleteBtn;
	private ProgressBar video_loading_progress;
	/**
	 * Latest scroll position, saved in onScroll so onScrollStateChanged can load thumbnails for
	 * the rows on screen once scrolling stops.
	 */
	private int mFirstVisibleItem;
	private int mVisibleItemCount;
	/** 是否正在加载缩略图 */
	private volatile boolean loadingVideoThumb = false;
	/**
	 * Lets onScroll trigger exactly one thumbnail load, the first time more than two rows are
	 * visible.
	 */
	private boolean isFirstEnter =true;
	/**
	 * When true, the next chooseItem resets the list's layout to full size with 10 px top and
	 * bottom margins, then clears the flag.
	 */
	public boolean hasChangeMargin = false;
	
	/**
	 * Registers four receivers; onDestroy unregisters each one, and unregistering one that was
	 * never registered throws IllegalArgumentException.
	 */
	public void mRegisterReceiver() {
		IntentFilter intentFilter = IntentFilterFactory
				.getIntentFilter(IntentFilterFactory.INTENTFILTER_LOCALFILEUPDATE);
		intentFilter.addAction("File_Transfer_Fail");
		intentFilter.addAction("get_recordfile_success");
		registerReceiver(receiver, intentFilter);

		IntentFilter intentFilterDownloading = new IntentFilter();
		intentFilterDownloading.addAction("file_downloading");
		registerReceiver(receiverDownloading, intentFilterDownloading);

		IntentFilter intentFilterDownloadSize = new IntentFilter();
		intentFilterDownloadSize.addAction("file_download_size");
		registerReceiver(receiverDoanloadSize, intentFilterDownloadSize);
		
		IntentFilter filter=new IntentFilter();
		// parseRecordFile sends this action after it rebuilds the video list; broadcastReceiver
		// handles it.
		filter.addAction("com.renvevel.aiproforremot.fragment.video");
		registerReceiver(broadcastReceiver, filter);
	}

	/**
	 * Forwards the "key_int" extra (-1 if absent) to the progress bar of the adapter's open
	 * dialog.
	 */
	class BroadcastReceiverForFileToPreviewDownloadProgress extends
			BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (arg1.getAction().equals("file_downloading")) {
				dialogUpdate(arg1.getIntExtra("key_int", -1));
			}
		}
	}

	/**
	 * Sets the dialog maximum from "key_int", which defaults to -1 if absent.
	 */
	class BroadcastReceiverForFileToPreviewDownloadSize extends
			BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (arg1.getAction().equals("file_download_size")) {
				dialogSetMax(arg1.getIntExtra("key_int", -1));
			}
		}
	}

	BroadcastReceiverForFileToPreview receiver = new BroadcastReceiverForFileToPreview();
	// 文件下载进度
	BroadcastReceiverForFileToPreviewDownloadProgress receiverDownloading = new BroadcastReceiverForFileToPreviewDownloadProgress();
	// 文件大小
	BroadcastReceiverForFileToPreviewDownloadSize receiverDoanloadSize = new BroadcastReceiverForFileToPreviewDownloadSize();

	/**
	 * Both completion and transfer failure close the dialogs; a record-file success passes the
	 * file path in "key_string" to parseRecordFile.
	 */
	class BroadcastReceiverForFileToPreview extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (arg1.getAction().equals("localmedia_addnewmedia")) {
				// 文件下载完毕！关闭dialog!
				BaseApplication.Logd("yzy", "下载完！dismiss");
				dialogDismiss();
			} else if (arg1.getAction().equals("File_Transfer_Fail")) {
				BaseApplication.Logd("yzy", "下载失败！dismiss");
				dialogDismiss();
			} else if (arg1.getAction().equals("get_recordfile_success")) {
				BaseApplication.Logd("150208 -- recordFile -- ",
						arg1.getStringExtra("key_string"));
				parseRecordFile(arg1.getStringExtra("key_string"));
			}
		}
	}

	/**
	 * Nulling dialogHint after dismissing makes later progress and size broadcasts do nothing
	 * until a new dialog is created; the delete timer also calls this.
	 */
	public void dialogDismiss() {
		lDialog.dismiss();
		allowCollect = true;
		if (adapter != null && adapter.dialogHint != null) {
			adapter.dialogHint.dismiss();
			adapter.dialogHint = null;
		}
	}

	/**
	 * Does nothing when no progress dialog is open.
	 */
	public void dialogUpdate(int progress) {
		if (adapter != null && adapter.dialogHint != null) {
			adapter.dialogHint.setProgress(progress);
		}
	}

	private void dialogSetMax(int progress) {
		if (adapter != null && adapter.dialogHint != null) {
			adapter.dialogHint.setMax(progress);
		}
	}

	/**
	 * 解析Record文件
	 */
	public void parseRecordFile(String readtxtfile) {
		String txtfile = UtilAssist.ReadTxtFile(readtxtfile);
		BaseApplication.Logd("------------解析txt文件 ", readtxtfile);
		if (txtfile != null) {
			// Each line becomes one map holding only "fileName"; "\r" is stripped from it and
			// empty lines are skipped.
			String[] StrArray = txtfile.split("\n");
			if (readtxtfile.contains("share")) {
				FileList.getInstance().clearVideoList();
				BaseApplication.Logd("--------fileContentArray.length:",
						StrArray.length + "");
				// Video lines are added last to first: text "a\r\nb\r\n" splits to
				// ["a\r","b\r",""], and the backward loop skips "" and adds "b" then "a".
				for (int i = StrArray.length - 1; i >= 0; i--) {
					String str = StrArray[i];
					if (!str.equals("")) {
						Map<String, Object> item = new HashMap<String, Object>();
						str = str.replace("\r", "");
						item.put("fileName", str);
						FileList.getInstance().addVideoListItem(item);
					}
				}
				UtilAssist.Util_SendBroadCast("com.renvevel.aiproforremot.fragment.video");
			} else if (readtxtfile.contains("event")) {
				FileList.getInstance().clearEmergList();
				for (int i = 0; i < StrArray.length; i++) {
					String str = StrArray[i];
					if (!str.equals("")) {
						Map<String, Object> item = new HashMap<String, Object>();
						str = str.replace("\r", "");
						item.put("fileName", str);
						FileList.getInstance().addEmergListItem(item);
					}
				}
				UtilAssist.Util_SendBroadCast("com.renvevel.aiproforremot.fragment.event");
			} else if (readtxtfile.contains("photo")) {
				FileList.getInstance().clearImageList();
				for (int i = 0; i < StrArray.length; i++) {
					String str = StrArray[i];
					if (!str.equals("")) {
						Map<String, Object> item = new HashMap<String, Object>();
						str = str.replace("\r", "");
						item.put("fileName", str);
						FileList.getInstance().addImageListItem(item);
						// Also queues a thumbnail for items whose line index is 0 to 9; blank
						// lines count toward the index.
						if(i < 10){
							FileList.getInstance().addImageThumb(item);
						}
					}
				}
				UtilAssist.Util_SendBroadCast("com.renvevel.aiproforremot.fragment.picture");
			}
		}
	}

	@Override
	protected void findWidget() {
		relativeLayout = (RelativeLayout) findViewById(R.id.preview_functionBar);
		topFunctionBar = (TopFunctionBar) findViewById(R.id.act_res_topfunctionbar);
		video_loading_progress = (ProgressBar) findViewById(R.id.video_loading);
		myPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_video_list);
		// The adapter and the refresh handler use this same list object, so clearing it empties
		// the list shown on screen.
		list = FileList.getInstance().getVideoList();
		videoAmount = (TextView) findViewById(R.id.video_amount);
		selectAllBtn = (Button) findViewById(R.id.select_all_btn);
		selectAllBtn.setOnClickListener(this);
		deleteBtn = (Button) findViewById(R.id.iv_checkboxDel);
		deleteBtn.setOnClickListener(this);
	}

	@Override
	protected void initWidget() {
		topFunctionBar.setResponse(this);
		lDialog = new LockDialog(this);
		Intent intent = getIntent();
		showCollect = intent.getIntExtra("showCollect", 0);
		adapter = new DvrMiniVideoAdapter(this, list, VIDEO_INDEX, showCollect,
				allowCollect,lDialog);
		myHandler = new MyHandler();
		// Registered with ManagerHandler and removed again in onDestroy.
		ManagerHandler.getManagerHandler().addHanlder(myHandler);

		myPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Marks a refresh as pending, empties the list on screen and asks for
						// share.txt again.
						flag = true;
						String label = DateUtils.formatDateTime(
								DvrMiniVideoAct.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_YEAR
										| DateUtils.FORMAT_SHOW_DATE);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						FileList.getInstance().getVideoList().clear();
						adapter.notifyDataSetChanged();
						DeviceAllInfo.getInstance().pathTransform(
								"share.txt");
						// Timeout: if no list broadcast removes message 1 within 10000 ms,
						// MyHandler shows a failure toast and ends the refresh. Message 1111 shows
						// the loading spinner.
						myHandler.sendEmptyMessageDelayed(1, 10000);
						myHandler.sendEmptyMessage(1111);
					}
				});
		myPullRefreshListView.setAdapter(adapter);
		initListview();
		adapter.setTextView(videoAmount);
		Animation scale_animation = AnimationUtils.loadAnimation(this,
				R.anim.scale_animation);
		LayoutAnimationController controller = new LayoutAnimationController(
				scale_animation);
		// 设置动画控制器延迟时间(0  ~ 1 都行)
		controller.setDelay(0.5f);
		// 设置控制器显示顺序
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
		myPullRefreshListView.setLayoutAnimation(controller);
		// Initial request for the video list; the reply arrives through the
		// "get_recordfile_success" broadcast.
		DeviceAllInfo.getInstance().pathTransform("share.txt");
		BaseApplication.Logd("PreviewVideoTitle", "onCreateView");
	}
	@Override
	protected void initOther() {
		mRegisterReceiver();
	}
	@Override
	public void onResume() {
		BaseApplication.Logd("PreviewVideoTitle", "onResume");
		super.onResume();
	}

	/**
	 * Message 1 is the refresh timeout (toast, end refresh, clear flag); 1111 shows the loading
	 * spinner and 1112 hides it.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				Toast.makeText(Application.getInstance(), "刷新失败",
						Toast.LENGTH_SHORT).show();
				myPullRefreshListView.onRefreshComplete();
				flag = false;
				break;
			case 1111:
				if (video_loading_progress != null) {
					video_loading_progress.setVisibility(View.VISIBLE);
				}
				break;
			case 1112:
				if (video_loading_progress != null) {
					video_loading_progress.setVisibility(View.GONE);
				}
				break;
			}
		}
	}
	@Override
	protected int getContentViewId() {
		return R.layout.video_title_list;
	}
	// 销毁
	@Override
	public void onDestroy() {
		// Sends the device a start-record command, empties the shared video list and releases the
		// handler and all four receivers before the base teardown.
		AmbaDeviceCommand.startRecord();
		FileList.getInstance().getVideoList().clear();
		Application.getInstance().deleteLastActivity();
		ManagerHandler.getManagerHandler().removeHandler(myHandler);
		unregisterReceiver(broadcastReceiver);
		unregisterReceiver(receiver);
		unregisterReceiver(receiverDownloading);
		unregisterReceiver(receiverDoanloadSize);
		BaseApplication.Logd("Preview", "onDestroy");
		super.onDestroy();
	}
	@Override
	public Object getClassInstance() {
		return this;
	}

	@Override
	public void onClickBack() {
		finish();
	}

	@Override
	public void onClickTextBtn() {
		chooseItem();
	}

	@Override
	public void onClickMore(boolean isShow) {
	}

	@Override
	public void onClickFunctionBtn() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_choose:
			chooseItem();
			break;
		case R.id.preview_back_btn:
			finish();
			break;
		case R.id.select_all_btn:
			selectAll();
			break;
		case R.id.iv_checkboxDel:
			deleteMul();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Deletes only in checkbox mode with at least one name selected; files are addressed under
	 * SHARE_DIRECTORY.
	 */
	public void deleteMul() {
		Application.getInstance();
		if ((adapter.showCheckBox)
				&& (adapter.SelectItem.size() >= 1)) {
			IsSureDel(adapter.SelectItem, AmbaJsonCommand.SHARE_DIRECTORY, 1);
		} else {
			Application.showToast("请选择要删除的文件");
		}
	}

	/**
	 * Asks for confirmation. On confirm, every name in os gets a device delete command for
	 * mResDirectory + '/' + name and a row animation.
	 */
	public void IsSureDel(final ArrayList<String> os,
			final String mResDirectory, final int type) {
		new AlertDialog.Builder(this)
				.setTitle("确定删除？").setMessage("您确定删除 ?")
				.setIcon(com.handmark.pulltorefresh.library.R.drawable.ic_launcher)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() { // 设置确定按钮
							public void onClick(DialogInterface dialog,
									int which)
							{ // 处理确定按钮点击事件
								List<Map<String, Object>> list = DvrMiniVideoAct.this.list;
								PullToRefreshListView plrlv = null;
								final List<Map<String, Object>> dellist = new ArrayList<Map<String, Object>>();
								plrlv = DvrMiniVideoAct.this.myPullRefreshListView;
								int anim_interval = 0;
								for (final String fileName : os) {
									BaseApplication.Logd("yzy", "--------delete fileName:"
											+ fileName);
									AmbaDeviceCommand.deleteFile(mResDirectory
											+ '/' + fileName);
									ListView lv = plrlv.getRefreshableView();
									int visbleIndex = lv
											.getFirstVisiblePosition();
									// The map is built like a parsed entry (only "fileName"), so
									// HashMap equality lets indexOf find the entry in the adapter
									// and removeAll drop it later.
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("fileName", fileName);
									dellist.add(map);
									int realIndex = adapter.dataList
											.indexOf(map);
									BaseApplication.Logd("yzy", "realIndex:" + realIndex
											+ ",visbleIndex:" + visbleIndex);
									// Converts the data index into a child of the visible rows
									// with a one-row offset: realIndex 5 with first visible
									// position 3 gives child 3.
									View view = lv
											.getChildAt(realIndex + 1 - visbleIndex);
									adapter.mulDeleteAnimation(view);
									BaseApplication.Logd("yzy", "del is succed");
									anim_interval += 50;
								}
								Handler mHandler = new Handler() {
									@Override
									public void handleMessage(Message msg) {
										// The data is removed only after the 500 ms delay, so the
										// rows still exist while their animations run.
										adapter.dataList.removeAll(dellist);
										adapter.SelectItem.clear();
										adapter.notifyDataSetChanged();
									}
								};
								// delay some time so anim can be played
								mHandler.sendEmptyMessageDelayed(0,
										500);

								// Number of commands still queued right after the deletes were
								// sent; a progress dialog appears only when more than 10 are
								// pending.
								final int progressCount = CommandControl
										.getInstance().commandList.size();
								BaseApplication.Logd("yzy", "--------progressCount："
										+ progressCount);
								if (progressCount > 10) {
									adapter.dialogHint = new ProgressDialog(
											DvrMiniVideoAct.this);
									adapter.dialogHint
											.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
									adapter.dialogHint.setCancelable(true);
									adapter.dialogHint
											.setCanceledOnTouchOutside(false);
									adapter.dialogHint
											.setIcon(com.handmark.pulltorefresh.library.R.drawable.ic_launcher);
									adapter.dialogHint.setTitle("删除");
									adapter.dialogHint.setMessage("删除多个文件中...");
									adapter.dialogHint.setMax(progressCount);
									adapter.dialogHint.show();
									final Timer timer = new Timer();
									TimerTask task = new TimerTask() {
										// Runs every 1000 ms from time 0 on the Timer's thread.
										// Progress is the number of commands done so far: 15
										// queued with 6 left shows 9. When the queue is empty it
										// dismisses the dialogs and cancels the timer.
										public void run() {
											int count = CommandControl
													.getInstance().commandList
													.size();
											if (count > 0) {
												dialogUpdate(progressCount
														- count);
											} else {
												dialogDismiss();
												timer.cancel();
											}
										}
									};
									timer.schedule(task, 0, 1000);
								}
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() { // 设置取消按钮
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();// 关闭alertDialog
							}
						}).create().show();
	}
	
	/**
	 * Toggles the bottom action bar and the title-button text between "取消" and "选择". It then flips
	 * checkbox mode and invalidates the list so every row redraws with or without checkboxes.
	 */
	public void chooseItem() {
		if (relativeLayout.getVisibility() == View.GONE) {
			relativeLayout.setVisibility(View.VISIBLE);
			topFunctionBar.setBtnTextString("取消");
		} else if (relativeLayout.getVisibility() == View.VISIBLE) {
			relativeLayout.setVisibility(View.GONE);
			topFunctionBar.setBtnTextString("选择");
		}
		if (hasChangeMargin) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			lp.setMargins(0, 10, 0, 10);
			myPullRefreshListView.setLayoutParams(lp);
			hasChangeMargin = false;
		}
		
		if (adapter == null) {
		}
		adapter.showCheckBox = !adapter.showCheckBox;
		adapter.notifyDataSetInvalidated();
	}
	
	/**
	 * 点击了全选按钮
	 */
	public void selectAll() {
		// Each press flips selectAllBoolean. Turning it on adds every item's fileName not already
		// selected, so SelectItem never holds duplicates; turning it off clears the selection.
		adapter.selectAllBoolean = !adapter.selectAllBoolean;
		if (adapter.selectAllBoolean) {
			int count = adapter.getCount();
			for (int i = 0; i < count; i++) {
				@SuppressWarnings("unchecked")
				Map<String, Object> map = adapter
						.getItem(i);
				if (!adapter.SelectItem.contains(map.get("fileName").toString())) {
					adapter.SelectItem.add(map.get("fileName").toString());
				}
			}
			adapter.notifyDataSetChanged();
		} else {
			adapter.SelectItem.clear();
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * 初始化listview
	 */
	private void initListview() {
		// Thumbnails are loaded for the rows on screen when scrolling stops, unless a load is
		// marked in progress, and once on the first scroll with more than two visible rows.
		myPullRefreshListView.getRefreshableView().setOnScrollListener(
				new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView arg0,
							int scrollState) {
						// list的移动状态
						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {// stop
							if (!loadingVideoThumb) {
								adapter.loadVideoThumb(arg0, mFirstVisibleItem,
										mVisibleItemCount, VIDEO_INDEX);
								BaseApplication.Logd("loadVideoThumb", "-------loadVideoThumb---------");
							}
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						mFirstVisibleItem = firstVisibleItem;
						mVisibleItemCount = visibleItemCount;
						BaseApplication.Logd("loading", mFirstVisibleItem+"---------------"+mVisibleItemCount);
						if (isFirstEnter&&visibleItemCount > 2) {
							adapter.loadVideoThumb(view, mFirstVisibleItem,
									mVisibleItemCount, VIDEO_INDEX);
							isFirstEnter = false;
							BaseApplication.Logd("loading", "------------loading--------");
						}
					}
				});
	}
	
	/**
	 * Reply to the video-list broadcast: cancels the pending refresh timeout and ends the refresh
	 * indicator, swaps in collect data in collect mode, then redraws the list.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			BaseApplication.Logd("yzy", "----------PreviewVideo---BroadcastReceiver event--------" + "intent.getaction="
					+ intent.getAction());
			if (flag) {
				myHandler.removeMessages(1);
				myPullRefreshListView.onRefreshComplete();
				flag = false;
			}
			
			if (showCollect == 1) {
				list = CollectUtils.getCollectData(DvrMiniVideoAct.this, FileList
						.getInstance().getVideoList());
			}

			adapter.notifyDataSetChanged();
		}
	};

}
