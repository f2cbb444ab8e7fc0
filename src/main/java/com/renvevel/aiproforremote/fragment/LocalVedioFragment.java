/*
 * Shows local videos in a grid with multi-select for delete, upload, share and select-all, and
 * opens a tapped video in the player. initOther fills listData from normal recordings or urgent
 * videos, chosen by the activity's "isUrgent" extra, and wraps it in ChildAdapter. Each row starts
 * a background thread that gets a thumbnail from ThumbnailCache or by grabbing a frame through the
 * JNI library, then posts it to the handler, which finds the row by position and sets the image.
 * The adapter's SelectItem list holds the selected paths and is read by every button and pruned
 * after a delete.
 */
package com.renvevel.aiproforremote.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvevel.aiproforremote.activity.MoboPlayerAct;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.app.MainFragment;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.manager.RemoteManager;
import com.renvevel.aiproforremote.unistrong.R;
import com.talrolio.moboplayer.android.nil.codec.ScreenShotLibJni;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalVedioFragment extends MainFragment {
	public static final int FUNCTION_SHARED = 0;
	public static final int FUNCTION_INFO = 1;
	public static final int FUNCTION_DELETE = 2;

	public GridView fileListView;//显示本地文件列表的grid
	public Button bt_del;//删除button
	public Button bt_upload;//上传button
	public Button bt_share;//分享button
	public Button bt_selectAll;//全选button
	public ChildAdapter adapter;//显示本地文件列表的adapter
	/**
	 * Singleton cache that getVideoThumbnail reads and fills, keyed by the derived "_thumb.jpg"
	 * name.
	 */
	private ThumbnailCache  thumbnailCache;
	/**
	 * Backing list of full paths given to ChildAdapter; the delete dialog removes entries from it,
	 * and the player receives it as the whole playlist.
	 */
	ArrayList<String> listData;
	
	public LinearLayout rl_functionBar;
	
	private int showCollect = 0;
	/**
	 * Set by the touch listener so the bottom margin is applied once; nothing in this fragment
	 * clears it.
	 */
	public boolean hasChangeMargin = false;

	
	@Override public void Logd(String msg) {
			Application.Logd(this.getClass().getCanonicalName(), msg);
	}
	

	/**
	 * 删除按钮的点击事件
	 * @param view
	 */
	public void clickDel(View view)
	{
		 // At least one path must be selected; the files are only removed once the dialog is
		 // confirmed.
		 if(adapter.SelectItem.size()<1)
			 Application.showToast("请选择文件！");
		 else
			 createBuilder(); 
	}
	/**
	 * 上传按钮的点击事件
	 */
	public void clickUpload(View view){
        // Upload takes exactly one selected video; zero or two or more only show a toast.
        if(adapter.SelectItem.size()<1)
        	Application.showToast("请选择文件！");
        else if(adapter.SelectItem.size()>1)
        	Application.showToast("最多只能选择一个视频");
		else
			RemoteManager.getInstance().uploadFile(adapter.SelectItem, "", "", 3, getActivity(), true);
	}
	 
	public LocalVedioFragment() 							{ super("视频"); }
	public LocalVedioFragment(int layoutViewId) 			{ super("视频"); }
	/**
	 * listData starts empty here and is filled in initOther.
	 */
	@Override public void initMember() {
		listData = new ArrayList<String>();
		thumbnailCache = ThumbnailCache.getInstance();
	}
	@Override public int getLayoutViewId() {
		return R.layout.fragment_localres;
	}
	@Override public void findWidget() {
		fileListView	= (GridView) mView.findViewById(R.id.gv_pic);
		rl_functionBar  = (LinearLayout)mView.findViewById(R.id.rl_functionBar);
		
		bt_del = (Button) mView.findViewById(R.id.local_checkboxDel);
		bt_del.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				clickDel(arg0);
			}
			
		});
		bt_upload=(Button)mView.findViewById(R.id.local_checkboxUpload);
		bt_upload. setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				clickUpload(arg0);
			}
			
		});
		
		bt_share=(Button)mView.findViewById(R.id.local_share);
		bt_share.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				// Share, like upload, needs exactly one selected video.
				if(adapter.SelectItem.size()<1)
		        	Application.showToast("请选择文件！");
		        else if(adapter.SelectItem.size()>1)
		        	Application.showToast("分享最多只能选择一个视频");
		        else
					RemoteManager.getInstance().showShareDialog(adapter.SelectItem,2,getActivity());	
			}
			
		});
		
		bt_selectAll=(Button)mView.findViewById(R.id.local_select_all_btn);
		bt_selectAll.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				int count=adapter.getCount();
				// The flag flips on every press, so presses alternate between select-all and
				// clear; with 3 rows and 1 selected, the first press adds the other 2 without
				// duplicating the first.
				adapter.selectAllBoolean=!adapter.selectAllBoolean;
				if(adapter.selectAllBoolean){
					for (int i = 0; i < count; i++) {
						String fileName = adapter.getItem(i);
						if (!adapter.SelectItem.contains(fileName))   //当该文件不在选择文件的队组中，加入队列
						{
							adapter.SelectItem.add(fileName);
						} 
					}
					adapter.notifyDataSetChanged();
				}
				else{
					adapter.SelectItem.clear();
					adapter.notifyDataSetChanged();
				}
			}
		}
		);
		// In urgent mode only delete and select-all stay visible.
		if (getActivity().getIntent().getIntExtra("isUrgent", 0) == 1) { 
			bt_share.setVisibility(View.GONE);
			bt_upload.setVisibility(View.GONE);
		}
		fileListView .setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					// Once the last item is visible while the function bar shows, the grid gets a
					// 400 bottom margin so its last row is not hidden under the bar.
					if (!hasChangeMargin
							&& fileListView.getLastVisiblePosition() == (fileListView.getCount() - 1)) {
						if (rl_functionBar.getVisibility() == View.VISIBLE) {
						Log.d("scroll view", "change!!");
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( 
	                             RelativeLayout.LayoutParams.MATCH_PARENT, 
	                             RelativeLayout.LayoutParams.MATCH_PARENT); 
	                     lp.setMargins(0, 10, 0, 400); 
	                     fileListView.setLayoutParams(lp);
	                     hasChangeMargin = true;
						}
					}
					break;
				default:
					break;
				}
				// Returning false lets the GridView go on handling the touch and scrolling.
				return false;
			}
			
		});
	}

	/**
	 * 视频删除时显示的提示窗口
	 */
	public void createBuilder()
	{
		new AlertDialog.Builder(getActivity())
	    .setTitle("删除")
	    .setMessage("是否确定要删除？")
	    .setIcon(com.handmark.pulltorefresh.library.R.drawable.ic_launcher)
	    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	        	// Only files actually removed from storage are dropped from the list and the
	        	// selection; a failed delete leaves the entry visible.
	        	for(String filename:adapter.SelectItem)
	        	{
	        		File file = new File(filename);
	    			if (file.delete())
	    				listData.remove(filename);
	        	}
	        	// Keeps only selections still in the list; with a and b selected, a deleted and b
	        	// failing, SelectItem ends as [b].
	        	adapter.SelectItem.retainAll(listData);
        		adapter.notifyDataSetChanged();
	            dialog.dismiss();
	        }
	    })
	    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            dialog.dismiss();
	        }
	    })
	    .create().show();
	}
	
	@Override public void showFragment() {
		Logd("150123 - showFragment -- 1");
		super.showFragment();		
	}
	@Override public void hideFragment() {
		Logd("150123 - hideFragment -- 1");
		super.hideFragment();
	}
	
	/**
	 * isUrgent 0 loads ".MP4" files, 1 loads urgent videos, and any other value leaves listData
	 * empty but still installs an adapter.
	 */
	@Override public void initOther() {
		Intent intent = getActivity().getIntent();
		switch (intent.getIntExtra("isUrgent", 0)) {
			case 0: {
				FileUtils.getInstance().getLocalFile(listData, ".MP4");
				break;
			}
			case 1: {
				FileUtils.getInstance().getLocalUrgentVideo(listData);
				break;
			}
		}
	   	// 加入adapter  	   	
        adapter=new ChildAdapter(getActivity(),listData);
		fileListView.setAdapter(adapter);
	}

	@Override public void initWidget() {	


	}
	
	
    /**
     * 只用于画缩略图，先查缓存，没有时取一帧生成并放入缓存
     */
    private synchronized Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) 
    {  
    	// The cache key is the path up to its last dot plus "_thumb.jpg"; "/sd/a.b/c.MP4" gives
    	// "/sd/a.b/c_thumb.jpg", and a path with no dot
    	// throws.
    	int tempIndex = videoPath.lastIndexOf(".");
		StringBuffer videoThumbnailName = new StringBuffer(videoPath.substring(0, tempIndex));
		videoThumbnailName.append("_thumb.jpg");

		FileUtils myFileUtils = FileUtils.getInstance();
        // synchronized makes the row threads grab frames one at a time, and they all write the
        // same temporary "Dashcam/cache/1.jpg" file under the SD path.
        Bitmap bitmap =  thumbnailCache.getThumbFromCache(videoThumbnailName.toString());
		if(bitmap==null){  
        BaseApplication.Logd("dev", "---bitmap  is null---");
        bitmap =ScreenShotLibJni.getInstance().getIDRFrameThumbnail(videoPath, myFileUtils.getSDPATH() + "Dashcam/cache/" + "1.jpg", width, height);
        
  		thumbnailCache.addThumbToCache(videoThumbnailName.toString(), bitmap);
		}
        
        return bitmap; 
    } 
    /**
     * Handler() binds to the looper of the thread that builds the fragment, so thumbnails posted
     * from worker threads are applied there; what 1 carries the adapter position in arg1 and a
     * Bitmap or null in obj.
     */
    final Handler handler = new Handler(){
	     @Override
	     public void handleMessage(Message msg) {
	      
	          if(1==msg.what){
	          try
	          {
		         // Maps the adapter position to a child index; position 7 with first visible 4
		         // gives child 3, and a row scrolled out of view yields null and is skipped.
		         int visiblePosition =msg.arg1- fileListView.getFirstVisiblePosition();
		         View view=fileListView.getChildAt(visiblePosition);
		         if(view==null){
		          	 Logd("----handleMessage---view is null,msg.arg1="+msg.arg1);
		          	 return;
		          }
				 ViewHolder viewholder =(ViewHolder) view.getTag();
					if (msg.obj==null)
					{
						// A failed grab arrives as null and shows the broken-picture image.
						viewholder.iv_resource_picture.setImageResource(R.drawable.pic_broken);
					} else
					{
						viewholder.iv_resource_picture.setImageBitmap((Bitmap) msg.obj);
					}
	           }catch(Exception e)
	           {
	        	   e.printStackTrace();
	        	   }
	           super.handleMessage(msg); 
	         }
	   }   
	};
	/**
	 * 把文件信息显示到控件中
	 *
	 */
	public class ChildAdapter extends ArrayAdapter<String> 
	{
		/**
		 * Counts consecutive getView calls for position 0 so repeated layout passes do not start
		 * extra thumbnail threads.
		 */
		int mCount = 0;
	    String filename;
	    /**
	     * Applies to every row; false hides all checkboxes.
	     */
	    public boolean showCheckBox = false;
	    public boolean selectAllBoolean = false;
		/**
		 * Full paths of the selected rows, shared with the buttons and the delete dialog.
		 */
		public  ArrayList<String> SelectItem = new ArrayList<String>();
		int prePosition;
		public ChildAdapter(Context context)
		{
			super(context, 0);
		}

		public ChildAdapter(Context context, List<String> resourceInfoList)
		{
			super(context, 0, resourceInfoList);
		}
		 
		@Override public int getCount() {
			return super.getCount();
		}
	    
		@Override
		public View getView(final int position, View convertView,final ViewGroup parent)
		{
			Logd("150326 -- getView -- ChildPosition = "+position);
			// A new row is inflated on every call, so the holder set as its tag always belongs to
			// this row and this position.
			View view = LayoutInflater.from(getContext()).inflate(R.layout.item_video_list, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.tv_resouce_name=(TextView)view.findViewById(R.id.lvlayout_item_resourcelist_name);
			viewHolder.iv_resource_picture=(ImageView)view.findViewById(R.id.lvlayout_item_resourcelist_imageview);
			view.setTag(viewHolder);
			// 处理CheckBox
			viewHolder.cb_select=(CheckBox)view.findViewById(R.id.cb_select);
			Logd("150326 -- getView2 -- ChildPosition = "+position);
			final String fileName=getItem(position);
			// The box is cleared before the listener is attached and re-checked afterwards if the
			// path is already selected; that re-check fires the listener, which finds the path
			// present and does nothing.
			viewHolder.cb_select.setChecked(false);
	        if(showCheckBox)
					viewHolder.cb_select.setVisibility(View.VISIBLE);
				else 
					viewHolder.cb_select.setVisibility(View.GONE);
			viewHolder.cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// Unchecking a row also clears selectAllBoolean, so the next select-all press
				// selects again instead of clearing.
				if (SelectItem.contains(fileName)&&!arg1) {
					SelectItem.remove(fileName);
					selectAllBoolean=false;
				}else if(!SelectItem.contains(fileName)&&arg1){
					SelectItem.add(fileName);
				}
			}
		});
		     for(String sel_filename:SelectItem)
		     {
		    	 BaseApplication.Logd("dev", "---------SelectItem.lenght:"+SelectItem.size()+",sel_filename"+sel_filename);
		    	 if(sel_filename.equals(fileName))
		    	 {
		    		 viewHolder.cb_select.setChecked(true);
		    		 break;
		    	 }
		     }
			// 设置文件名
			Logd("---------------getItem(position)"+getItem(position));
			// The label is the text after the last '/', e.g. "/sd/Dashcam/v1.MP4" shows "v1.MP4",
			// and a path without '/' shows whole.
			filename=getItem(position).substring(getItem(position).lastIndexOf("/")+1, getItem(position).length());
			Logd("thumb     "+filename);
			viewHolder.tv_resouce_name.setText(filename);
			viewHolder.tv_resouce_name.setVisibility(View.VISIBLE);
			viewHolder.iv_resource_picture.setImageResource(R.drawable.thumb_loading);
			viewHolder.iv_resource_picture.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v)
				{
					Logd("------onclick-----");
					Intent int_CallRtmpPlayer = new Intent(getActivity(), MoboPlayerAct.class);
					// The player receives the tapped path, its file name, the whole listData as
					// the playlist, and islive false.
					String url= getItem(position);
					int_CallRtmpPlayer.putExtra("intent-extra_playurl",url);
					String filename=url.substring(url.lastIndexOf("/")+1, url.length());
					int_CallRtmpPlayer.putExtra("intent-extra_playfilename",filename);
					int_CallRtmpPlayer.putStringArrayListExtra("intent-extra_playurl_all", listData);
					int_CallRtmpPlayer.putExtra("intent-extra_islive", false);
					getActivity().startActivity(int_CallRtmpPlayer);;
				}	  
				});  	
	
		//	显示缩略图
			if(position == 0){ // skip repeated layout passes over the first row
				mCount++;
			} else {
				mCount = 0;
			}
			if(mCount > 1){
				Logd("<getView> drop !!!");
			} else {    
				try 
				{ 	               
					new Thread(new Runnable()
					{    
						@Override
						public void run()
						{               	 
							Bitmap bitmap=null;
							// Thumbnails are requested at 180x120, and the result, null or not,
							// goes to the handler tagged with this row's position.
							bitmap=getVideoThumbnail(fileName,180,120,3);
							Logd("---------getview   -new thread show bitmap------------position:"+position);
							Message msg=new Message();
							msg.what=1;
							msg.arg1=position;
							msg.obj=bitmap;
							handler.sendMessage(msg);
						}
					}).start();
				}catch(Exception e)
				{e.printStackTrace();}
			}    
			return view;
		}
	}

	class ViewHolder 
	{
	    public ImageView iv_resource_picture;
	    public TextView tv_resouce_name;
	    public CheckBox cb_select;
	    public String id="";
	}
}
