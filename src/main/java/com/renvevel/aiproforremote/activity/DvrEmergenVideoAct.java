/*
 * Shows the emergency video list of a connected recorder and lets the user pull to refresh it,
 * select entries and delete them on the device with row animations and a progress dialog. Entries
 * live in FileList's shared emergency list, which is handed to the adapter. A text file whose path
 * contains "event" is parsed into that list, then a broadcast makes this screen redraw and end any
 * pending pull refresh. A handler registered with ManagerHandler drives the refresh timeout and
 * the loading spinner. Receivers close or advance the adapter's progress dialog, and they and the
 * handler are registered during setup and released in onDestroy.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvevel.aiproforremote.adapter.DvrEmergencyVideoAdapter;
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

public class DvrEmergenVideoAct extends BaseActivity implements
		TopFunctionBarInterface,View.OnClickListener {
	/**
	 * Handles message 1 (refresh timeout), 1111 (show spinner) and 1112 (hide spinner); added to
	 * ManagerHandler in initWidget and removed in onDestroy.
	 */
	private MyHandler myHandler;
	public PullToRefreshListView myPullRefreshListView;
	/**
	 * Taken from FileList's emergency list in findWidget and passed to the adapter; the event
	 * receiver replaces it with collect-filtered data when showCollect is 1.
	 */
	public List<Map<String, Object>> list;
	public DvrEmergencyVideoAdapter adapter = null;
	private TextView videoAmount;
	public Button selectAllBtn;
	public Button deleteBtn;
	public RelativeLayout relativeLayout;
	/**
	 * True while a pull refresh is waiting; cleared either by the timeout message or by the event
	 * broadcast, which also cancels that timeout.
	 */
	private boolean flag = false;
	private int mFirstVisibleItem;
	private int mVisibleItemCount;
	/**
	 * Read from the intent extra "showCollect" with default 0; the value 1 makes each refreshed
	 * list go through CollectUtils.getCollectData.
	 */
	private int showCollect = 0;
	private TopFunctionBar topFunctionBar;
	private ProgressBar video_loading_progress;
	public LockDialog lDialog;
	/**
	 * Passed both to the adapter and, as the type argument, to IsSureDel.
	 */
	private final int EMERGENCY_INDEX=2;//紧急录像的index
	/**
	 * Passed to the adapter and set back to true whenever dialogDismiss runs.
	 */
	public boolean allowCollect=true;
	private volatile boolean loadingVideoThumb = false;
	private boolean isFirstEnter=true;
	/**
	 * Latest progress-polling timer from a multi-delete; a new multi-delete cancels the previous
	 * one, and onDestroy cancels it so polling stops with the screen.
	 */
	private Timer deleteTimer;
	@Override
	protected int getContentViewId() {
		return R.layout.video_title_list;
	}

	@Override
	protected void findWidget() {
		relativeLayout = (RelativeLayout) findViewById(R.id.preview_functionBar);
		topFunctionBar = (TopFunctionBar) findViewById(R.id.act_res_topfunctionbar);
		video_loading_progress= (ProgressBar) findViewById(R.id.video_loading);
		myPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_video_list);
		list = FileList.getInstance().getEmergList();
		videoAmount = (TextView) findViewById(R.id.video_amount);
		selectAllBtn = (Button) findViewById(R.id.select_all_btn);
		selectAllBtn.setOnClickListener(this);
		
		deleteBtn = (Button) findViewById(R.id.iv_checkboxDel);
		deleteBtn.setOnClickListener(this);

	}

	@Override
	protected void initWidget() {
		topFunctionBar.setResponse(this);
		topFunctionBar.SetTitle("紧急视频");
		lDialog = new LockDialog(DvrEmergenVideoAct.this);
		showCollect = getIntent().getIntExtra("showCollect", 0);
		adapter = new DvrEmergencyVideoAdapter(this, list, EMERGENCY_INDEX, showCollect, allowCollect, lDialog);
		myHandler = new MyHandler();
		ManagerHandler.getManagerHandler().addHanlder(myHandler);
		myPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						flag = true;
						String label = DateUtils.formatDateTime(DvrEmergenVideoAct.this, System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
						
						// Clearing the shared list and notifying empties the view at once, so
						// stale rows are not shown until new entries arrive.
						FileList.getInstance().getEmergList().clear();
						adapter.notifyDataSetChanged();
						
						DeviceAllInfo.getInstance().pathTransform("event.txt");
						// message 1 reports a refresh timeout unless the list arrives first
						myHandler.sendEmptyMessageDelayed(1, 10000);
						// The spinner stays visible until a 1112 message reaches the handler.
						myHandler.sendEmptyMessage(1111);
					}
				});

		myPullRefreshListView.setAdapter(adapter);

		initListview();
		adapter.setTextView(videoAmount);
		//add layout animation
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.scale_animation);
        LayoutAnimationController controller = new LayoutAnimationController(animation);
        controller.setDelay(0.5f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        myPullRefreshListView.setLayoutAnimation(controller);

		 // Same call the pull refresh makes, issued once while the screen is built.
		 DeviceAllInfo.getInstance().pathTransform("event.txt");
		BaseApplication.Logd("PreviewVideoTitle", "onCreateView");
	}

	@Override
	protected void initOther() {
		mRegisterReceiver();

	}

	/**
	 * Receivers are kept as fields so the exact instances registered in mRegisterReceiver can be
	 * unregistered in onDestroy.
	 */
	BroadcastReceiverForFileToPreview receiver=new BroadcastReceiverForFileToPreview();
	BroadcastReceiverForFileToPreviewDownloadProgress receiverDownloading=new BroadcastReceiverForFileToPreviewDownloadProgress();
	BroadcastReceiverForFileToPreviewDownloadSize receiverDoanloadSize=new BroadcastReceiverForFileToPreviewDownloadSize();

	
	
	private void initListview() {
		

	}

	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			// Runs 10 seconds after a pull refresh unless the event broadcast removed it first;
			// ends the pull animation and clears flag.
			case 1:
				Toast.makeText(Application.getInstance(), "刷新失败", Toast.LENGTH_SHORT).show();
				myPullRefreshListView.onRefreshComplete();
				flag = false;
				break;
			case 1111:
				if(video_loading_progress!=null)video_loading_progress.setVisibility(View.VISIBLE);
				break;
			case 1112:
				if(video_loading_progress!=null)video_loading_progress.setVisibility(View.GONE);
				break;
			}
		}

	}
	
	/**
	 * Called on download-finished and download-failed broadcasts and by the delete timer once the
	 * command queue is empty. Nulling the adapter's dialog afterwards makes later dialogUpdate and
	 * dialogSetMax calls do nothing.
	 */
	public void dialogDismiss(){
		lDialog.dismiss();
		allowCollect=true;
		if (adapter != null&&adapter.dialogHint!=null) {
			adapter.dialogHint.dismiss();
			adapter.dialogHint=null;
		}
	}
	
	/**
	 * Progress values that arrive while no dialog is open are ignored.
	 */
	public void dialogUpdate(int value){
		if (adapter != null&&adapter.dialogHint!=null) {
			adapter.dialogHint.setProgress(value);
		}
	}
	
	private void dialogSetMax(int value){
		if (adapter != null&&adapter.dialogHint!=null) {
			adapter.dialogHint.setMax(value);
		}
	}
	

	/**
	 * Only paths containing "event" are handled: the shared list is cleared, then each non-empty
	 * line, with carriage returns stripped, becomes a map with the single key fileName. Example:
	 * content "a.mp4\r\nb.mp4" gives entries a.mp4 and b.mp4. A null read adds nothing and sends
	 * no broadcast.
	 */
	public void parseRecordFile(String filePath) {
		String recordContext = UtilAssist.ReadTxtFile(filePath);
		BaseApplication.Logd("------------解析txt文件 ", filePath);
		if (recordContext != null) {
			String[] dvrFiles = recordContext.split("\n");

			if (filePath.contains("event")) {
			FileList.getInstance().clearEmergList();
				
				for (String string : dvrFiles) {
					if(string.equals(""))
						continue;
					Map<String, Object> map = new HashMap<String, Object>();
					string=string.replace("\r", "");
					map.put("fileName", string);
					FileList.getInstance().addEmergListItem(map);
				}
				// Received by this activity's broadcastReceiver, which redraws the list and
				// finishes a pending refresh.
				UtilAssist.Util_SendBroadCast("com.renvevel.aiproforremot.fragment.event");
			}
		}
	}

	class BroadcastReceiverForFileToPreview extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("localmedia_addnewmedia")) {

				BaseApplication.Logd("yzy", "下载完！dismiss");
				dialogDismiss();

			} else if (intent.getAction().equals("File_Transfer_Fail")) {

				BaseApplication.Logd("yzy", "下载失败！dismiss");
				dialogDismiss();

			} else if (intent.getAction().equals("get_recordfile_success")) {

				// The extra key_string carries the path of the record file to parse.
				BaseApplication.Logd("150208 -- recordFile -- ", intent.getStringExtra("key_string"));
				parseRecordFile(intent.getStringExtra("key_string"));
			}

		}
		

	}

	class BroadcastReceiverForFileToPreviewDownloadProgress extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("file_downloading")) {

				// Progress comes from key_int and falls back to -1 when the extra is missing.
				dialogUpdate(intent.getIntExtra("key_int", -1));
			} 

		}
		

	}
	
	class BroadcastReceiverForFileToPreviewDownloadSize extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("file_download_size")) {

				// Sets the dialog's maximum; -1 when key_int is absent.
				dialogSetMax(intent.getIntExtra("key_int", -1));
			}

		}
		

	}
	
	public void mRegisterReceiver() {
		//register broadcast
		IntentFilter intentfilter = IntentFilterFactory.getIntentFilter(IntentFilterFactory.INTENTFILTER_LOCALFILEUPDATE);
		intentfilter.addAction("File_Transfer_Fail");
		intentfilter.addAction("get_recordfile_success");
		registerReceiver(receiver, intentfilter);

		IntentFilter intentfilterDownloading=new IntentFilter();
		intentfilterDownloading.addAction("file_downloading");
		registerReceiver(receiverDownloading, intentfilterDownloading);
		
		IntentFilter intentfilterDownloadSize=new IntentFilter();
		intentfilterDownloadSize.addAction("file_download_size");
		registerReceiver(receiverDoanloadSize, intentfilterDownloadSize);
		
		IntentFilter intentfilterForFragment = new IntentFilter();
		intentfilterForFragment.addAction("com.renvevel.aiproforremot.fragment.event");
		registerReceiver(broadcastReceiver, intentfilterForFragment);

	}

	/**
	 * If a pull refresh is pending, it removes timeout message 1 before it fires and stops the
	 * pull animation, so no failure toast appears.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			BaseApplication.Logd("yzy","----------PreviewVideo---BroadcastReceiver event--------intent.getaction=" + intent.getAction());
				if (flag) {
					myHandler.removeMessages(1);
					myPullRefreshListView.onRefreshComplete();
					flag = false;
				}
				
				if(showCollect==1){
				list = CollectUtils.getCollectData(DvrEmergenVideoAct.this, FileList.getInstance().getEmergList());
				}
				
				adapter.notifyDataSetChanged();
			
		}
		

	};

	@Override
	public void onResume() {

		BaseApplication.Logd("PreviewVideoTitle", "onResume");
		super.onResume();

	}

	
	@Override
	public void onDestroy() {

		// Called while the screen closes, before the shared emergency list is emptied for its next
		// use.
		AmbaDeviceCommand.startRecord();
		FileList.getInstance().getEmergList().clear();

		// Stops a running delete-progress timer so it no longer touches the dialog after the
		// screen is gone.
		if(deleteTimer!=null)deleteTimer.cancel();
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
		this.finish();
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
	
	

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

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
		

		}
	}

	/**
	 * Needs checkbox mode and at least one selected name; otherwise only a toast asks the user to
	 * choose files.
	 */
	public void deleteMul() {

		Application mApplication = Application.getInstance();
		if (adapter.showCheckBox && adapter.SelectItem.size() >= 1) {
			
			IsSureDel(adapter.SelectItem,AmbaJsonCommand.EVENT_DIRECTORY,EMERGENCY_INDEX);
			
		} else {
			mApplication.showToast("请选择要删除的文件");
		}
	}
	
	
	
	
	
