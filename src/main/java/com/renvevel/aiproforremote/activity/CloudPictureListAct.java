/*
 * Shows the user's cloud pictures as a pull-to-refresh list of day groups, each group drawn as a
 * grid, where a long press starts a selection that a bottom popup can share or delete. A page
 * request goes to UserInfoRecord; when its record broadcast arrives, the receiver collects the
 * requested page's ids, fetches their download URLs, then regroups the whole picture list by
 * upload date and stops the refresh spinner through the handler. Selection state lives in
 * shareEntity and ss.isAllowShare, which the grid adapters, the back key, the long-press listener,
 * the popup actions and the delete handler all read and reset together. The popup is built in
 * initOther, so hidePopupWindow and the long-press path need that call to have run first.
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
import android.widget.LinearLayout;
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

public class CloudPictureListAct extends BaseActivity implements TopFunctionBarInterface {
	
	/**
	 * Pulled in both directions; its refresh spinner is stopped only by the loadCompleteArg
	 * message to handler.
	 */
	public PullToRefreshListView List_Picture;
	TopFunctionBar act_cloudPicList_topfunctionbar;

	
	/**
	 * One inner list per run of same-day uploads, in the sorted order of the picture list;
	 * ParentAdapter holds this same object, so refilling it in DataDealWithDate changes the rows
	 * after notifyDataSetChanged.
	 */
	ArrayList<ArrayList<ResourceInfo>> lists = new ArrayList<ArrayList<ResourceInfo>>();
	BroadcastReceiverForResourceFileFragment broadcastReceiverForResourceFileFragment ;
	public ParentAdapter itemAdapter;
	private int count;
	/**
	 * 1-based number of the last requested page of 20 items: reset to 1 on pull-down, raised on
	 * pull-up, lowered again on a failed URL fetch but never below 1.
	 */
	int pageCount = 1;
	int loadCompleteArg = 8;
	/**
	 * Ids of selected resources as keys; handed to every grid adapter, so one selection spans all
	 * day groups.
	 */
	Map<String, String> shareEntity = new HashMap<String, String>();

	/**
	 * Its isAllowShare flag is true while selection mode is on.
	 */
	ShareStruct ss = new ShareStruct();


	/**
	 * Resource id to file name for the current page only, rebuilt on each record broadcast.
	 */
	Map<String, String> resourcesDownLoad;
	
	private LruCache<String,  Bitmap>  mMemoryCache;

	PopupWindow popupWindow;

	
	/**
	 * Posting loadCompleteArg here runs onRefreshComplete on the thread that created the activity,
	 * the UI thread, even when the caller is a network callback.
	 */
	Handler handler = new Handler(){
		public void  handleMessage(Message msg){
			if (msg.what == loadCompleteArg) {
				List_Picture.onRefreshComplete();
			}
			super.handleMessage(msg);
		}
	};


	@SuppressLint("NewApi") @Override
	public void initMember() {
		resourcesDownLoad = new HashMap<String, String>();
		Logd("150326 -- initMember -- size = " 
		+ UserInfoRecord.getInstance().getResourcePicList().size()
		+ ",lists.size:"+lists.size());
		broadcastReceiverForResourceFileFragment = new BroadcastReceiverForResourceFileFragment();
		// Paired with unregisterReceiver in onDestroy.
		this.registerReceiver(broadcastReceiverForResourceFileFragment, IntentFilterFactory.getIntentFilter(IntentFilterFactory.INTENTFILTER_CLOUD_RESOURCE_CHANGE));
		// Use 1/20th of the available memory for this memory cache.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// Budget in KiB; for example a 256 MiB heap gives 262144 KiB, so the cache holds 13107
		// KiB.
		final int cacheSize = maxMemory / 20;
		Logd("cachesize:"+cacheSize);
		mMemoryCache = new LruCache<String, Bitmap>( cacheSize ) {
			@SuppressLint("NewApi") @Override
			protected int sizeOf( String key, Bitmap bitmap) {
				// Counts each entry in KiB to match the budget: a 1024x768 ARGB_8888 bitmap of
				// 3145728 bytes costs 3072.
				return bitmap.getByteCount() / 1024;
			}
		};
	}
	
    @SuppressLint("NewApi")
	public void addBitmapToMemoryCache(  String key,  Bitmap bitmap ) {
        // The first bitmap stored under a key is kept; a later one for the same key is dropped,
        // not swapped in.
        if (getBitmapFromMemCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }
    
	@TargetApi(12)
    public Bitmap getBitmapFromMemCache( String key) {
        return mMemoryCache.get(key);
    }
	
	
	@Override
	public boolean dispatchKeyEvent( KeyEvent msg ) {
		// While selecting, Back leaves selection mode instead of the screen, and the event is
		// consumed.
		if (msg.getKeyCode() == KeyEvent.KEYCODE_BACK && ss.isAllowShare) {
			ss.isAllowShare = false;
			shareEntity.clear();
			hidePopupWindow();
			// Rebuilds the grid adapters so check icons disappear.
			itemAdapter.notifyDataSetChanged();
			return true;
		}
		return super.dispatchKeyEvent(msg);
	}
	
	@Override
	public void findWidget() {
		List_Picture = (PullToRefreshListView) findViewById(R.id.pull_refresh_picture_list);
		act_cloudPicList_topfunctionbar = (TopFunctionBar) findViewById( R.id.act_cloudPicList_topfunctionbar);
	}

	@Override
	public void initWidget() {
		act_cloudPicList_topfunctionbar.setResponse(this);
		itemAdapter = new ParentAdapter (this, lists);
		
		// BOTH enables pull-down (reload page 1) and pull-up (next page).
		List_Picture.setMode(PullToRefreshBase.Mode.BOTH);
		List_Picture.setAdapter(itemAdapter);
		
		List_Picture.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override 
			public void onPullDownToRefresh( PullToRefreshBase refreshView ) {
				// 下拉加载     
				pageCount = 1;
				// Rows change only later, when the record broadcast arrives and its URL fetch
				// succeeds.
				UserInfoRecord.getInstance().getPhotoResource(1);
			}

			@Override 
			public void onPullUpToRefresh( PullToRefreshBase refreshView ) {
				// 上啦加载   
				loadMoreData();
			}
		});
	}

	private void loadMoreData() {
		// The page is raised before the request; the receiver's failure branch rolls it back.
		pageCount = pageCount + 1;
		UserInfoRecord.getInstance().getPhotoResource(pageCount);
		// Redraws only the current groups; new items come later through the broadcast.
		itemAdapter.notifyDataSetChanged();
	}

	@Override
	public void initOther() {
		UserInfoRecord.getInstance().getPhotoResource(1);
		initPopupWindow();
	}

	@Override
	protected void onResume() {
		// Regrouping on every resume shows record changes made while the screen was hidden;
		// itemAdapter must already exist here.
		DataDealWithDate();
		itemAdapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(broadcastReceiverForResourceFileFragment);
		super.onDestroy();
	}

	/**
	 * Picks list positions (pageCount-1)*20 to pageCount*20-1 in the list's current order, e.g.
	 * page 2 gives positions 20 to 39; a shorter list gives fewer entries or none.
	 */
	public void downloadEntityDeal () {
		resourcesDownLoad.clear();
		ArrayList<ResourceInfo> resources = UserInfoRecord.getInstance().getResourcePicList();
		Logd("------------downloadEntityDeal-------resources.size:"+resources.size());
		int index = 0;
		for (ResourceInfo resourceInfo : resources) {
			if (index < pageCount*20 && index >=(pageCount-1)*20) 	 {
				resourcesDownLoad.put(resourceInfo.getId(), resourceInfo.getFileName());
			}
			index++;
		}
	}


	/**
	 * 数据处理   按上传日期对资源分组
	 */
	public void DataDealWithDate () {
		Logd("------------DataDealWithDate-------");
		// Cleared first so each call rebuilds the groups from scratch.
		lists.clear();
		ArrayList<ResourceInfo> resources = UserInfoRecord.getInstance().getResourcePicList();
		// Grouping only merges consecutive items, so this order must keep same-day items adjacent
		// or one day splits into several groups.
		Collections.sort(resources);
		int index = 0;
		int groupIndex = 0;
		String lastDate = "";
		for (ResourceInfo resourceInfo : resources) {
			String now_date = TimeTag.dateFomart(resourceInfo.getUploadTime(), "yyyy-MM-dd");
			// A new group opens whenever the day changes: days X, X, Y give groups of sizes 2 and
			// 1.
			if (!now_date.equals(lastDate)) {
				lists.add(new ArrayList<ResourceInfo>());
				groupIndex++;
			}
			// groupIndex-1 is the most recently opened group.
			lists.get(groupIndex-1).add(resourceInfo);
			lastDate = now_date;
			index++;
		}
		
	}
	
	/**  ParentAdapter
	 * 数据适配器
	 */
	public class ParentAdapter extends BaseAdapter {
		ArrayList<ArrayList<ResourceInfo>> _datalist;
		Context _context;

		public ParentAdapter(Context context,
				ArrayList<ArrayList<ResourceInfo>> datalist) {
			super();
			_context = context;
			_datalist = datalist;
		}

		@Override
		public int getCount() {
			// One row per day group.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			Logd("150326 -- getParentView -- position = " + position);
			ViewHolder viewHolder = null;
			// A recycled row reuses the holder stored in its tag instead of searching the views
			// again.
			if (convertView == null) {
				convertView = LayoutInflater.from(_context).inflate(
						R.layout.cloud_picture_album, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_date_day = (TextView) convertView
						.findViewById(R.id.tv_date_day);
				viewHolder.tv_date_month = (TextView) convertView
						.findViewById(R.id.tv_date_month);
				viewHolder.gv_pic = (GridView) convertView
						.findViewById(R.id.gv_pic);
				viewHolder.tv_count = (TextView) convertView
						.findViewById(R.id.tv_count);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (getItem(position) != null && _datalist.size() > position) {
				try {
					// Groups built by DataDealWithDate hold at least one item, so the header takes
					// its day and month from the first one.
					viewHolder.tv_date_day
							.setText(TimeTag.dateFomart(_datalist
									.get(position).get(0).getUploadTime(), "dd"));
					viewHolder.tv_date_month.setText(TimeTag.transChineseDate(TimeTag
							.dateFomart(_datalist.get(position)
									.get(0).getUploadTime(), "MM")));
					viewHolder.tv_count.setText("共"+_datalist.get(position).size()+"张");
					// A fresh grid adapter per bind, given shareEntity and ss so cells reflect the
					// shared selection.
					GridviewPicAdapter<ResourceInfo> gv_adapter = new GridviewPicAdapter<ResourceInfo>(
							_context, _datalist.get(position),true,shareEntity,ss);
					viewHolder.gv_pic.setAdapter(gv_adapter);
//					item 长按
					final int position_final=position;
					viewHolder.gv_pic.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){ 

						@Override
						public boolean onItemLongClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							Logd("arg2:"+arg2+",arg3="+arg3);
							// Not selecting: show the popup, enter selection mode and select the
							// pressed item. Already selecting: any long press clears the whole
							// selection and leaves the mode.
							if (ss!=null && !ss.isAllowShare) {
								Log.d("yzy", "-------onLongClick  is share!!");
								View layout = null;
								// The activity is this screen, so the popup anchors to its rl_root
								// view.
								Activity activity = CloudPictureListAct.this ;
								if (activity instanceof CloudPictureListAct ) {
									 layout = activity.findViewById(R.id.rl_root);
								}else if (activity instanceof CloudVideoListAct ) {
									 layout = activity.findViewById(R.id.rl_root);
								}else 
									return true;
								popupWindow.showAtLocation( layout,
										Gravity.BOTTOM | Gravity.CENTER, 0, 0);
								ss.isAllowShare = true;
								//long-press 选中当前条目
								shareEntity.put(_datalist.get(position_final).get(arg2).getId(),"ResourceType" );
								// The check icon is found in the pressed item's view.
								ImageView iv_checkIcon = (ImageView) arg1.findViewById(R.id.iv_checkIcon);
								// Marks the pressed cell directly so the check shows without
								// rebuilding the row.
								iv_checkIcon.setVisibility(View.VISIBLE);
							}else {
								ss.isAllowShare = false;
								shareEntity .clear();
								hidePopupWindow();
								itemAdapter.notifyDataSetChanged();
							}
							return true;
						}   
						
					});
					
					
				} catch (Exception e) {
					// A failure while binding is printed and the row is returned as far as it got.
					e.printStackTrace();
				}
			}
			return convertView;
		}

		class ViewHolder {
			public TextView tv_date_day, tv_date_month, tv_count;
			private GridView gv_pic;
		}
	}

	/**
	 * Handles the server's reply to a delete, keeping the ids that were sent.
	 */
	class deleteResponseHandler extends TextHttpResponseHandler {
		ArrayList<String> listdel;
		
		
		public deleteResponseHandler(ArrayList<String> listdel) {
			super();
			this.listdel = listdel;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
				Logd("onSuccess:" +responseString);
				shareEntity.clear();
				ss.isAllowShare = false;
				hidePopupWindow();
				// Removes from the record every resource whose id was sent, then regroups: ids
				// {a,c} on list [a,b,c] leave [b].
				int index = 0;
				ArrayList<ResourceInfo> delInfos = new ArrayList<ResourceInfo>();
				for (ResourceInfo resourceInfo : UserInfoRecord.getInstance().getResourcePicList()) {
					for (String iterable_element : listdel) {
						if (resourceInfo.getId().equals( iterable_element)) {
							delInfos.add(resourceInfo);
						}
					}
					index ++;
				}
				// flag is true when at least one item was removed.
				boolean flag = UserInfoRecord.getInstance().getResourcePicList().removeAll(delInfos);
				Logd( "flag:"+flag);
				DataDealWithDate();
				itemAdapter.notifyDataSetChanged();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
				// The selection is dropped but the record is untouched, so the pictures stay
				// listed.
				Logd("onFailure:" +responseString);
				shareEntity.clear();
				ss.isAllowShare = false;
				hidePopupWindow();
		}
	}
	
	public class BroadcastReceiverForResourceFileFragment extends BroadcastReceiver{

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			Logd( "150323 -- BroadcastReceiverForResourceFileFragment -- onReceive -- arg1.action = "
			+ arg1.getAction() + " itemAdapter.size = " + itemAdapter.getCount());
			// Only the resource-record action triggers a fetch; other actions are just logged.
			if (arg1.getAction().equals("aiproforcloud_get_resource_record")) {
				downloadEntityDeal();
				AiproInternet.getResoureDownloadUrlByList(resourcesDownLoad, true,new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
					Logd( "批量下载成功："+ responseString);
					// The new record reaches the screen only after the URL fetch succeeds.
					DataDealWithDate();
					itemAdapter.notifyDataSetChanged();
					Logd("itemAdapter.getCount():"+itemAdapter.getCount());
					count = lists.size();
					// Both callbacks send this message, so the spinner stops whichever one runs.
					handler.sendEmptyMessage(loadCompleteArg);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					Logd( "批量下载失败："+responseString);
					Application.showToast("网络不稳定，加载失败");
					handler.sendEmptyMessage(loadCompleteArg);
					// Undoing the increment lets the next pull-up retry the same page.
					if (pageCount > 1) {
						pageCount = pageCount - 1;
					}
				}
			});
			}
		}
		
	}

	/**
	 * Builds the bottom popup once; its share and delete buttons act on shareEntity as it stands
	 * when tapped.
	 */
	public void initPopupWindow() {
		// 创建一个PopuWidow对象
		View layout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bottom_dialog, null);
		popupWindow = new PopupWindow( layout, LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.WRAP_CONTENT);
		// 分享
		layout.findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// More than 9 selected is refused; exactly 9 goes through.
				if (shareEntity.size() > 9) {
					Application.showToast("图片最多只能选择9个！");
					return ;
				}
				ShareSdkUtils shareUtils = new ShareSdkUtils(CloudPictureListAct.this);

				shareUtils.showShareDesc(shareEntity,new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						Application.showToast("分享成功");
						shareEntity.clear();
						ss.isAllowShare = false;
						// Success redraws the grids to drop check icons before hiding the popup.
						itemAdapter.notifyDataSetChanged();
						hidePopupWindow();
					}
					
					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
						Application.showToast( "分享失败:"+arg2);
						Logd( "onFailure:"+arg2);
						shareEntity.clear();
						ss.isAllowShare = false;
						hidePopupWindow();
					}
				});
			}
		});

		// 删除
		layout.findViewById(R.id.tv_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog dialog = new AlertDialog.Builder(CloudPictureListAct.this)  
				.setTitle("删除")
				.setMessage("是否确定要删除")
				.setIcon(com.handmark.pulltorefresh.library.R.drawable.ic_launcher)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Only the keys, the selected ids, go to the server.
						Iterator<Map.Entry<String, String>> entryIterator = shareEntity.entrySet().iterator();
						ArrayList<String> listdel = new ArrayList<String>();
						while (entryIterator .hasNext()) {
							Map.Entry<String, String> entry = entryIterator.next();
							String key = entry.getKey();
							listdel.add(key);
						}
						// The selection is cleared in the response handler, not here.
						AiproInternet.deleteResIdByList(listdel, 
								new deleteResponseHandler(listdel));

						arg0.dismiss();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
	
				}).create();
                dialog.show();
			}
		});

		popupWindow.setOutsideTouchable(false);
	}
	
	public void hidePopupWindow() {
		// Hiding an already hidden popup does nothing.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	
	// interface  implement method
	@Override
	public void onClickBack() {
		// The top bar's back closes the screen even in selection mode.
		finish();
	}


	@Override
	public void onClickTextBtn() {}
	
	@Override
	public void onClickMore(boolean isCheck) {}
	
	@Override
	public void onClickFunctionBtn() {}

	@Override
	public Object getClassInstance() {
		// Hands the bar the activity itself.
		return this;
	}


	@Override
	protected int getContentViewId() {
		return R.layout.fragment_picture_file;
	}
	

}
