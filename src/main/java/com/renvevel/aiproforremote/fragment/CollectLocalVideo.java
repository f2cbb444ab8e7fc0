/*
 * Lists local .MP4 files in a pull-to-refresh list hosted by the Collect activity, using
 * CollectAdapter in video mode (type 0). onCreateView builds the list from FileUtils and
 * CollectUtils.getCollectData and binds the adapter. A broadcast receiver is registered in
 * onResume and unregistered in onDestroy. It reacts to the action
 * com.renvevel.aiproforremot.fragment.video by ending any pending refresh and redrawing the list.
 * MyHandler handles the failure side: message 1 shows a toast and ends the refresh.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renvevel.aiproforremote.activity.Collect;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.function.CollectUtils;
import com.renvevel.aiproforremote.function.FileList;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.unistrong.R;
import com.renvevel.aiproforremote.widget.CollectAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectLocalVideo extends Fragment {
    RelativeLayout myRelativeLayout;
    public PullToRefreshListView myPullRefreshListView;
    private MyHandler myHandler;
    /**
     * Marks a refresh as pending; both the receiver and MyHandler clear it when they end the
     * refresh.
     */
    private boolean flag = false;
    public CollectAdapter adapter;
    boolean isfirst;
    public List<Map<String, Object>> list;
    private int showCollect = 0;
    public boolean hasChangeMargin = false;
    /**
     * Runs on the main thread, so it touches the list view and adapter directly. It relies on
     * onCreateView having set myHandler, myPullRefreshListView and adapter before any broadcast
     * arrives.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BaseApplication.Logd("yzy", "----------PreviewVideo---BroadcastReceiver event--------intent.getaction=" + intent.getAction());
            if (flag) {
                // Cancelling the queued message 1 keeps the failure toast from appearing after the
                // refresh has already completed.
                myHandler.removeMessages(1);
                myPullRefreshListView.onRefreshComplete();
                flag = false;
            }
            // With showCollect at 1, the list field is rebuilt from FileList's video list instead
            // of the local .MP4 scan.
            if (showCollect == 1)
                list = CollectUtils.getCollectData(getActivity(), FileList.getInstance().getVideoList());
            adapter.notifyDataSetChanged();
        }
    };
    @Override
    public void onResume() {
        IntentFilter intentFilter = new IntentFilter();
        // The action string must match the broadcast sender's action exactly, or this receiver
        // never fires.
        intentFilter.addAction("com.renvevel.aiproforremot.fragment.video");
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
        super.onResume();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.local_collect_fragment, container, false);
        myRelativeLayout = ((Collect)getActivity()).myRelativeLayout;
        myPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_video_list);

        list = new ArrayList<Map<String, Object>>() {};
        FileUtils.getInstance().getLocalFile(list, ".MP4");
        list = CollectUtils.getCollectData(getActivity(), list);

        // Read after the list is built but before the adapter, which takes it as its last
        // argument; a missing extra gives 0.
        showCollect = getActivity().getIntent().getIntExtra("showCollect", 0);

        adapter = new CollectAdapter(getActivity(), list, 0, showCollect);
        myHandler = new MyHandler();

        myPullRefreshListView.setAdapter(adapter);
        myPullRefreshListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(final AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, final int firstVisibleItem,
                                 int visibleItemCount, final int totalItemCount) {
                // Same end-of-list test as the picture list: the last visible position equals
                // count - 1.
                if(!hasChangeMargin && myPullRefreshListView.getRefreshableView().getLastVisiblePosition() == myPullRefreshListView.getRefreshableView().getCount() - 1){
                    myRelativeLayout.getVisibility();
                }
            }

        });

        return view;
    }
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:             //更新不成功
                    Toast.makeText(Application.getInstance(), "刷新失败", 0).show();
                    myPullRefreshListView.onRefreshComplete();
                    flag = false;
                    break;
                default:
                    break;
            }
        }
    }
    @Override
    public void onDestroy() {
        // Removes the receiver added in onResume; the fragment must still be attached to its
        // activity here.
        getActivity().unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
}