/**
 * On confirm, sends a delete command per selected name under dvrDir, animates the matching visible
 * rows, and 500 ms later removes those entries from the adapter data and clears the selection.
 * When more than 10 commands are queued, a horizontal progress dialog is shown and polled every
 * second.
 */
public void IsSureDel(final ArrayList<String> fileNames,final String dvrDir,final int type) {
		
		new AlertDialog.Builder(this)
		.setTitle("确定删除？")
		.setMessage("您确定删除 ?")
		.setIcon(com.handmark.pulltorefresh.library.R.drawable.ic_launcher)
		
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
		
		
		
		final List<Map<String, Object>>  list=DvrEmergenVideoAct.this.list;
		final PullToRefreshListView listview=myPullRefreshListView;
		final List<Map<String,Object>> mapList=new ArrayList<Map<String,Object>>();
		
		int index=0;
		
		for (String fileName : fileNames) {
		
			BaseApplication.Logd("yzy", "--------delete fileName:"+fileName);
			// The device path is the directory, a slash, then the file name.
			AmbaDeviceCommand.deleteFile(dvrDir+'/'+fileName);
			
			ListView actualListView = listview.getRefreshableView();
			final int visbleIndex = actualListView.getFirstVisiblePosition();
			
			//根据fileName拼装map
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("fileName", fileName);
			mapList.add(map);

			// indexOf relies on HashMap equality, so an entry matches only when it holds exactly
			// the fileName key with the same value.
			int realIndex=adapter.dataList.indexOf(map);
			BaseApplication.Logd("yzy", "realIndex:"+realIndex+",visbleIndex:"+visbleIndex);
			// Child index is realIndex plus one minus the first visible position; for example
			// realIndex 7 with first visible 4 picks child 4.
			View view=actualListView.getChildAt(realIndex+1-visbleIndex);
			//设置删除动画的布局转换
			adapter.mulDeleteAnimation(view);
			BaseApplication.Logd("yzy", "del is succed");
			index+=50;
			
		}
		
		// removes the deleted items from the adapter once the animation has run
		class MyHandler extends Handler {
			
			private DvrEmergencyVideoAdapter adapter;
			private List<Map<String,	Object>> mapList;
			
			public MyHandler(DvrEmergencyVideoAdapter adapter,List<Map<String,Object>> mapList) {
				this.adapter=adapter;
				this.mapList=mapList;
			}
			
			@Override
			public void handleMessage(Message msg) {
				// removeAll uses the same map equality as indexOf, so only entries that equal a
				// built fileName map are dropped.
				adapter.dataList.removeAll(mapList); 
				adapter.SelectItem.clear();
				adapter.notifyDataSetChanged();
			}

		}
		new MyHandler(adapter, mapList).sendEmptyMessageDelayed(0, 500);
		
		// Queue size is read once, after all deletes were issued, and serves as the dialog maximum
		// and baseline. Example: 25 queued and 10 still pending gives progress 15.
		final int progressCount=CommandControl
		.getInstance().commandList.size();
		BaseApplication.Logd("yzy", "--------progressCount："+progressCount);
	
		// With 10 or fewer queued commands no dialog or timer is created.
		if(progressCount>10){
			adapter.dialogHint=new ProgressDialog(DvrEmergenVideoAct.this);
			adapter.dialogHint.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			adapter.dialogHint.setCancelable(true);
			adapter.dialogHint.setCanceledOnTouchOutside(false);
			adapter.dialogHint.setIcon(com.handmark.pulltorefresh.library.R.drawable.ic_launcher);
			adapter.dialogHint.setTitle("删除");
			adapter.dialogHint.setMessage("删除多个文件中...");
			adapter.dialogHint.setMax(progressCount);
			adapter.dialogHint.show();
			
			final Timer timer=new Timer();
			if(deleteTimer!=null)deleteTimer.cancel();
			deleteTimer=timer;
			timer.schedule(new TimerTask() {
			
				@Override
				public void run() {

					int progress = CommandControl
							.getInstance().commandList.size();
					
					// An empty queue counts as done: the dialog is dismissed and this timer
					// cancels itself.
					if(progress>0){
					
						dialogUpdate(progressCount-progress);
					}else{

						dialogDismiss();
						timer.cancel();
					}
			
				}
			}, 0, 1000);
		
	}
		}
	
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		
		.create().show();
	
}
		
			
	
	/*
	 * 
	 * 选择item对应的GUI改变操作
	 * 
	 * */
	public void chooseItem() {
		// Toggles selection mode: the function bar is shown with the button reading cancel, or
		// hidden with it reading select. The checkbox flag flips in either case.
		if (relativeLayout.getVisibility() == View.GONE) {
			relativeLayout.setVisibility(View.VISIBLE);
			topFunctionBar.setBtnTextString("取消");
		} else if (relativeLayout.getVisibility() == View.VISIBLE) {
			relativeLayout.setVisibility(View.GONE);
			topFunctionBar.setBtnTextString("选择");
		}
		if (adapter == null) {
		}
		adapter.showCheckBox = adapter.showCheckBox ? false : true;// 选择
		// Invalidating rather than just notifying makes the list rebuild its rows so checkboxes
		// appear or vanish.
		adapter.notifyDataSetInvalidated();
	}

	/**
	 * 
	 * 全选，切换selectAllBoolean，为true时选中全部item，否则清空选择
	 */

	public void selectAll() {

		adapter.selectAllBoolean = !adapter.selectAllBoolean;
		
		if (adapter.selectAllBoolean) {
			
			int len=adapter.getCount();
			
				for(int i=0;i<len;i++){
				
				@SuppressWarnings("unchecked")
				Map<String, Object> map = adapter.getItem(i);
				
				// The contains check keeps each name once; with {a} selected and items a, b, c,
				// only b and c are added.
				if(!adapter.SelectItem.contains(map.get("fileName").toString())){
					
					adapter.SelectItem.add(map.get("fileName").toString());
					
				}
					
			}
				adapter.notifyDataSetChanged();
		} else{
			
			// Turning select-all off empties the whole selection, including names picked one by
			// one.
			adapter.SelectItem.clear();
			adapter.notifyDataSetChanged();
		}

		

	}

}
