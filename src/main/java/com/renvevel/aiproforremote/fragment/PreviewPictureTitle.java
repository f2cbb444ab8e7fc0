/*
 * Shows the image list held by FileList in a pull-to-refresh list and reloads it when the user
 * pulls. If CommandControl still has queued commands, a pull ends at once and the list is left as
 * it is. Otherwise the pull clears the list, asks DeviceAllInfo for "photo.txt", shows the
 * progress bar and arms a 10-second timeout. Two receivers redraw the adapter. The
 * fragment.picture receiver also ends a pending pull, and the image.success receiver reacts to
 * each finished image. onResume redraws too, which relies on onCreateView having already built the
 * adapter.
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
import com.renvevel.aiproforremote.manager.CommandControl;
import com.renvevel.aiproforremote.manager.ManagerHandler;
import com.renvevel.aiproforremote.unistrong.R;
import com.renvevel.aiproforremote.widget.PreviewAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Map;

public class PreviewPictureTitle extends Fragment{

	/**
	 * True only while a pull waits for its reply; message 1, message 2 and the list receiver each
	 * reset it.
	 */
	private boolean flag = false;
	public PreviewAdapter adapter;
	public PullToRefreshListView myPullRefreshListView;
	private MyHandler myHandler;
	private ProgressBar pictureProgressBar;
	/**
	 * Copied from the host activity's intent extra "showCollect", which defaults to 0. A value of
	 * 1 switches the list receiver to CollectUtils data.
	 */
	private int showCollect = 0;
	private TextView pictureAmount;
	/**
	 * Passed to PreviewAdapter with the list. The video fragment uses 1 and the emergency fragment
	 * uses 2.
	 */
	private final int PICTURE_INDEX = 0;
	public List<Map<String, Object>> list;
	public PreviewPictureTitle() {
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.renvevel.aiproforremot.fragment.picture");
		// This receiver lives from onCreate to onDestroy, while the thumbnail receiver is
		// registered in onCreateView.
		getActivity().registerReceiver(broadcastReceiverList, intentFilter);
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onResume() {
		// Runs after onCreateView in the fragment lifecycle, so adapter is already set, and the
		// rows pick up changes made while the page was away.
		adapter.notifyDataSetChanged();
		BaseApplication.Logd("PreviewPicture", "onResume");
		super.onResume();
	}
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
	    View view = inflater.inflate(R.layout.picture_title_list, container,false);
	    pictureProgressBar=(ProgressBar)view.findViewById(R.id.picture_loading);
	    myPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_picture_list);
	    list = FileList.getInstance().getImageList();
		showCollect = getActivity().getIntent()
        .getIntExtra("showCollect", 0);
		// Both casts need the host activity to be Preview, or a ClassCastException is thrown.
		adapter = new PreviewAdapter(getActivity(), list, 
				PICTURE_INDEX, showCollect, ((Preview)getActivity()).allowCollect
				, ((Preview)getActivity()).lDialog);//显示内容 
		BaseApplication.Logd("Adapter", adapter.toString());
		pictureAmount = (TextView)view.findViewById(R.id.picture_amount);
		IntentFilter intentFilterThumb = new IntentFilter();
		intentFilterThumb.addAction("com.renvevel.aiproforremote.image.success");
		// Registered each time onCreateView runs and unregistered in onDestroy.
		getActivity().registerReceiver(broadcastReceiverThumb,intentFilterThumb);
		// A page shown again makes a new view and handler; the earlier view's handler goes.
		ManagerHandler.getManagerHandler().removeHandler(myHandler);
		myHandler = new MyHandler();
		ManagerHandler.getManagerHandler().addHanlder(myHandler);
		myPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						flag = true;
						String label = DateUtils.formatDateTime(getActivity(),
								System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_SHOW_YEAR);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
						// A non-empty command queue skips the reload. Message 2 then closes the
						// pull with no toast and keeps the current images.
						if(CommandControl.getInstance().commandList.size() > 0){
							myHandler.sendEmptyMessage(2);
						}else{
							FileList.getInstance().getImageList().clear();
							DeviceAllInfo.getInstance().pathTransform("photo.txt");
							// Message 1 after 10000 ms is the timeout, and the list receiver
							// removes it if the reply arrives first. Message 1111 shows the
							// progress bar right away.
							myHandler.sendEmptyMessageDelayed(1,10000);
							myHandler.sendEmptyMessage(1111);
						}
					}
				});

		myPullRefreshListView.setAdapter(adapter);
		adapter.setTextView(pictureAmount);
		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_animation);
		LayoutAnimationController controller = new LayoutAnimationController(animation);
		// Rows animate in list order, each starting half an animation length after the previous
		// one.
		controller.setDelay(0.5f);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
		myPullRefreshListView.setLayoutAnimation(controller);
		BaseApplication.Logd("PreviewPicture", "onCreateView");
		return view;
	}
	private BroadcastReceiver broadcastReceiverList = new BroadcastReceiver() {
		@Override 
		public void onReceive(Context context, Intent intent) {
			BaseApplication.Logd("yzy", "----------PreviewPicture---BroadcastReceiver event--------intent.getaction="+intent.getAction());
			if (flag) {
				// Cancelling the timeout keeps a reload that succeeded from also ending in the
				// toast.
				myHandler.removeMessages(1);
				myPullRefreshListView.onRefreshComplete();
				flag = false;
			}
			// Only in collect mode is list replaced, with the CollectUtils result over the shared
			// image list.
			if(showCollect == 1)
				list = CollectUtils.getCollectData(getActivity(), FileList.getInstance().getImageList());

			adapter.notifyDataSetChanged();
		} 
	};
	private BroadcastReceiver broadcastReceiverThumb = new BroadcastReceiver() {
		@Override 
		public void onReceive(Context context, Intent intent) {
			BaseApplication.Logd("yzy", "----------PreviewPicture---broadcastReceiverThumb --------"
					+ "intent.getaction="+intent.getAction()+"intentExtra"+intent.getStringExtra("key_string"));
			// Fires for every image.success broadcast, whether or not a pull is pending, and only
			// redraws the rows.
			adapter.notifyDataSetChanged();
		} 
	};
	@Override
	public void onDestroy() {
		// Removes the handler added by the latest onCreateView and unregisters both receivers.
		// Each receiver must have been registered, or unregisterReceiver throws.
		ManagerHandler.getManagerHandler().removeHandler(myHandler);
		getActivity().unregisterReceiver(broadcastReceiverList);
		getActivity().unregisterReceiver(broadcastReceiverThumb);
		BaseApplication.Logd("PreviewPicture", "onDestroy");
		super.onDestroy();
	}
	@Override
	public void onDetach() {
		BaseApplication.Logd("PreviewPicture", "onDetach");
		super.onDetach();
	}
	/**
	 * Built on the main thread in onCreateView, so each case runs on the UI thread.
	 */
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Timeout: shows a toast through the application context and ends the pull.
			case 1:
				Toast.makeText(Application.getInstance(), "刷新失败", Toast.LENGTH_SHORT).show();
				myPullRefreshListView.onRefreshComplete();
				flag = false;
				break;
			// Sent when commands were still queued; ends the pull quietly.
			case 2:
				myPullRefreshListView.onRefreshComplete();
				flag = false;
				break;
			case 1111:
				if(pictureProgressBar != null){
					pictureProgressBar.setVisibility(View.VISIBLE);	
				}
				break;
			// Hides the progress bar that message 1111 showed.
			case 1112:
				if(pictureProgressBar != null){
					pictureProgressBar.setVisibility(View.GONE);	
				}
				break;
			default:
				break;
			}

		}
	}

}
