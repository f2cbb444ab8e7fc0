/*
 * Shows the photo files listed by a fetched text file in a pull-to-refresh list, with multi-select
 * deletion and progress dialogs. initWidget requests "photo.txt" through DeviceAllInfo; a
 * "get_recordfile_success" broadcast then drives parseRecordFile, which refills the FileList image
 * list and broadcasts the picture action, which broadcastReceiver turns into an adapter refresh.
 * The adapter's dialogHint is shared state: download broadcasts and the delete timer update or
 * dismiss it. The five receivers registered in initOther are unregistered in onDestroy, which also
 * clears the shared image list.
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
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvevel.aiproforremote.adapter.DvrPictureAdapter;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the top bar callbacks and the click listener for the select-all and delete buttons;
 * MyHandler, registered with ManagerHandler, handles refresh timeout and spinner messages.
 */
public class DvrPictureAct extends BaseActivity implements
		TopFunctionBarInterface, View.OnClickListener {
	private TopFunctionBar topFunctionBar;
	public PullToRefreshListView myPullRefreshListView;
	public List<Map<String, Object>> list;
	public DvrPictureAdapter adapter = null;
	public RelativeLayout relativeLayout;
	public Button selectAllBtn, deleteBtn;
	/**
	 * 锁定对话框
	 */
	public LockDialog lDialog;
	private TextView videoAmount;
	private MyHandler myHandler;
	/**
	 * True while a pull-to-refresh waits for a new listing; set in onRefresh and cleared either by
	 * timeout message 1 or by broadcastReceiver when the listing arrives.
	 */
	private boolean flag = false;
	/**
	 * Read from the launching intent, defaulting to 0; when it is 1, broadcastReceiver replaces
	 * list with the CollectUtils-filtered image list.
	 */
	private int showCollect = 0;
	private int mFirstVisibleItem;
	private int mVisibleItemCount;
	private final int PICTURE_INDEX = 0;
	/**
	 * Passed to the adapter at construction and set back to true whenever dialogDismiss runs.
	 */
	public boolean allowCollect = true;
	private ProgressBar video_loading_progress;
	private volatile boolean loadingVideoThumb = false;
	/**
	 * When true, the next chooseItem call resets the list's layout params to fill the parent with
	 * 10-unit top and bottom margins, then clears this flag.
	 */
	public boolean hasChangeMargin = false;
	private boolean isFirstEnter = true;

	@Override
	public Object getClassInstance() {
		return this;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.video_title_list;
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
	public void onClickMore(boolean bState) {
	}

	@Override
	public void onClickFunctionBtn() {
	}

	/**
	 * Created with the activity so they already exist when mRegisterReceiver registers them and
	 * onDestroy unregisters them.
	 */
	BroadcastReceiverForFileToPreview receiver = new BroadcastReceiverForFileToPreview();
	BroadcastReceiverForFileToPreviewDownloadProgress receiverDownloading = new BroadcastReceiverForFileToPreviewDownloadProgress();
	BroadcastReceiverForFileToPreviewDownloadSize receiverDoanloadSize = new BroadcastReceiverForFileToPreviewDownloadSize();

	@Override
	protected void initOther() {
		mRegisterReceiver();
	}

	/**
	 * 注册广播接收器
	 */
	public void mRegisterReceiver() {
		// The factory filter is extended with the transfer-failure and listing-ready actions, and
		// all of them are routed to receiver.
		IntentFilter intentFilter = IntentFilterFactory
				.getIntentFilter(IntentFilterFactory.INTENTFILTER_LOCALFILEUPDATE);
		intentFilter.addAction("File_Transfer_Fail");
		intentFilter.addAction("get_recordfile_success");
		registerReceiver(receiver, intentFilter);
		IntentFilter filterDownloading = new IntentFilter();
		filterDownloading.addAction("file_downloading");
		registerReceiver(receiverDownloading, filterDownloading);
		IntentFilter filterDownloadSize = new IntentFilter();
		filterDownloadSize.addAction("file_download_size");
		registerReceiver(receiverDoanloadSize, filterDownloadSize);
		IntentFilter intent = new IntentFilter();
		intent.addAction("com.renvevel.aiproforremot.fragment.picture");
		registerReceiver(broadcastReceiver, intent);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.renvevel.aiproforremote.image.success");
		registerReceiver(broadcastReceiverThumb, filter);
	}

	/**
	 * 关闭对话框
	 */
	public void dialogDismiss() {
		// Besides closing the lock dialog, re-enables collecting and drops the adapter's progress
		// dialog, so later dialogUpdate and dialogSetMax calls do nothing until a new one is
		// created.
		lDialog.dismiss();
		allowCollect = true;
		if (adapter != null && adapter.dialogHint != null) {
			adapter.dialogHint.dismiss();
			adapter.dialogHint = null;
		}
	}

	/**
	 * Does nothing when no progress dialog is showing; fed by download progress broadcasts and by
	 * the delete timer.
	 */
	public void dialogUpdate(int value) {
		if (adapter != null && adapter.dialogHint != null) {
			adapter.dialogHint.setProgress(value);
		}
	}

	private void dialogSetMax(int value) {
		if (adapter != null && adapter.dialogHint != null) {
			adapter.dialogHint.setMax(value);
		}
	}

	class BroadcastReceiverForFileToPreviewDownloadProgress extends
			BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "key_int" extra arrives as -1.
			if (intent.getAction().equals("file_downloading")) {
				dialogUpdate(intent.getIntExtra("key_int", -1));
			}
		}
	}

	class BroadcastReceiverForFileToPreviewDownloadSize extends
			BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("file_download_size")) {
				dialogSetMax(intent.getIntExtra("key_int", -1));
			}
		}
	}

	class BroadcastReceiverForFileToPreview extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A finished download and a failed transfer both close the dialogs; a ready listing is
			// parsed into the image list.
			if (intent.getAction().equals("localmedia_addnewmedia")) {
				BaseApplication.Logd("yzy", "下载完！dismiss");
				dialogDismiss();
			} else if (intent.getAction().equals("File_Transfer_Fail")) {
				BaseApplication.Logd("yzy", "下载失败！dismiss");
				dialogDismiss();
			} else if (intent.getAction().equals("get_recordfile_success")) {
				BaseApplication.Logd("150208 -- recordFile -- ", intent
						.getStringExtra("key_string"));
				parseRecordFile(intent.getStringExtra("key_string"));
			}
		}
	}

	private BroadcastReceiver broadcastReceiverThumb = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				BaseApplication.Logd("yzy",
						"----------PreviewPicture---broadcastReceiverThumb --------intent.getaction="
								+ intent.getAction() + "intentExtra"
								+ intent.getStringExtra("key_string"));
				// Redraws the list so rows can pick up newly available thumbnails.
				adapter.notifyDataSetChanged();
			} catch (Exception e) {

			}

		}
	};
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			BaseApplication.Logd("yzy",
					"----------PreviewVideo---BroadcastReceiver event--------intent.getaction="
							+ intent.getAction());
			// Removing pending message 1 stops the "refresh failed" timeout from firing after the
			// listing arrived in time.
			if (flag) {
				myHandler.removeMessages(1);
				myPullRefreshListView.onRefreshComplete();
				flag = false;
			}
			if (showCollect == 1) {
				list = CollectUtils.getCollectData(DvrPictureAct.this,
						FileList.getInstance().getImageList());
			}
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Reads the text file at txt and, only when that path contains "photo", rebuilds the FileList
	 * image list from it; returns early when the read yields null. Example: content
	 * "a.jpg\nb.jpg\n" splits into "a.jpg" and "b.jpg" (the trailing empty piece is dropped by
	 * split), giving two maps keyed "fileName".
	 */
	public void parseRecordFile(String txt) {
		String as = UtilAssist.ReadTxtFile(txt);
		BaseApplication.Logd("------------解析txt文件 ", txt);
		if (as == null)
			return;
		String aas[] = as.split("\n");
		if (txt.contains("photo")) {
			FileList.getInstance().clearImageList();
			for (int i = 0; i < aas.length; i++) {
				String st = aas[i];
				if (st.equals(""))
					continue;
				Map<String, Object> map = new HashMap<String, Object>();
				// Strips carriage returns so CRLF files give bare names.
				st = st.replace("\r", "");
				map.put("fileName", st);
				// i counts raw lines, including skipped blank ones, so a blank line still uses up
				// one of the thumbnail slots.
				FileList.getInstance().addImageListItem(map);
				// only the first ten entries get thumbnails queued
				if (i < 10) {
					FileList.getInstance().addImageThumb(map);
				}

			}
			// Received by broadcastReceiver in this activity, which ends any pending refresh and
			// redraws the list.
			UtilAssist.Util_SendBroadCast("com.renvevel.aiproforremot.fragment.picture");
		}
	}

	@Override
	public void onDestroy() {
		// Calls startRecord, clears the shared image list so the next visit starts empty, and
		// unregisters every receiver that mRegisterReceiver registered.
		AmbaDeviceCommand.startRecord();
		FileList.getInstance().getImageList().clear();
		Application.getInstance().deleteLastActivity();
		ManagerHandler.getManagerHandler().removeHandler(myHandler);
		unregisterReceiver(broadcastReceiver);
		unregisterReceiver(receiver);
		unregisterReceiver(receiverDownloading);
		unregisterReceiver(receiverDoanloadSize);
		unregisterReceiver(broadcastReceiverThumb);
		BaseApplication.Logd("Preview", "onDestroy");
		super.onDestroy();
	}

	@Override
	public void onResume() {
		BaseApplication.Logd("PreviewVideoTitle", "onResume");
		super.onResume();
	}

	@Override
	protected void findWidget() {
		relativeLayout = (RelativeLayout) findViewById(R.id.preview_functionBar);
		topFunctionBar = (TopFunctionBar) findViewById(R.id.act_res_topfunctionbar);
		video_loading_progress = (ProgressBar) findViewById(R.id.video_loading);
		myPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_video_list);
		// Taken from the FileList singleton here; initWidget builds the adapter from this field.
		list = FileList.getInstance().getImageList();
		videoAmount = (TextView) findViewById(R.id.video_amount);
		selectAllBtn = (Button) findViewById(R.id.select_all_btn);
		selectAllBtn.setOnClickListener(this);
		deleteBtn = (Button) findViewById(R.id.iv_checkboxDel);
		deleteBtn.setOnClickListener(this);
	}

	@Override
	protected void initWidget() {
		topFunctionBar.setResponse(this);
		topFunctionBar.SetTitle("照片");
		lDialog = new LockDialog(this);
		// Must be read before the adapter is built, since the adapter receives it at construction.
		showCollect = getIntent().getIntExtra("showCollect", 0);
		adapter = new DvrPictureAdapter(this, list, PICTURE_INDEX, showCollect,
				allowCollect, lDialog);
		myHandler = new MyHandler();
		// Removed again in onDestroy.
		ManagerHandler.getManagerHandler().addHanlder(myHandler);
		myPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Empties the list, asks for "photo.txt" again, arms a timeout, and shows
						// the loading spinner through message 1111.
						flag = true;
						String label = DateUtils.formatDateTime(
								DvrPictureAct.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_YEAR
										| DateUtils.FORMAT_SHOW_DATE);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						FileList.getInstance().getImageList().clear();
						adapter.notifyDataSetChanged();
						DeviceAllInfo.getInstance().pathTransform("photo.txt");
						// refresh times out after 10 seconds
						myHandler.sendEmptyMessageDelayed(1, 10000);
						myHandler.sendEmptyMessage(1111);
					}
				});
		myPullRefreshListView.setAdapter(adapter);
		adapter.setTextView(videoAmount);
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.scale_animation);
		LayoutAnimationController lac = new LayoutAnimationController(animation);
		// Each row's animation starts half an animation duration after the previous row's.
		lac.setDelay(0.5f);
		lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
		myPullRefreshListView.setLayoutAnimation(lac);
		// Initial request for the listing; the result arrives as the "get_recordfile_success"
		// broadcast.
		DeviceAllInfo.getInstance().pathTransform("photo.txt");
		BaseApplication.Logd("PreviewVideoTitle", "onCreateView");

	}

	public void deleteMul() {
		Application.getInstance();
		// Deletion requires checkbox mode and at least one selected name; otherwise only a toast
		// is shown.
		if (adapter.showCheckBox && adapter.SelectItem.size() >= 1) {
			IsSureDel(adapter.SelectItem, AmbaJsonCommand.DEAFAULT_DIRECTORY,
					0);
		} else {
			Application.showToast("请选择要删除的文件");
		}
	}

	/**
	 * 显示删除文件时对话框是否删除
	 * 
	 * @param fileNames
	 * @param str
	 * @param num
	 */
	public void IsSureDel(final ArrayList<String> fileNames, final String str,
			final int num) {
		AlertDialog dialog = new AlertDialog.Builder(DvrPictureAct.this)
				.setTitle("确定删除？")
				.setMessage("您确定删除 ?")
				.setIcon(com.handmark.pulltorefresh.library.R.drawable.ic_launcher)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								PullToRefreshListView ptlv = DvrPictureAct.this.myPullRefreshListView;
								int len = 0;
								final List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
								for (String fileName : fileNames) {
									BaseApplication.Logd("yzy",
											"--------delete fileName:"
													+ fileName);
									// Builds the path as str + "/" + fileName.
									AmbaDeviceCommand
											.deleteFile(str + '/' + fileName);

									ListView lv = ptlv.getRefreshableView();
									int firtPosition = lv
											.getFirstVisiblePosition();
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("fileName", fileName);
									mapList.add(map);
									// HashMap equality compares entries, so this lookup finds rows
									// whose map holds exactly the single "fileName" entry that
									// parseRecordFile creates.
									int index = adapter.dataList.indexOf(map);
									BaseApplication.Logd("yzy", "realIndex:"
											+ index + ",visbleIndex:"
											+ firtPosition);
									// Turns the data index into a visible child offset, with the
									// +1 allowing for one list row ahead of the data rows.
									// Example: index 5 and first visible position 3 give child 3.
									View childView = lv.getChildAt(index + 1
											- firtPosition);
									adapter.mulDeleteAnimation(childView);
									BaseApplication.Logd("yzy", "del is succed");
									len += 50;
								}
								// removes the deleted items once the animation has run
								class MyHandler extends Handler {
									private DvrPictureAdapter adapter;
									private List<Map<String, Object>> mapList;

									public MyHandler(DvrPictureAdapter adapter2,
											List<Map<String, Object>> mapList) {
										adapter = adapter2;
										this.mapList = mapList;
									}

									@Override
									public void handleMessage(Message msg) {
										adapter.dataList.removeAll(mapList);
										adapter.SelectItem.clear();
										adapter.notifyDataSetChanged();
									}
								}
								// The 500 ms delay lets the row animations play before removeAll
								// drops every map equal to a deleted one and the selection is
								// cleared.
								new MyHandler(adapter, mapList)
										.sendEmptyMessageDelayed(0, 500);

								// Measured after the delete commands are queued; a progress dialog
								// appears only when more than ten commands are pending.
								int progressCount = CommandControl.getInstance().commandList
										.size();
								BaseApplication.Logd("yzy",
										"--------progressCount：" + progressCount);
								if (progressCount > 10) {
									adapter.dialogHint = new ProgressDialog(
											DvrPictureAct.this);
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
									// Polls the command queue every second from time 0: progress
									// is the starting count minus the remaining count (15 queued,
									// 6 left gives 9). When the queue is empty, the dialog is
									// dismissed and the timer stops.
									final Timer timer = new Timer();
									timer.schedule(new TimerTask() {
										@Override
										public void run() {
											int commandCount = CommandControl
													.getInstance().commandList
													.size();
											if (commandCount > 0) {
												dialogUpdate(progressCount
														- commandCount);
											} else {
												dialogDismiss();
												timer.cancel();
											}
										}
									}, 0, 1000);
								}
							}

						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_choose:
			chooseItem();
			break;

		case R.id.preview_back_btn:

			this.finish();
			break;

		case R.id.select_all_btn:

			selectAll();
			break;

		case R.id.iv_checkboxDel:

			deleteMul();
			break;

		}

	}

	/**
	 * Toggles the function bar between hidden and shown, swaps the top button label, and flips
	 * checkbox mode; a visibility other than GONE or VISIBLE changes only the checkbox mode.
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
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			layoutParams.setMargins(0, 10, 0, 10);
			myPullRefreshListView.setLayoutParams(layoutParams);
			hasChangeMargin = false;
		}
		if (adapter.showCheckBox) {
			adapter.showCheckBox = false;

		} else {
			adapter.showCheckBox = true;

		}
		// Invalidating rather than just notifying makes the list rebuild its rows, so the checkbox
		// change shows on every row.
		adapter.notifyDataSetInvalidated();

	}

	/**
	 * 全选按钮响应方法
	 */
	public void selectAll() {
		// Each press flips the adapter's select-all flag; when it turns on, every row's fileName
		// is added once (the contains check prevents duplicates), and when it turns off, the
		// selection is emptied.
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
	 * Message 1 is the refresh timeout, 1111 shows the loading spinner and 1112 hides it; other
	 * codes are ignored.
	 */
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Duration 0 is Toast.LENGTH_SHORT.
				Toast.makeText(Application.getInstance(), "刷新失败", 0).show();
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
			default:
				break;
			}
		}

	}
}
