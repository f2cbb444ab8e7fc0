/*
 * Shows the emergency list held by FileList in a pull-to-refresh list and reloads it when the user
 * pulls. A pull does four things: it clears that list, asks DeviceAllInfo for "event.txt", shows
 * the progress bar and arms a 10-second timeout. A broadcast on the fragment.event action ends the
 * pull, cancels the timeout and redraws the adapter. The refresh listener, the receiver and
 * MyHandler share the flag field, and whichever of broadcast or timeout comes first clears it. The
 * receiver is registered from onCreate to onDestroy, and the handler from onCreateView to
 * onDestroy.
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

public class PreviewEmergencyTitle extends Fragment {

	/**
	 * True only between a pull and its end, so a broadcast with no pending pull just redraws the
	 * list without calling onRefreshComplete.
	 */
	private boolean flag = false;
	public PreviewAdapter adapter;
	public PullToRefreshListView myPullRefreshListView;
	private MyHandler myHandler;
	private ProgressBar emergencyProgressBar;
	private TextView emergencyAmount;
	/**
	 * Read from the host activity's intent extra "showCollect", which defaults to 0. A value of 1
	 * makes the receiver rebuild list through CollectUtils.
	 */
	private int showCollect = 0;
	/**
	 * Passed to PreviewAdapter with the list. The picture, video and emergency fragments pass 0, 1
	 * and 2.
	 */
	private final int EMERGENCY_INDEX = 2;
	public List<Map<String, Object>> list;

	public PreviewEmergencyTitle() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registered once per fragment and kept until onDestroy, across every view that
		// onCreateView makes.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.renvevel.aiproforremot.fragment.event");
		getActivity().registerReceiver(broadcastReceiver, intentFilter);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mRrootView = inflater.inflate(R.layout.emergency_title_list, container, false);
		emergencyProgressBar=(ProgressBar)mRrootView.findViewById(R.id.emergency_loading);
		showCollect = getActivity().getIntent()
        .getIntExtra("showCollect", 0);
		myPullRefreshListView = (PullToRefreshListView) mRrootView.findViewById(R.id.pull_refresh_emergency_list);
		list = FileList.getInstance().getEmergList();
		emergencyAmount = (TextView)mRrootView.findViewById(R.id.emergency_amount);
		// Both casts need the host activity to be Preview, or a ClassCastException is thrown.
		adapter = new PreviewAdapter(getActivity(), list, EMERGENCY_INDEX, showCollect, ((Preview)getActivity()).allowCollect, ((Preview)getActivity()).lDialog);
		// A page shown again makes a new view and handler; the earlier view's handler goes.
		ManagerHandler.getManagerHandler().removeHandler(myHandler);
		myHandler = new MyHandler();
		ManagerHandler.getManagerHandler().addHanlder(myHandler);
		myPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Set before the request goes out, so the broadcast that answers it knows
						// a pull is pending.
						flag = true;
						String label = DateUtils.formatDateTime(getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_SHOW_YEAR);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						FileList.getInstance().getEmergList().clear();
						DeviceAllInfo.getInstance().pathTransform("event.txt");
						// Message 1, posted after 10000 ms, is the timeout, and the receiver
						// removes it when the reply comes first. Message 1111 shows the progress
						// bar at once.
						myHandler.sendEmptyMessageDelayed(1,10000);
						myHandler.sendEmptyMessage(1111);
					}
				});
		myPullRefreshListView.setAdapter(adapter);
		adapter.setFragmentEmergency(this);
		adapter.setTextView(emergencyAmount);
		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_animation);
		LayoutAnimationController controller = new LayoutAnimationController(animation);
		// Each row starts its scale animation half an animation length after the row before it,
		// going top to bottom under ORDER_NORMAL.
		controller.setDelay(0.5f);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
		myPullRefreshListView.setLayoutAnimation(controller);
		return mRrootView;

	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (flag) {
				// Cancelling the timeout here keeps the toast from appearing after a reload that
				// succeeded.
				myHandler.removeMessages(1);
				myPullRefreshListView.onRefreshComplete();
				flag = false;
			}
			// In collect mode, list becomes the CollectUtils result over the shared emergency
			// list. Otherwise it keeps the reference set in onCreateView.
			if(showCollect == 1){
				list = CollectUtils.getCollectData(getActivity(), FileList.getInstance().getEmergList());
			}
			adapter.notifyDataSetChanged();
		}
	};
	@Override
	public void onDestroy() {
		// Undoes both registrations: the handler from the latest onCreateView and the receiver
		// from onCreate.
		ManagerHandler.getManagerHandler().removeHandler(myHandler);
		getActivity().unregisterReceiver(broadcastReceiver);
		BaseApplication.Logd("PreviewEmergencyTitle", "onDestroy");
		super.onDestroy();
	}
	@Override
	public void onDetach() {
		BaseApplication.Logd("PreviewEmergencyTitle", "onDetach");
		super.onDetach();
	}
	/**
	 * Created on the main thread in onCreateView, so its messages run on the UI thread and may
	 * touch views.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Timeout: shows a toast through the application context and ends the pull with no new
			// data.
			case 1:
				Toast.makeText(Application.getInstance(), "刷新失败", Toast.LENGTH_SHORT).show();
				myPullRefreshListView.onRefreshComplete();
				flag = false;
				break;
				case 1111:
					if(emergencyProgressBar != null){
						emergencyProgressBar.setVisibility(View.VISIBLE);	
					}
					break;
				// Hides the progress bar. Messages 1111 and 1112 only change its visibility and
				// never touch the list.
				case 1112:
					if(emergencyProgressBar != null){
						emergencyProgressBar.setVisibility(View.GONE);	
					}
			default:
				break;
			}

		}
	}
}
