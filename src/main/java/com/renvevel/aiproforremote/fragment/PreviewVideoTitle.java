/*
 * Shows the video list held by FileList in a pull-to-refresh list and reloads it when the user
 * pulls. A pull clears that list, asks DeviceAllInfo for "share.txt", shows the progress bar and
 * posts a timeout 10 seconds ahead. A broadcast on the fragment.video action cancels the timeout,
 * ends the pull and redraws the adapter. The flag field, shared by the listener, the receiver and
 * MyHandler, records whether a pull is pending, and whichever of reply or timeout comes first
 * clears it. The adapter is also given this fragment through setFragmentVideo.
 */
package com.renvevel.aiproforremote.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvevel.aiproforremote.activity.Preview;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.data.DeviceAllInfo;
import com.renvevel.aiproforremote.function.CollectUtils;
import com.renvevel.aiproforremote.function.FileList;
import com.renvevel.aiproforremote.manager.ManagerHandler;
import com.renvevel.aiproforremote.unistrong.R;
import com.renvevel.aiproforremote.widget.PreviewAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Map;

public class PreviewVideoTitle extends Fragment {

	/**
	 * True between a pull and its end; without it, every broadcast would call onRefreshComplete
	 * even when no pull is running.
	 */
	private boolean flag = false;
	public PreviewAdapter adapter;
	public PullToRefreshListView myPullRefreshListView;
	private MyHandler myHandler;
	private ProgressBar video_loading_progress;
	private TextView videoAmount;
	/**
	 * Taken from the host activity's intent extra "showCollect", which defaults to 0. A value of 1
	 * makes the receiver rebuild list through CollectUtils.
	 */
	private int showCollect = 0;
	/**
	 * Passed to PreviewAdapter with the list. The picture fragment uses 0 and the emergency
	 * fragment uses 2.
	 */
	private final int VIDEO_INDEX = 1;
	public List<Map<String, Object>> list;

	public PreviewVideoTitle() {
		
	}
	@Override
	public void onResume() {
		BaseApplication.Logd("PreviewVideoTitle", "onResume");
		super.onResume();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The receiver stays registered until onDestroy, across every view that onCreateView
		// creates.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.renvevel.aiproforremot.fragment.video");
		getActivity().registerReceiver(broadcastReceiver, intentFilter);
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mRrootView = inflater.inflate(R.layout.video_title_list, container, false);
		video_loading_progress=(ProgressBar)mRrootView.findViewById(R.id.video_loading);
		myPullRefreshListView = (PullToRefreshListView) mRrootView
				.findViewById(R.id.pull_refresh_video_list);
		list = FileList.getInstance().getVideoList();
		videoAmount = (TextView)mRrootView.findViewById(R.id.video_amount);
		showCollect = getActivity().getIntent()
        .getIntExtra("showCollect", 0);
		// Both casts need the host activity to be Preview, or a ClassCastException is thrown.
		adapter = new PreviewAdapter(getActivity(), list, 
				VIDEO_INDEX, showCollect, ((Preview)getActivity()).allowCollect
				, ((Preview)getActivity()).lDialog);
		// A page shown again makes a new view and handler; the earlier view's handler goes.
		ManagerHandler.getManagerHandler().removeHandler(myHandler);
		myHandler = new MyHandler();
		ManagerHandler.getManagerHandler().addHanlder(myHandler);
		myPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Set before the request, so the answering broadcast knows it must end a
						// pull.
						flag = true;
						String label = DateUtils.formatDateTime(getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_SHOW_YEAR);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						FileList.getInstance().getVideoList().clear();
						DeviceAllInfo.getInstance().pathTransform("share.txt");
						// The delayed message 1 fires after 10000 ms unless the receiver removes
						// it first. Message 1111 makes the progress bar visible immediately.
						myHandler.sendEmptyMessageDelayed(1,10000);
						myHandler.sendEmptyMessage(1111);
					}
				});
		myPullRefreshListView.setAdapter(adapter);
		// Gives the adapter this fragment as well as the list, and the amount view is passed in
		// the next call.
		adapter.setFragmentVideo(this);
		adapter.setTextView(videoAmount);
		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_animation);
		LayoutAnimationController controller = new LayoutAnimationController(animation);
		// Each row's scale animation begins half an animation length after the row above it.
		controller.setDelay(0.5f);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
		myPullRefreshListView.setLayoutAnimation(controller);
		BaseApplication.Logd("PreviewVideoTitle", "onCreateView");
		return mRrootView;
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			BaseApplication.Logd("yzy", "----------PreviewVideo---BroadcastReceiver event--------intent.getaction="+intent.getAction());
			if (flag) {
				// Removing message 1 keeps the timeout toast from following a reply that did
				// arrive.
				myHandler.removeMessages(1);
				myPullRefreshListView.onRefreshComplete();
				flag = false;
			}
			// In collect mode list becomes the CollectUtils result over the shared video list.
			// Otherwise it keeps the onCreateView reference.
			if(showCollect == 1)
				list = CollectUtils.getCollectData(getActivity(), FileList.getInstance().getVideoList());
			adapter.notifyDataSetChanged();
		}
	};
	@Override
	public void onDestroy() {
		// Drops the handler from the latest onCreateView and the receiver registered in onCreate.
		ManagerHandler.getManagerHandler().removeHandler(myHandler);
		getActivity().unregisterReceiver(broadcastReceiver);
		BaseApplication.Logd("PreviewVideoTitle", "onDestroy");
		super.onDestroy();
	}
	@Override
	public void onDetach() {
		BaseApplication.Logd("PreviewVideoTitle", "onDetach");
		super.onDetach();
	}
	/**
	 * Made on the main thread in onCreateView, so its cases run on the UI thread.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Timeout: a toast through the application context, then the pull is closed with no
			// new data.
			case 1:
				Toast.makeText(Application.getInstance(), "刷新失败", Toast.LENGTH_SHORT).show();
				myPullRefreshListView.onRefreshComplete();
				flag = false;
				break;
				case 1111:
					if(video_loading_progress != null){
						video_loading_progress.setVisibility(View.VISIBLE);	
					}
					break;
				// Hides the progress bar that 1111 showed, with no effect on the list.
				case 1112:
					if(video_loading_progress != null){
						video_loading_progress.setVisibility(View.GONE);	
					}
			default:
				break;
			}
			
		}
	}
}
