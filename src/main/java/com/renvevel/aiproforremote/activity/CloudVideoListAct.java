/*
 * Shows the cloud video records kept by UserInfoRecord in a pull-to-refresh list, with one row per
 * upload day and a grid of that day's videos. Setup requests the first page, and each page is
 * requested by page number through UserInfoRecord. When the "aiproforcloud_get_resource_record"
 * broadcast arrives, the current 20-item page is collected, download URLs are fetched, the whole
 * list is regrouped by day, and a handler message ends the refresh spinner. A long press on a grid
 * cell enters a selection mode held in ss and shareEntity; a bottom popup then shares one video or
 * deletes the selected ones, and back or another long press leaves the mode.
 */
package com.renvevel.aiproforremote.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.LruCache;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvevel.aiproforcloud.jsonobject.ResourceInfo;
import com.renvevel.aiproforremote.adapter.GridviewPicAdapter;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.factory.IntentFilterFactory;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.ShareSdkUtils;
import com.renvevel.aiproforremote.function.TimeTag;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.renvevel.aiproforremote.struct.ShareStruct;
import com.renvevel.aiproforremote.unistrong.R;
import com.renvevel.aiproforremote.widget.TopFunctionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;

public class CloudVideoListAct extends BaseActivity implements TopFunctionBarInterface
{
	/**
	 * Pull-to-refresh list with both ends enabled: pulling down reloads page 1, and pulling up
	 * loads the next page.
	 */
	PullToRefreshListView List_Picture;
	
	TopFunctionBar act_cloudPicList_topfunctionbar;
	ParentAdapter itemAdapter;
	BroadcastReceiverForResourceFileFragment broadcastReceiverForResourceFileFragment;
	
	/**
	 * One inner list per upload day, rebuilt by DataDealWithDate; the adapter reads this same
	 * instance, so it must be cleared and refilled in place, never replaced.
	 */
	ArrayList<ArrayList<ResourceInfo>> lists = new ArrayList<ArrayList<ResourceInfo>>();
	
	/**
	 * Resource id to file name for the page being loaded, filled by downloadEntityDeal and sent in
	 * one URL request.
	 */
	Map<String, String> resourcesDownLoad;
	private LruCache<String, Bitmap> mMemoryCache;
	/**
	 * 1-based page number of the most recent request; pages hold 20 records in downloadEntityDeal.
	 */
	int pageCount=1;
	private int start_index; 
	private int end_index; 
	private int count;
	/**
	 * Message code the handler treats as "stop the refresh animation".
	 */
	int loadCompleteArg = 8; 
	
	/**
	 * Receives cloud resource change broadcasts registered in initMember; only the record-loaded
	 * action starts the URL fetch and regrouping.
	 */
	public class BroadcastReceiverForResourceFileFragment extends BroadcastReceiver
	{
		
