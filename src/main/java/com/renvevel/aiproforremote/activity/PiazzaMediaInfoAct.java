/*
 * Shows one shared post (pictures or a single video) with its comments, and lets the user play the
 * video, open the picture browser and post a comment. Intent extras are read by initMember into
 * map_resIds, drivingResourceInfoList and pf; initOther then reads those. In initOther,
 * CurFileName and type are set, and they decide whether a tap plays inline, starts full-screen
 * MoboPlayerAct or opens CloudPicturePlayerAct. Inline playback uses a player from
 * VideoPlayerFactory that reports back through the StateListener methods. Comments are loaded by
 * getAllComment and loaded again after each successful post.
 */
package com.renvevel.aiproforremote.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvevel.aiproforcloud.jsonobject.ResourceInfo;
import com.renvevel.aiproforremote.adapter.CommentAdapter;
import com.renvevel.aiproforremote.adapter.GridviewPicAdapter;
import com.renvevel.aiproforremote.adapter.piazaAdapter;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.appinterface.StateListener;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.entity.PiazzaFunction;
import com.renvevel.aiproforremote.factory.VideoPlayerFactory;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.CommentUtils;
import com.renvevel.aiproforremote.function.MoboplayerVideoPlayer;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.renvevel.aiproforremote.struct.SerializableMap;
import com.renvevel.aiproforremote.unistrong.R;
import com.renvevel.aiproforremote.widget.CustomRelativeLayout;
import com.renvevel.aiproforremote.widget.ExpendGridView;
import com.renvevel.aiproforremote.widget.ListViewForScrollView;
import com.renvevel.aiproforremote.widget.PiazzaFunctionBar;
import com.renvevel.aiproforremote.widget.RelativeLayoutListenerMeasure;
import com.renvevel.aiproforremote.widget.TopFunctionBar;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PiazzaMediaInfoAct extends BaseActivity implements	TopFunctionBarInterface,StateListener,piazaAdapter.IComment, CustomRelativeLayout.OnSizeChangedListener {
	ListViewForScrollView lv_comment;
	TopFunctionBar act_carRecord_topfunctionbar;
	ImageView iv_desc;
	CustomRelativeLayout ll_comment_add;
	EditText et_comment;
	ScrollView sv_root;
	ImageView iv_user_photo;
	TextView tv_desc;
	TextView tv_username;
	Button bt_send_comment;
	ExpendGridView gv_pic;
	RelativeLayoutListenerMeasure rl_video;
	MoboplayerVideoPlayer mVideoPlayer;
	ProgressBar pb;
	PiazzaFunction pf;
	CommentUtils cu;
	PiazzaFunctionBar pfb;
	TextView tv_tip;
	Map<String,String> map_resIds;
	/**
	 * Screen position of the comment box, filled 200 ms after addComment; onSizeChanged compares
	 * against it.
	 */
	int[] comment_show_location = new int[2];
	ImageView iv_video_play;
	/**
	 * WIDTH and HEIGHT are both 1, so initVideo sizes the player as a square as wide as the
	 * screen.
	 */
	final int WIDTH = 1;
	final int HEIGHT = 1;
	ArrayList<ResourceInfo> drivingResourceInfoList;
	String urlBase = "http://media.example/download/flv/" + UserInfoRecord.getInstance().getLoginUserId()+"/";
	String CurFileName = "";
	String id;
	int type= 1;//1：图片  2：视频
	String shareId;
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		// Reads the resource configuration rather than newConfig. Only a rotation to landscape
		// while a ".mp4" file (any case) is current hands playback to the full-screen activity.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {  
			Logd("-----------onConfigurationChanged---heng");
			if(CurFileName.toUpperCase().contains(".MP4")){
				fullSrceenPlay();
			}
			
		}else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			Logd("-----------onConfigurationChanged---shu");
		
		}  
		super.onConfigurationChanged(newConfig);  
	}  
	
	private void fullSrceenPlay() {
		Logd("-----------广场横屏---heng");
		ArrayList<String> urlList = new ArrayList<String>(); 
		Intent int_CallRtmpPlayer = new Intent(PiazzaMediaInfoAct.this, MoboPlayerAct.class);
		// urlBase is never empty, so the isEmpty check below always passes. The file-name extra is
		// the part after the last "/", e.g. urlBase + "a.mp4" gives "a.mp4".
		String url = urlBase + CurFileName;
		urlList.add(url);
        if (!url.isEmpty()) {
        	int_CallRtmpPlayer.putExtra("intent-extra_playurl",url);
        	int_CallRtmpPlayer.putExtra("intent-extra_playfilename",url.substring((url.lastIndexOf("/") + 1), url.length()));
        	int_CallRtmpPlayer.putStringArrayListExtra("intent-extra_playurl_all", urlList);
        	// Requires drivingResourceInfoList to hold at least one entry; get(0) throws on an
        	// empty list.
        	String resid = drivingResourceInfoList.get(0).getId();
        	int_CallRtmpPlayer.putExtra("intent-extra_res", resid);
        	int_CallRtmpPlayer.putExtra("intent-extra_islive", false);
        	startActivity(int_CallRtmpPlayer);
        }
	}
	
	protected void initMember() {
		drivingResourceInfoList = new ArrayList<ResourceInfo>();
		// 获取bundle对象
		id = getIntent().getStringExtra("id");
		SerializableMap serializableMap =(SerializableMap)getIntent().getExtras().get("map"); 
		pf = (PiazzaFunction) getIntent().getSerializableExtra("pf");
		Logd("pf:"+pf.shareId);
		map_resIds = serializableMap.getMapStr();
		// Each map key becomes a resource id and its value a file name, in the map's iteration
		// order; the first-key and first-value helpers rely on that same order.
		for(String key : map_resIds.keySet()){
			ResourceInfo info = new ResourceInfo();
			info.setFileName(map_resIds.get(key));
			info.setId(key);
			drivingResourceInfoList.add(info);
		}
	}

	@Override
	protected void onDestroy() {
		// mVideoPlayer is only created by initVideo, so it can still be null here; the catch
		// absorbs that case.
		try{
			mVideoPlayer.stop();
		}catch(Exception e){
			e.printStackTrace();
		}
	
		super.onDestroy();
	}

	protected void initOther() {
		// Takes the first non-null file name. A null result means no usable entry, and the screen
		// closes without touching any widget.
		CurFileName  = getFirstValueOrNull(map_resIds);
		if(CurFileName == null){
			Application.showToast("数据有误，无法查看详细信息");
			finish();
		}else{
			if(CurFileName.toUpperCase().contains(".MP4")){
				type = 2;
				ViewGroup.LayoutParams ImageParams= iv_desc.getLayoutParams();
		        ViewGroup.LayoutParams rl_video_Params= rl_video.getLayoutParams();
				//获取当前屏幕密度
		        DisplayMetrics metric = new DisplayMetrics();
		        getWindowManager().getDefaultDisplay().getMetrics(metric);
		        float density = metric.density;
		        Log.d("yzy", "density:"+density);
		        // Base video size is 300x480 px, scaled only above density 2. For example, density
		        // 3 gives 300*1.5 = 450 by 480*1.5 = 720, while density 2 or lower keeps 300x480.
		        int h=300;
		        int w=480;
		        
			         if(density>2){
			         h=(int)(h*(density/2));
			         w=(int)(w*(density/2));
			       }
			       rl_video_Params.height=h;
			       rl_video_Params.width=w;
			       ImageParams.height=h;
			       ImageParams.width=w;
			       rl_video.setLayoutParams(rl_video_Params);
			       iv_desc.setLayoutParams(ImageParams);
			}
			tv_username.setText(getIntent().getStringExtra("userName"));
			tv_desc.setText(getIntent().getStringExtra("contentText"));
			shareId = getIntent().getStringExtra("shareId");
			// The avatar is read from the thumbnail cache under "head_image_" plus the user id. A
			// missing userId extra gives key "head_image_0".
			int userId = getIntent().getIntExtra("userId", 0);
			iv_user_photo.setImageBitmap(ThumbnailCache.getInstance().getThumbFromCache("head_image_"+userId));
			//加载所有的评论
			getAllComment();
			// More than one resource shows the grid. A single one shows its cached thumbnail,
			// looked up by its resource id (the map key).
			if (map_resIds.size() > 1) {
	    		iv_desc.setVisibility(View.GONE);
	    		gv_pic.setVisibility(View.VISIBLE);
	    		gv_pic.setAdapter(new GridviewPicAdapter(this, drivingResourceInfoList, false, null, null));
	    	} else {
	    		//如果是视频的化，加载播放前的视频播放图标
	    		if(type == 2){
	    			iv_video_play.setVisibility(View.VISIBLE);
	    		}
	    		iv_desc.setImageBitmap(ThumbnailCache.getInstance().getThumbFromCache(getFirstKeyOrNull(map_resIds)));
	    	}
			
		    // The bar's counters come from the pf object passed in the intent; CommentResponse
		    // keeps the comment count in step locally.
		    pfb.initClickEvent(pf, this);
		    pfb.setCommentText(String.valueOf(pf.getCommentCount()));
		    pfb.setApprovalText(String.valueOf(pf.getApprovalCount()));
		    pfb.setCollectText(String.valueOf(pf.getCollectionCount()));
		}
	}

	protected void initWidget() {
		ll_comment_add.setOnSizeChangedListener(this);
		act_carRecord_topfunctionbar.setResponse(this);
		lv_comment.setEmptyView(tv_tip);
		
		//点击事件
		iv_desc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					// For video, any running player is stopped first. Portrait plays inside
					// rl_video, landscape goes full screen.
					if(type == 2){
						if(mVideoPlayer!= null){
							mVideoPlayer.stop();
						}
						if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
							initVideo(rl_video,CurFileName);
							rl_video.setVisibility(View.VISIBLE);
						}else{
							fullSrceenPlay();
						}
					}else if(type == 1){
						// The picture browser is opened with the intent's "id" extra, and that id
						// is also registered as a preview resource before the activity starts.
						ResourceInfo info = new ResourceInfo();
				        info.setFileName(CurFileName);
				        info.setId(id);
				        UserInfoRecord.getInstance().addPreViewResource(info);
					
					   	Intent int_CallPictureBrowser = new Intent(PiazzaMediaInfoAct.this ,CloudPicturePlayerAct.class);
				    	int_CallPictureBrowser.putExtra("resourceID",id);
				    	int_CallPictureBrowser.putExtra("type",2);
			    		startActivity(int_CallPictureBrowser);
					}
			}
		});
		rl_video.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Acts as a toggle: the first tap creates the player, and a tap while playing
				// stops it and hides the container.
				rl_video.setVisibility(View.VISIBLE);
				if(mVideoPlayer== null){
					initVideo(rl_video,CurFileName);
				}else if (mVideoPlayer.isplay()) {  
                    mVideoPlayer.stop();
                    rl_video.setVisibility(View.GONE);   
				}
				
				
			}
		});
	}
	
	
	public void initVideo(RelativeLayoutListenerMeasure rl_video,String fileName) {
		// Each call replaces mVideoPlayer with a fresh player, so a previous one must be stopped
		// by the caller.
		mVideoPlayer = VideoPlayerFactory.getVideoPlayerInterface();
		mVideoPlayer.init(PiazzaMediaInfoAct.this);
		if (mVideoPlayer != null) {
			mVideoPlayer.isLive(true);
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				dm.widthPixels, dm.widthPixels / WIDTH * HEIGHT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		//设置播放连接
		mVideoPlayer.setUrl(urlBase+fileName);

		// Spinner shown while the stream loads; afterChanged hides it once playback starts.
		pb = new ProgressBar(this, null, android.R.attr.progressBarStyleSmall);
		pb.setIndeterminate(false);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(100,
				100);
		lp1.addRule(RelativeLayout.CENTER_VERTICAL);
		lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		pb.setLayoutParams(lp1);

		// Clears any earlier player surface so repeated taps don't stack views.
		rl_video.removeAllViews();
		mVideoPlayer.setView(rl_video, layoutParams, pb);
		// Routes loading, failure and finish callbacks to this activity's StateListener methods.
		mVideoPlayer.setStateListener(this);

	}
	

	protected void findWidget() {
		pfb= (PiazzaFunctionBar) findViewById(R.id.function_bar);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		rl_video = (RelativeLayoutListenerMeasure) findViewById(R.id.act_video_player_rlayout_player);
		iv_video_play = (ImageView) findViewById(R.id.iv_video_play);
		iv_desc = (ImageView) findViewById(R.id.iv_desc);
		sv_root = (ScrollView) findViewById(R.id.sv_root);
		iv_user_photo = (ImageView) findViewById(R.id.iv_user_photo);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_username = (TextView) findViewById(R.id.tv_username);
		gv_pic = (ExpendGridView) findViewById(R.id.gv_pic);
		lv_comment = (ListViewForScrollView) findViewById(R.id.lv_comment);
		act_carRecord_topfunctionbar = (TopFunctionBar) findViewById(R.id.act_carRecord_topfunctionbar);
		
		ViewGroup.LayoutParams rl_video_Params= rl_video.getLayoutParams();
		// Default 300x480 px container size, which initOther may enlarge for video on high-density
		// screens.
		rl_video_Params.height=300;
		rl_video_Params.width=480;
		
		rl_video.setLayoutParams(rl_video_Params);
		
		et_comment = (EditText) findViewById(R.id.et_comment);
		ll_comment_add = (CustomRelativeLayout) findViewById(R.id.ll_comment_add);
		bt_send_comment = (Button) findViewById(R.id.bt_send_comment);
		bt_send_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// cu is assigned only in addComment, so sending depends on addComment having run
				// first.
				cu.sendComment(new CommentResponse());
				
			}
		});
	}
	
	public Object getClassInstance() {
		return this;
	}
	
	protected int getContentViewId() {
		return R.layout.piazza_info;
	}
	
	public  <K, V> K getFirstKeyOrNull(Map<K, V> map) {
		// Returns the first non-null key in iteration order, or null for an empty map or all-null
		// keys; the cast is unchecked.
		Object obj = null;
	    for (Map.Entry<K, V> entry : map.entrySet()) {
	    	obj = entry.getKey();
	        if (obj != null) {
	            break;
	        }
	    }
	    return (K) obj;
	}
	
	public  static <K, V> V getFirstValueOrNull(Map<K, V> map) {
		Object obj = null;
		for (Map.Entry<K, V> entry : map.entrySet()) {
			obj = entry.getValue();
			if (obj != null) {
				break;
			}
		}
		return (V) obj;
	}

	public void getAllComment(){
		//请求所有的评论
		AiproInternet.getAllComment(shareId, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				Logd("-- onSuccess -- arg2 = "+arg2);
				try {
					// Expects a JSON object with a "data" array. On a parse error the existing
					// adapter stays, and failures are only logged, so the list keeps its last
					// content.
					JSONObject jsonObject = new JSONObject(arg2);
					lv_comment.setAdapter(new CommentAdapter(PiazzaMediaInfoAct.this, jsonObject.getJSONArray("data")));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				Logd("-- onFailure -- arg2 = "+arg2);
				
			}
		});
	}
	
	public void onClickBack() {
		finish();
	}

	public void onClickTextBtn() {
		
	}

	public void onClickMore(boolean bState) {
		
	}

	public void onClickFunctionBtn() {
		
	}

	public void afterChanged(String url) {
		//加载完成
		if(url != null && mVideoPlayer != null) {
			mVideoPlayer.play();
			pb.setVisibility(View.GONE);
		}
	}

	public void beforeChange(String url) {
		
	}

	@Override
	public void playFailed(String url, int errorCode) {
		// The failing URL is shown to the user; errorCode is not used.
		Application.showToast("视频加载失败:"+url);
	}

	@Override
	public void onPlayFinished(String url) {
		// Hides the player area once the video ends, returning to the thumbnail view.
		rl_video.setVisibility(View.GONE);
	}

	/**
	 * Shared handler for comment posts. On success it bumps the local comment count, updates the
	 * bar and reloads all comments from the server.
	 */
	class CommentResponse extends TextHttpResponseHandler {
		@Override
		public void onSuccess(int arg0, Header[] arg1, String responseString) {
			BaseApplication.Logd("yzy", "onSuccess:" + responseString);
			// Counts only this device's successful posts on top of the count that arrived with the
			// intent.
			pf.setCommentCount(pf.getCommentCount() + 1);;
			pfb.setCommentText(String.valueOf(pf.getCommentCount()));
			Application.showToast("评论成功！");
			getAllComment();
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, String responseString, Throwable arg3) {
			BaseApplication.Logd("yzy", "onFailure:" + responseString);
			Application.showToast("评论失败：" + responseString);
		}
	}

	
	@Override
	public void addComment(String shareId) {
		//执行评论操作
		cu = new CommentUtils(ll_comment_add, et_comment, shareId, this);
		cu.showComment(new CommentResponse());
		// The 200 ms delay lets the comment box lay out (and the keyboard open) before its
		// position is recorded. The task runs on a Timer thread, not the UI thread.
		Timer timer = new Timer();
		 timer.schedule(new TimerTask() {
		  @Override
		  public void run() {                
				ll_comment_add.getLocationOnScreen(comment_show_location);
				Logd("show:ll.getX()+ll.getY():"+comment_show_location[0] +"  ,"+comment_show_location[1]);
		     
		   }
		  }, 200); 
	}
	
	@Override
	public void onSizeChanged(LinearLayout ll, int left, int top, int right, int bottom) {
		Logd("fragment onSizeChanged");
		Timer timer = new Timer();
		 // Waits 200 ms so the layout settles before measuring. For example, a box recorded at
		 // y=900 that is now at y=1300 has moved 400 > 150 px, so it is hidden.
		 timer.schedule(new TimerTask() {
		  @Override
		  public void run() {    
			  int[] location = new int[2];
				ll.getLocationOnScreen(location);
				Logd("ll.getX()+ll.getY():"+location[0] +"  ,"+location[1]);
				// hide the comment box once it has moved well below where it was shown
				if((location[1]-comment_show_location[1])>150) {
					// The hide must be posted to the UI thread because the Timer task runs on a
					// background thread.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							ll_comment_add.setVisibility(View.GONE);
						}
					});
				}
		   }
		  }, 200); 
		
	}
}
