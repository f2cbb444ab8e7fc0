/*
 * Lists local .JPG files in a pull-to-refresh list hosted by the Collect activity. onCreateView
 * asks FileUtils to fill a new list with .JPG entries and passes it through
 * CollectUtils.getCollectData. It then binds the result to a CollectAdapter in picture mode (type
 * 1), along with the showCollect flag taken from the activity's intent. onResume asks the adapter
 * to redraw. MyHandler ends a refresh with a failure toast when it receives message 1.
 */
package com.renvevel.aiproforremote.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renvevel.aiproforremote.activity.Collect;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.function.CollectUtils;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.unistrong.R;
import com.renvevel.aiproforremote.widget.CollectAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectLocalPicture extends Fragment
{
		RelativeLayout myRelativeLayout;
		public PullToRefreshListView myPullRefreshListView;
	    private MyHandler myHandler;
	    /**
	     * Cleared when MyHandler reports a failed refresh.
	     */
	    private boolean flag=false;
	    public CollectAdapter adapter;
	    public List<Map<String,Object>> list;
	    private int showCollect = 0;
	    /**
	     * Read by the scroll listener, which reacts to reaching the end of the list only while
	     * this is false.
	     */
	    public boolean hasChangeMargin = false;
	    
	   @Override
	    public void onResume() {
	        // adapter is built in onCreateView, which runs before onResume, so it is already set
	        // here and the list redraws each time the fragment resumes.
	        adapter.notifyDataSetChanged();
	        super.onResume();
	    }
	    
		 @Override
		 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
		 {			
			View view = inflater.inflate(R.layout.picture_title_list, container, false);
			// The cast requires the Collect activity as host; any other activity throws
			// ClassCastException here.
			myRelativeLayout=((Collect)getActivity()).myRelativeLayout;
			myPullRefreshListView = (PullToRefreshListView)view.findViewById(R.id.pull_refresh_picture_list);
			
			 list = new ArrayList<Map<String,Object>>() {};
			 FileUtils.getInstance().getLocalFile(list, ".JPG");
			 // The list field is replaced by whatever getCollectData returns, and that returned
			 // list is the one the adapter below receives.
			 list=CollectUtils.getCollectData(getActivity(), list);
			 
			 // A missing extra defaults to 0.
			 showCollect = getActivity().getIntent().getIntExtra("showCollect", 0);

			 adapter=new CollectAdapter(getActivity(),list,1,showCollect);
             myHandler = new MyHandler();
             
            myPullRefreshListView.setRefreshing(false);

		    myPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			            @Override
			            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

			            }
			        });
           myPullRefreshListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(final AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, final int firstVisibleItem,
						int visibleItemCount, final int totalItemCount) {
					// The last visible position equals count - 1 only when the final row is on
					// screen; for example, with 12 rows that is position 11.
					if(!hasChangeMargin && myPullRefreshListView.getRefreshableView().getLastVisiblePosition() == myPullRefreshListView.getRefreshableView().getCount() - 1 ){
						myRelativeLayout.getVisibility();
					}
				}           	

			}); 
           
			myPullRefreshListView.setAdapter(adapter);
			BaseApplication.Logd("yzy", " PreviewPicture is create");
			return view;
		 }
 		 
		    
		    class MyHandler extends Handler
		    {
				@Override
				public void handleMessage(Message msg)
				{
					super.handleMessage(msg);
					// Only what == 1 is handled; other codes fall to the default case and are
					// ignored.
					switch(msg.what)
					{
					case 1:
						//更新不成功
						Toast.makeText(Application.getInstance(), "刷新失败", 0).show();
						myPullRefreshListView.onRefreshComplete(); 
						flag=false;
						break;
					default:
						break;
					}
				}
		    }
		   
		    @Override
		    public void onDestroy()
		    { 
		    	super.onDestroy();
		    }
		    
}