		@Override
		public void onReceive(Context context, Intent arg1) 
		{
			Logd("150323 -- BroadcastReceiverForResourceFileFragment -- onReceive -- arg1.action = " 
					+ arg1.getAction() + " itemAdapter.size = " + itemAdapter.getCount());
			
			if (arg1.getAction().equals("aiproforcloud_get_resource_record"))
			{
				// The page window must be collected before the request so the map holds only the
				// current page's ids.
				downloadEntityDeal();
				AiproInternet.getResoureDownloadUrlByList(resourcesDownLoad, true, new TextHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) 
					{
						Logd("批量下载成功："+responseString);
						DataDealWithDate();
						itemAdapter.notifyDataSetChanged();
						Logd("itemAdapter.getCount():"+itemAdapter.getCount());
						// Number of day groups after regrouping.
						count = lists.size();
				        handler.sendEmptyMessage(loadCompleteArg); 
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) 
					{ 
						Logd("批量下载失败："+responseString);
						Application.showToast("网络不稳定，加载失败");
				        handler.sendEmptyMessage(loadCompleteArg); 
				        // Steps back so the next pull-up asks for the same page again, never going
				        // below page 1.
				        if(pageCount>1)
				        	pageCount--;
					}
				});
			}
		}
	}
	
	
	
	/**
	 * Adapter over the day groups: each row shows the day and month of the group's first record,
	 * its count, and a nested grid of its videos.
	 */
	public class ParentAdapter extends BaseAdapter {
		Context _context;
		ArrayList<ArrayList<ResourceInfo>> _datalist;
		public ParentAdapter(Context context,
				 ArrayList<ArrayList<ResourceInfo>> datalist)
		{
			_context = context;
			_datalist = datalist;
		}

		@Override
		public int getCount() {
			return _datalist.size();
		}

		@Override
		public Object getItem(int position) {
			return _datalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			Logd("150326 -- getParentView -- position = " + position);
			ViewHolder viewHolder;
			// Reuses the row view and its holder when the list recycles a row, and inflates a new
			// one otherwise.
			if (convertView == null) {
				convertView = LayoutInflater.from(_context).inflate(R.layout.cloud_picture_album, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_date_day = (TextView) convertView.findViewById(R.id.tv_date_day);
				viewHolder.tv_date_month = (TextView) convertView.findViewById(R.id.tv_date_month);
				viewHolder.gv_pic = (GridView) convertView.findViewById(R.id.gv_pic);
				viewHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (getItem(position) != null && _datalist.size() > position ){
				try {
					viewHolder.tv_date_day.setText(TimeTag.dateFomart(_datalist.get(position).get(0).getUploadTime(), "dd"));
					viewHolder.tv_date_month.setText(TimeTag.transChineseDate(TimeTag.dateFomart(_datalist.get(position).get(0).getUploadTime(), "MM")));
					viewHolder.tv_count.setText("共" + _datalist.get(position).size() + "段");
					// A fresh grid adapter per bind gets shareEntity and ss, so after
					// notifyDataSetChanged the cells can reflect the current selection.
					GridviewPicAdapter gv_adapter = new GridviewPicAdapter(_context, _datalist.get(position), true, shareEntity, ss);
					viewHolder.gv_pic.setAdapter(gv_adapter);
					
					final int position_final = position;
					viewHolder.gv_pic.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3)
						{
							Logd("arg2:"+arg2+",arg3="+arg3);
							// The first long press enters selection mode; any long press while in
							// it clears the selection, hides the popup and redraws the rows.
							if(ss!=null && !ss.isAllowShare)
							{	
								Log.d("yzy","-------onLongClick  is share!!");
								Activity activity = CloudVideoListAct.this;
								View view;
								if(activity instanceof CloudPictureListAct)
									view= activity.findViewById(R.id.rl_root);
								else if(activity instanceof CloudVideoListAct)
									view = activity.findViewById(R.id.rl_root);
								else 
									return true;
								popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//显示菜单
								ss.isAllowShare = true;
								
								// Keys are resource ids, so selecting the same video twice keeps
								// one entry; the index comes from the grid position within this
								// row's day group.
								shareEntity.put(_datalist.get(position_final).get(arg2).getId(),"ResourceType");//将第一个选中的组件id添加到分享组
								ImageView iv_checkIcon = (ImageView) arg1.findViewById(R.id.iv_checkIcon);
								iv_checkIcon.setVisibility(View.VISIBLE);
							}else{
								ss.isAllowShare = false;
								shareEntity.clear();
								hidePopupWindow();
								itemAdapter.notifyDataSetChanged();
							}
							
							return true;
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			return convertView;
		}			
		
		class ViewHolder {
			public TextView tv_date_day;
			public TextView tv_date_month;
			private GridView gv_pic;
			public TextView tv_count;
		}
	}
	class ViewHolder
	{
		private ImageView iv_resource_picture;
		private ImageView imageview_GPS;
		public TextView tv_resouce_name;
		public String id = "";
	}
	
	/**
	 * Creates the download map, registers the receiver (unregistered in onDestroy) and sets up a
	 * bitmap cache.
	 */
	@Override
	@SuppressLint("NewApi")
	public void initMember() 
	{
		resourcesDownLoad=new HashMap<String , String>();
		
		Logd("150326 -- initMember -- size = " + UserInfoRecord.getInstance().getResourceVideoList()
				.size() + ",lists.size:" + lists.size());
		
		broadcastReceiverForResourceFileFragment = new BroadcastReceiverForResourceFileFragment();
		registerReceiver(broadcastReceiverForResourceFileFragment, 
				 IntentFilterFactory.getIntentFilter(IntentFilterFactory.INTENTFILTER_CLOUD_RESOURCE_CHANGE));
		//建立缓存池
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		//分配最大内存的二十分之一
		final int cacheSize = maxMemory / 20;
		Logd("cachesize:"+cacheSize);
		// Cache budget and entry sizes are both in kilobytes; for example, a 65536 KB heap limit
		// gives 65536 / 20 = 3276 KB, filled until the summed getByteCount()/1024 values exceed
		// it.
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize)
		{
			@SuppressLint("NewApi")
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				//返回占用内存的千字节数
				return bitmap.getByteCount()/1024;
			}
		};
	}
	

	/**
	 * Stores only when the key is absent, so an existing bitmap is never replaced; the lookup also
	 * marks that key as recently used.
	 */
	@SuppressLint("NewApi")
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
	    if (getBitmapFromMemCache(key) == null) {
	        mMemoryCache.put(key, bitmap);
	    }
	}
	@TargetApi(12)
	public Bitmap getBitmapFromMemCache(String key) {
	    return mMemoryCache.get(key);
	}
	
	@Override
	protected int getContentViewId() 
	{
		return R.layout.fragment_picture_file;
	}

	/**
	 * 分享实体内容
	 */
	Map<String, String> shareEntity = new HashMap<String, String>();
	/**
	 * ss.isAllowShare being true means selection mode is on; shareEntity maps each selected
	 * resource id to the constant "ResourceType".
	 */
	ShareStruct ss = new ShareStruct();
	
	/** 选择状态下返回键只退出选择 **/
	public boolean dispatchKeyEvent(KeyEvent event) 
	{
		// In selection mode the back key only clears the selection and is consumed, so the
		// activity does not finish.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK  && ss.isAllowShare)
		{
			ss.isAllowShare = false;
			shareEntity.clear();
			hidePopupWindow();
			itemAdapter.notifyDataSetChanged();
			return true;
		}

		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void findWidget() 
	{
		List_Picture = (PullToRefreshListView) findViewById(R.id.pull_refresh_picture_list);
		
		act_cloudPicList_topfunctionbar = (TopFunctionBar)findViewById(R.id.act_cloudPicList_topfunctionbar);
	}

	@Override
	public void initWidget() 
	{
		act_cloudPicList_topfunctionbar.setResponse(this);
		act_cloudPicList_topfunctionbar.SetTitle("微视频");
		
        // The adapter and the activity share the lists instance.
        itemAdapter = new ParentAdapter(CloudVideoListAct.this,lists);
        
        //设置可以上拉和下来刷新
        List_Picture.setMode(PullToRefreshBase.Mode.BOTH);
        //设置适配器数据
        List_Picture.setAdapter(itemAdapter);
		
		//设置上拉和下拉刷新事件
		List_Picture.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        		// Pulling down restarts paging from the first page.
        		pageCount = 1;
        		UserInfoRecord.getInstance().getVideoResource(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				
				loadMoreData();
			}
			
		});
	}

	/**
	 * Increments the page before requesting it; a failed load in the receiver decrements it again.
	 */
	private void loadMoreData() {
		pageCount++;
		UserInfoRecord.getInstance().getVideoResource(pageCount);
		itemAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void initOther() 
	{
		initPopupWindow();
		// First page request; its result arrives through the broadcast receiver.
		UserInfoRecord.getInstance().getVideoResource(pageCount);//初始化各个云端拿去资源数据
	}
	
	public void onDestroy(){
		// Unregisters the receiver registered in initMember before the base teardown.
		unregisterReceiver(broadcastReceiverForResourceFileFragment);
    	super.onDestroy();
    }

	@Override
	public void onClickBack() {
		finish();
	}

	@Override
	public void onClickFunctionBtn() {
		
	}

	@Override
	public void onClickMore(boolean bState) {
		
	}

	@Override
	public Object getClassInstance() {
		return this;
	}

	@Override
	public void onClickTextBtn() {}
	
	
	/**
	 * Keeps records whose position i satisfies (pageCount-1)*20 <= i < pageCount*20, for example
	 * positions 40 to 59 when pageCount is 3.
	 */
	public void downloadEntityDeal(){
		resourcesDownLoad.clear();
		ArrayList<ResourceInfo> resources = UserInfoRecord.getInstance().getResourceVideoList();
		Logd("------------downloadEntityDeal-------resources.size:"+resources.size());
		int i = 0;
		for (ResourceInfo info : resources){
			if(i<pageCount*20&&i>=(pageCount-1)*20){
				resourcesDownLoad.put(info.getId(), info.getFileName());
			}	
			i ++;
		}
	}
	/**按照上传日期对视频数据进行分组
	 */
	public void DataDealWithDate()
	{
		Logd("------------DataDealWithDate-------");
		// The whole loaded list is regrouped each time, not just the new page.
		lists.clear();
		ArrayList<ResourceInfo> resources = UserInfoRecord.getInstance().getResourceVideoList();
		// Sorting first makes records of the same day adjacent, since a group only continues while
		// the day string matches the previous record.
		Collections.sort(resources);
		int i = 0,j=0;
		String k = "";
		for (ResourceInfo info : resources)
		{
			String z = TimeTag.dateFomart(info.getUploadTime(), "yyyy-MM-dd");
			// A changed "yyyy-MM-dd" string opens a new group and j counts groups; for example,
			// day strings A, A, B give two groups of sizes two and one.
			if (!z.equals(k)){
				lists.add(new ArrayList<ResourceInfo>());
				j++;
			}
			lists.get(j-1).add(info); 
			
			k = z;
			i++;
		}
	}
	
	PopupWindow popupWindow;
	
	/**
	 * 初始化分享和删除弹出框
	 */
	public void initPopupWindow()
	{
		LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.bottom_dialog, null);
		
		// Full-width popup holding the share and delete actions; it is shown from a long press and
		// dismissed through hidePopupWindow.
		popupWindow = new PopupWindow(layout,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				// Sharing is blocked only when more than one video is selected.
				if(shareEntity.size()>1){
					Application.showToast("分享视频最多只能选择一个！");
					return;
				}
				ShareSdkUtils shareUtils = new ShareSdkUtils(CloudVideoListAct.this);
				shareUtils.showShareDesc(shareEntity,new TextHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						Application.showToast("分享成功");
						shareEntity.clear();
						ss.isAllowShare = false;
						
						itemAdapter.notifyDataSetChanged();
						hidePopupWindow();
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Application.showToast("分享失败:"+responseString);
						shareEntity.clear();
						ss.isAllowShare = false;
						hidePopupWindow();
					}
				});
			}
		});
		layout.findViewById(R.id.tv_del).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				new AlertDialog.Builder(CloudVideoListAct.this)
				.setTitle("删除")//设置对话框标题
				.setMessage("是否确定要删除")//设置显示的内容
				.setIcon(com.handmark.pulltorefresh.library.R.drawable.ic_launcher)
				.setPositiveButton("确定",new DialogInterface.OnClickListener() {//添加确定按钮
					@Override
					public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
						// Copies the selected ids into a list that is sent with the delete request
						// and kept by the handler to remove the local records later.
						Iterator<Map.Entry<String, String>> iters = shareEntity.entrySet().iterator(); 
						ArrayList<String> listdel = new ArrayList<String>();
						while (iters.hasNext()) { 
						Map.Entry<String, String> entry = iters.next(); 
						String key = entry.getKey();  
						listdel.add(key); 
						}
						AiproInternet.deleteResIdByList(listdel, new deleteResponseHandler(listdel));
						dialog.dismiss();
					}
				}).setNegativeButton("取消",new DialogInterface.OnClickListener() {//添加返回按钮
					@Override
					public void onClick(DialogInterface dialog, int which) {//响应事件
						dialog.dismiss();
					}
				})
				.create()
				.show();
			}
		});
		
		popupWindow.setOutsideTouchable(false);
	}
	/**
	 * Handles the result of a delete request for the given ids; both outcomes leave selection mode
	 * and close the popup.
	 */
	class deleteResponseHandler extends TextHttpResponseHandler
	{
		ArrayList<String> listdel;
		public deleteResponseHandler(ArrayList<String> listdel){
			this.listdel=listdel;
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			Logd("onSuccess:"+responseString);
			shareEntity.clear();
			ss.isAllowShare = false;
			hidePopupWindow();
			int i = 0;
			// Matches are gathered first and removed after the loop, because removing inside the
			// for-each over the same list would throw a ConcurrentModificationException.
			ArrayList<ResourceInfo> delInfos=new ArrayList<ResourceInfo>();
			for (ResourceInfo info : UserInfoRecord.getInstance().getResourceVideoList()){
				for(String delId:listdel){
					if(info.getId().equals(delId)){
						delInfos.add(info);
					}
				}
				i ++;
			}
			boolean flag = UserInfoRecord.getInstance().getResourceVideoList().removeAll(delInfos);
			Logd("flag:"+flag);
			// Regrouping after removal drops deleted videos and any day left empty.
			DataDealWithDate();
			itemAdapter.notifyDataSetChanged();
		}
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			Logd("onFailure:"+responseString);
			shareEntity.clear();
			ss.isAllowShare = false;
			hidePopupWindow();
		}
	}
	/**
	 * Safe to call whether or not the popup is showing, but it needs initPopupWindow to have run
	 * first.
	 */
	public void hidePopupWindow(){
		if(popupWindow.isShowing())
			popupWindow.dismiss();
	}
	/**
	 * Created with the activity on the main thread, so the network callbacks reach the list
	 * through this handler's messages.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only the load-complete code ends the pull-to-refresh state.
			if (msg.what == loadCompleteArg){
				List_Picture.onRefreshComplete();
			}
		    
		    super.handleMessage(msg);
		}
	};
}
