/*
 * Binds a JSON array of share records to the rows of a pull-to-refresh list, and handles the
 * clicks and network replies for those rows. getView fills each row with the poster's name and
 * avatar, a follow label, the description, times and visit count, and a media area. The media area
 * is chosen from the record's contentIdMap: a driving-record thumbnail, one picture or video
 * thumbnail, or a grid of pictures. Names, avatars, follow state and thumbnails arrive
 * asynchronously through AiproInternet and are cached in ThumbnailCache under the user id,
 * "head_image_"+id, "focu_"+id or the resource id. ClickEvent can play a video inside a row with
 * one shared player, and this adapter receives that player's state callbacks. refeshView and
 * refreshCommentCount patch rows that are already on screen.
 */
package com.renvevel.aiproforremote.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.renvevel.aiproforcloud.jsonobject.AccountInfoReturn;
import com.renvevel.aiproforcloud.jsonobject.ResourceInfo;
import com.renvevel.aiproforremote.activity.CloudPicturePlayerAct;
import com.renvevel.aiproforremote.activity.MoboPlayerAct;
import com.renvevel.aiproforremote.activity.PiazzaDrivingInfoAct;
import com.renvevel.aiproforremote.activity.PiazzaMediaInfoAct;
import com.renvevel.aiproforremote.activity.UserInfo;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.appinterface.StateListener;
import com.renvevel.aiproforremote.entity.PiazzaFunction;
import com.renvevel.aiproforremote.factory.VideoPlayerFactory;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.GsonDeal;
import com.renvevel.aiproforremote.function.MoboplayerVideoPlayer;
import com.renvevel.aiproforremote.function.NetImage;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.function.TimeTag;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.renvevel.aiproforremote.struct.SerializableMap;
import com.renvevel.aiproforremote.unistrong.R;
import com.renvevel.aiproforremote.widget.ExpendGridView;
import com.renvevel.aiproforremote.widget.PiazzaFunctionBar;
import com.renvevel.aiproforremote.widget.RelativeLayoutListenerMeasure;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements StateListener so the inline video player built in initVideo can report back to this
 * adapter; the callbacks act on mVideoPlayer, pb and curVideoLayout.
 */
public class piazaAdapter extends BaseAdapter implements StateListener
{
	/** 传递过来的List */
	private JSONArray dataList;

	private LayoutInflater minflater;

	public Context mcontext;

	/**
	 * ClickEvent, refreshCommentCount and refeshView use the inner ListView of this widget to find
	 * row views on screen.
	 */
	PullToRefreshListView listview;
	
	/**
	 * Null until setIComment is called; getView passes whatever value it holds into each row's
	 * PiazzaFunction and function bar.
	 */
	IComment mIcomment;

	/** 自定义控件集合 */
	class ViewHolder
	{
		public TextView tv_desc;
		public TextView tv_username;
		public ImageView iv_desc;
		public RelativeLayoutListenerMeasure rl_video;
		public ImageView imageIcon;
		public TextView tv_time;    
		public TextView tv_visit;
		public TextView tv_focus;
		public ImageView iv_video_play;
		public ExpendGridView gv_pic;
		/**
		 * Maps resource id to file name for picture resources; the media detail screen receives it
		 * as the "map" extra.
		 */
		public SerializableMap map;
		public PiazzaFunctionBar PFB;
		public int userId;
		public String shareID;
	};

	/**
	 * Fixed display size for driving-record thumbnails; unlike the video path in getView, it is
	 * not scaled by screen density.
	 */
	int w = 480;
	int h = 300;

	/**
	 * type controls the function bar: only 0 keeps it visible.
	 */
	public piazaAdapter(Context context, JSONArray strList,
			PullToRefreshListView listview,int type)
	{
		this.minflater = LayoutInflater.from(context);

		this.dataList = strList;

		this.listview = listview;

		this.mcontext = context;
		
		this.type=type;
		
		// The shared preview list is emptied here; getView and downloadPic refill it with the JPG
		// resources bound by this adapter.
		UserInfoRecord.getInstance().getPreViewResource().clear();
		
	}

	@Override
	public int getCount()
	{
		return dataList.length();
	}

	/**
	 * Returns the JSON element at the position, or Integer 0 if the array access throws.
	 */
	@Override
	public Object getItem(int position)
	{
		Object object = null;
		try
		{
			object = dataList.get(position);

		} catch (JSONException e)
		{
			e.printStackTrace();
			object = 0;
		}
		return object;
	}

	/**
	 * Every row reports id 0.
	 */
	@Override
	public long getItemId(int arg0)
	{
		return 0;
	}

	/**
	 * Binds one share record. The row is first reset, then name, avatar and follow state are
	 * filled, then text fields, then the media area from contentIdMap, then the function bar, and
	 * last the whole-row click. A JSON error in the main block skips the rest of that block, but
	 * the function bar and row click are still set.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		Log.d("yzy", "position:"+position);
		// Inflates and looks up child views only for a new row; a recycled row reuses the holder
		// from its tag.
		if (convertView == null)
		{
			convertView = minflater.inflate(R.layout.lv_item_piaza, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_desc = (TextView) convertView
					.findViewById(R.id.tv_desc);
			viewHolder.tv_username = (TextView) convertView
					.findViewById(R.id.tv_username);
			viewHolder.iv_desc = (ImageView) convertView
					.findViewById(R.id.iv_desc);
			viewHolder.rl_video = (RelativeLayoutListenerMeasure) convertView
					.findViewById(R.id.act_video_player_rlayout_player);
			viewHolder.imageIcon = (ImageView) convertView
					.findViewById(R.id.iv_user_photo);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.PFB = (PiazzaFunctionBar) convertView
					.findViewById(R.id.function_bar);
			viewHolder.tv_visit = (TextView) convertView
					.findViewById(R.id.tv_visit);
			viewHolder.iv_video_play = (ImageView) convertView
					.findViewById(R.id.iv_video_play);
			viewHolder.gv_pic = (ExpendGridView) convertView
					.findViewById(R.id.gv_pic);
			viewHolder.tv_focus = (TextView) convertView
					.findViewById(R.id.tv_focus);
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Infotype selects the detail screen on row click: 0 opens the driving detail, any other
		// value opens the media detail.
		int Infotype=0;//0--行车轨迹,1--图片,2--视频
		String resId="";
		
		// Recycled rows may still carry a video size, play icon, click handlers, grid or hidden
		// image from an earlier record, so each of these is reset before binding.
		ViewGroup.LayoutParams iv_Params = viewHolder.iv_desc
				.getLayoutParams();
		iv_Params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		iv_Params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		viewHolder.iv_desc.setLayoutParams(iv_Params);
		
		viewHolder.iv_video_play.setVisibility(View.GONE);
		viewHolder.rl_video.setOnClickListener(null);
		viewHolder.iv_desc.setOnClickListener(null);
		viewHolder.iv_desc.setVisibility(View.VISIBLE);
		viewHolder.iv_desc.setImageResource(R.drawable.thumb_loading);
		viewHolder.map=new SerializableMap();
		viewHolder.gv_pic.setVisibility(View.GONE);
		Map<String, String> map = new HashMap<String, String>();
		String shareType="";
		try
		{
			final NetImage image = new NetImage();
			// shareID is read first; a missing key throws here and leaves the row in its reset
			// state.
			viewHolder.shareID=dataList.getJSONObject(position)
					.getString("shareId");
			
			final String userId = String.valueOf(dataList.getJSONObject(position).getInt("userId"));
			// The display name is cached under the plain user id and the avatar under
			// "head_image_"+id. When the name is cached but the avatar is not, getUserinfo fetches
			// both again. getUserImage2 is only reached with an empty path when the avatar is
			// already cached, so it uses the cached bitmap.
			if (ThumbnailCache.getInstance().getStringFromCache(userId) == null) {
				getUserinfo(userId, viewHolder.tv_username, viewHolder,image);
			} else {
				viewHolder.tv_username.setText(ThumbnailCache.getInstance()
						.getStringFromCache(userId));
				if (ThumbnailCache.getInstance().getThumbFromCache(
						"head_image_" + userId) != null) {
					this.getUserImage2(viewHolder, "", image, Integer.valueOf(userId));
				} else {
					getUserinfo(userId, viewHolder.tv_username, viewHolder,image);
				}
			}

			viewHolder.imageIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mcontext, UserInfo.class);
					intent.putExtra("id", userId);
					mcontext.startActivity(intent);
				}
			});

			// cacheFocus is only written to the log; the label itself comes from isFocus.
			String cacheFocus = "";
			if (ThumbnailCache.getInstance().getStringFromCache(
					"focu_" + userId) != null) {
				cacheFocus = ThumbnailCache.getInstance().getStringFromCache(
						"focu_" + userId);
			}
			Log.d("yzy", "-----getview,cacheFocus:"+cacheFocus+",existFocus:"+dataList.getJSONObject(position)
					.getBoolean("existFocus"));
			// No follow label is shown on the user's own shares. For other users the label starts
			// as "添加关注" and is updated when the server reply arrives, if the row still shows
			// that user.
			viewHolder.tv_focus.setTag(userId);
			if (dataList.getJSONObject(position).getInt("userId") == UserInfoRecord
					.getInstance().getLoginUserId()) {
				viewHolder.tv_focus.setText("");
			} else {
				isFocus(userId,viewHolder.tv_focus);
			}
			viewHolder.tv_focus.setOnClickListener(new FocusEvent(0,userId));

			// A missing description arrives as the literal text "null" and is shown as an empty
			// string.
			if(dataList.getJSONObject(position)
					.getString("shareDescription").equals("null"))
			{
				viewHolder.tv_desc.setText("");
			}
			else
			{
				viewHolder.tv_desc.setText(dataList.getJSONObject(position)
						.getString("shareDescription"));
			}

			// tv_time shows an interval from shareTime; tv_visit shows the formatted date followed
			// by the visit count, e.g. "<date>  浏览(12)".
			viewHolder.tv_time
					.setText(TimeTag.getIntervalTime(dataList.getJSONObject(
							position).getLong("shareTime")));
			viewHolder.tv_visit.setText(TimeTag.dateFomart(dataList
					.getJSONObject(position).getLong("shareTime"))
					+ "");
			viewHolder.tv_visit.setText(viewHolder.tv_visit.getText() + "  浏览("
					+ dataList.getJSONObject(position).getInt("visitCount")
					+ ")");

			// Stored in the holder so getUserinfo can discard a late reply once the row shows
			// another user.
			final int userid = dataList.getJSONObject(position).getInt("userId");
			
			viewHolder.userId=userid;
			
			// Keys are resource ids and values are type names ("DrivingRecordType" or
			// "ResourceType"); a missing map throws and jumps to the outer catch.
			JSONObject contentIds=dataList.getJSONObject(position).getJSONObject("contentIdMap");
			
			JSONObject fileEntrys=null;
			try
			{
				JSONObject shareUrl=dataList.getJSONObject(position).getJSONObject("shareUrl");
			}catch(Exception e){
				
			}
			try
			{
				// fileEntry maps resource id to file name. When it is absent, the image is cleared
				// and fileEntrys stays null, so the first picture resource then shows the deleted
				// marker and ends the loop.
				fileEntrys=dataList.getJSONObject(position).getJSONObject("fileEntry");
			}catch(Exception e){
				viewHolder.iv_desc.setImageBitmap(null);
			}
			
			// ImageNums counts picture resources that have a file name, and LastresID keeps the
			// last such id. A driving record sets ImageNums to -1, so with no later pictures none
			// of the branches after the loop replace its thumbnail.
			int ImageNums=0;String LastresID="";
			
			// Walks every key of contentIdMap. continue inside this do-while(true) goes to the
			// next key, break leaves early, and resId ends as the last key visited.
			Iterator iter = contentIds.keys();
			do  
			{  
			   if (iter.hasNext()) {
				   final String resID=iter.next().toString();
				   resId=resID;
                   System.out.print("keys:"+resID+" ");
                   String resType=contentIds.getString(resID);
                   
                   // Driving record: the thumbnail is fixed at w x h, taken from the cache under
                   // the resource id or downloaded, and a click opens the driving detail with the
                   // holder's current data.
                   if(resType.equals("DrivingRecordType"))
                   {
                	  Infotype=0;
                	  shareType="行车轨迹分享";
                	  final String thumbId=dataList.getJSONObject(position)
      						.getString("thumbnailIndexID");
                	  // The literal "null" means no thumbnail exists, so the image view is hidden.
                	  if(!thumbId.equals("null"))
                	  {
                		  ViewGroup.LayoutParams iv_video_Params = viewHolder.iv_desc
  								.getLayoutParams();
                		  iv_video_Params.width = w;
                		  iv_video_Params.height = h;
                		  viewHolder.iv_desc.setLayoutParams(iv_video_Params);
                		  if (ThumbnailCache.getInstance().getThumbFromCache(
                					resID) != null) {
                			viewHolder.iv_desc
                					.setImageBitmap(ThumbnailCache.getInstance()
                							.getThumbFromCache(resID));
                		  }
                		  else
                		  {
                			  downloadCarRecordThumb(viewHolder, image, resID, thumbId, userid);
                		  }
                		  // The listener reads the holder when clicked, not when bound, so it
                		  // sends whatever user, text and function bar state the row has at that
                		  // moment.
                		  final ViewHolder holder=viewHolder;
                		  viewHolder.iv_desc.setOnClickListener(new View.OnClickListener() {  
      						  @Override
      						  public void onClick(View v) {  
      							Intent intent=new Intent(mcontext,PiazzaDrivingInfoAct.class);
      							intent.putExtra("id", resID);
      							intent.putExtra("userId",holder.userId);
      							intent.putExtra("contentText",holder.tv_desc.getText().toString());
      							intent.putExtra("userName",holder.tv_username.getText().toString());
      							intent.putExtra("shareId", holder.shareID);
      							Bundle bundle=new Bundle();
      							bundle.putSerializable("pf", holder.PFB.pf);
      							intent.putExtras(bundle);
      							mcontext.startActivity(intent);
      						  }  
                		  }); 
                	  }
                	  else
                	  {
                		  Log.d("yzy", "thumbnailIndexID "+" is "+" null");
                		  viewHolder.iv_desc.setImageBitmap(null);
                		  viewHolder.iv_desc.setVisibility(View.GONE);
                	  }
                	  ImageNums=-1;
                	  continue;
                   }
                   else if(resType.equals("ResourceType"))
                   {
                	  shareType="行车图片分享";
                	  Infotype=1;
                	  if(fileEntrys!=null)
                	  {
	                	  try{
	                		  map.put(resID, fileEntrys.getString(resID));
	                		  LastresID=resID;
	                		  ImageNums++;
	                	  }catch(Exception e)
	                	  {
	                		 Log.d("yzy","该图片可能已经被删除，找不到文件名");
	                	  }
                	  }else
                	  {
                		  viewHolder.iv_desc.setImageResource(R.drawable.hasdelete);
                		  viewHolder.iv_desc.setVisibility(View.VISIBLE);
                		  break;
                	  }
                   }
			   }
			   else {  
                   iter = null;  
                   break;  
			   }
			}while(true);
			// With two or more pictures, the single image is hidden and a grid is filled with one
			// ResourceInfo per map entry, in HashMap iteration order.
			if(ImageNums>1)
			{
				shareType="行车图片分享";
        		viewHolder.iv_desc.setVisibility(View.GONE);
        		viewHolder.gv_pic.setVisibility(View.VISIBLE);
        		
        		ArrayList<ResourceInfo> listdata=new ArrayList<ResourceInfo>();
        		for (String key : map.keySet()) {
        			ResourceInfo info=new ResourceInfo();
        			info.setFileName(map.get(key));
        			info.setId(key);
        			listdata.add(info);
        		}
        		viewHolder.gv_pic.setAdapter(new GridviewPicAdapter(mcontext,listdata,false,null,null));
			}
			else if(ImageNums==1)
			{
				if(!LastresID.equals(""))
				{
					final String fileName=fileEntrys.getString(LastresID);
					final String resid=fileEntrys.getString(LastresID);
					ClickEvent=new ClickEvent(viewHolder.shareID,position,fileName,LastresID);
					viewHolder.iv_desc.setOnClickListener(ClickEvent);
			  		viewHolder.rl_video.setOnClickListener(ClickEvent);
					
			  		// Only an upper-case ".MP4" in the name counts as video here. The thumbnail is
			  		// then sized 480x300, scaled by density/2 above density 2; e.g. density 3
			  		// gives 720x450, and density 2 keeps 480x300.
			  		if (fileName.contains(".MP4")) {
						shareType="行车微视分享";
						viewHolder.iv_video_play.setVisibility(View.VISIBLE);
						
						// getVideoUrl returns 2 without waiting for its request, so the row is
						// marked as media.
						Infotype=getVideoUrl(LastresID, fileName);
						int w = 480;
						int h = 300;
						DisplayMetrics metric = new DisplayMetrics();
						((Activity) mcontext).getWindowManager()
								.getDefaultDisplay().getMetrics(metric);
						float density = metric.density;
						ViewGroup.LayoutParams iv_video_Params = viewHolder.iv_desc
								.getLayoutParams();
						if (density > 2) {
							h = (int) (h * (density / 2));
							w = (int) (w * (density / 2));
						}
						iv_video_Params.height = h;
						iv_video_Params.width = w;
						
						viewHolder.iv_desc.setLayoutParams(iv_video_Params);
					}
					// A cached thumbnail is shown at once, and a JPG (any case) is also added to
					// the preview list. Otherwise downloadPic loads the image and adds the entry
					// when its request succeeds.
					if (ThumbnailCache.getInstance().getThumbFromCache(
							LastresID) != null) {
						viewHolder.iv_desc
								.setImageBitmap(ThumbnailCache.getInstance()
										.getThumbFromCache(LastresID));
						ResourceInfo info = new ResourceInfo();
						info.setFileName(fileName);
						info.setId(LastresID);
						if (fileName.toUpperCase().contains(".JPG")) {
							UserInfoRecord.getInstance().addPreViewResource(info);
						}
					} else {
						downloadPic(viewHolder, image, LastresID, fileName);
					}
				}
			}else if(ImageNums==0)
			{
				viewHolder.iv_desc.setImageResource(R.drawable.hasdelete);
				viewHolder.iv_desc.setVisibility(View.VISIBLE);
			}
			
			// Stored in the holder for the media detail intent built by the row click.
			viewHolder.map.setMapStr(map);
		} catch (Exception e)
		{
			e.printStackTrace();

		}
		
		// The field is replaced with an instance that has an empty file name and resource id; the
		// listeners attached above keep the instance they were given.
		ClickEvent=new ClickEvent(viewHolder.shareID,position,"","");
		
		// The inline video area starts hidden on every bind; ClickEvent shows it when playback
		// begins.
		viewHolder.rl_video.setVisibility(View.GONE);
		try
		{
			// The function bar is wired with counts from the item for every type, so holder.PFB.pf
			// is set for the click bundle; for any type but 0 the bar is hidden.
			{
				PiazzaFunction pf=new PiazzaFunction(mIcomment,viewHolder.shareID,dataList.getJSONObject(position).getString("addressId"),position,shareType,resId,String.valueOf(viewHolder.userId));
				viewHolder.PFB.initClickEvent(pf,mIcomment);
				viewHolder.PFB.setApprovalText(String.valueOf(dataList.getJSONObject(position).getInt("approvalCount")));
				viewHolder.PFB.setCollectText(String.valueOf(dataList.getJSONObject(position).getInt("collectionCount")));
				viewHolder.PFB.setCommentText(String.valueOf(dataList.getJSONObject(position).getInt("commentCount")));
			}
			if(type!=0)
			{
				viewHolder.PFB.hide();
			}
			
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		// Copies the chosen type and last resource id into finals for the row click listener.
		final int tempType=Infotype;
		final String tempResId=resId;
		final ViewHolder holder=viewHolder;
		// Row click opens the driving or media detail depending on tempType. It then stops the
		// shared inline player and hides its layout if one exists, and ignores any exception from
		// that step.
		convertView.setOnClickListener(new View.OnClickListener()

		{

			@Override
			public void onClick(View view) {
				if (tempType==0) {
					Intent intent = new Intent(mcontext, PiazzaDrivingInfoAct.class);
					intent.putExtra("id", tempResId);
					intent.putExtra("userId", holder.userId);
					intent.putExtra("contentText", holder.tv_desc.getText().toString());
					intent.putExtra("userName", holder.tv_username.getText().toString());
					intent.putExtra("shareId", holder.shareID);
					Bundle bundle = new Bundle();
					bundle.putSerializable("pf", holder.PFB.pf);
					intent.putExtras(bundle);

					mcontext.startActivity(intent);
				} else {
					Intent intent = new Intent(mcontext,
							PiazzaMediaInfoAct.class);
					intent.putExtra("id", tempResId);
					intent.putExtra("userId", holder.userId);
					intent.putExtra("contentText", holder.tv_desc.getText()
							.toString());
					intent.putExtra("userName", holder.tv_username.getText()
							.toString());
					Bundle bundle = new Bundle();
					bundle.putSerializable("map", holder.map);
					bundle.putSerializable("pf", holder.PFB.pf);
					intent.putExtras(bundle);
					intent.putExtra("shareId", holder.shareID);
					mcontext.startActivity(intent);
				}
				try {
					if (curVideoLayout!= null) {
						if (mVideoPlayer != null) {
							curVideoLayout.setVisibility(View.GONE);
							mVideoPlayer.stop();
						}
					}
				} catch (Exception ex) {

				}
			}
		});
		return convertView;

	}

	/**
	 * Runs in two steps: the server reply's data field holds a relative path, which is appended to
	 * the host before NetImage loads it into iv_desc under the resource id. An unsuccessful reply
	 * or a network failure leaves the loading placeholder.
	 */
	private void downloadCarRecordThumb(final ViewHolder viewHolder,
			final NetImage image,final String resID, final String thumbId, int userid) {
		AiproInternet.downloadCarRecordThumb(thumbId,userid,new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				NormalReturn normalReturn=GsonDeal.jsonObjectFromString(responseString, NormalReturn.class);
				if(normalReturn.isSuccess())
				{
					image.getImage("http://www.dashcloud.example"+normalReturn.getData(), mcontext,resID,viewHolder.iv_desc, true);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				
			}
		});
	}
	
	/**
	 * Sends the request and only logs a successful reply. The result does not depend on it: the
	 * constant 2 is returned at once.
	 */
	private int getVideoUrl(String resID, String fileName)
	{
		int Infotype=2;
		AiproInternet.GetVideoUrl(resID, fileName, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				Log.d("yzy", "get video url onSuccess:"+statusCode);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				
			}
		});
		return Infotype;
	}
	
	/**
	 * The label starts as "添加关注" at once. A successful reply switches it to "取消关注" while the
	 * label is still tagged with focusId, and caches "focu_"+id as "1"; an unsuccessful one caches
	 * "0". A network failure caches nothing.
	 */
	@SuppressLint("ResourceAsColor")
	public void isFocus(String focusId,TextView tv)
	{
		tv.setText("添加关注");
		tv.setTextColor(mcontext.getResources().getColor(R.color.theme_color));
		AiproInternet.getIsFocus(focusId, new TextHttpResponseHandler() {
			
			@SuppressLint("ResourceAsColor")
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				NormalReturn normalReturn=GsonDeal.jsonObjectFromString(responseString, NormalReturn.class);
				if(normalReturn.isSuccess())
				{
					if(focusId.equals(tv.getTag()))
					{
						tv.setText("取消关注");
						tv.setTextColor(mcontext.getResources().getColor(R.color.red));
					}
					ThumbnailCache.getInstance().addStringFromCache("focu_"+focusId, "1");
				}else
				{
					ThumbnailCache.getInstance().addStringFromCache("focu_"+focusId, "0");
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				
			}
		});
	}
	

	/**
	 * The request reply is only logged. The image URL is built from the login user id and the file
	 * name with an "ldpi-" prefix, e.g. "a.jpg" becomes ".../download/<login id>/ldpi-a.jpg". On
	 * failure the broken-picture drawable is shown.
	 */
	private void downloadPic(final ViewHolder viewHolder, final NetImage image,
			final String resID, final String fileName) {
		AiproInternet.getResoureDownloadUrl(fileName,resID,true,new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				Log.d("yzy", "onSuccess:"+responseString);
				String picUrl = "http://www.dashcloud.example"+"/download/"+UserInfoRecord.getInstance().getLoginUserId()+"/ldpi-"+fileName;
				image.getImage(picUrl, mcontext, resID, viewHolder.iv_desc,true);
				if (fileName.toLowerCase().contains(".jpg")) {
					ResourceInfo info = new ResourceInfo();
					info.setFileName(fileName);
					info.setId(resID);
					UserInfoRecord.getInstance().addPreViewResource(info);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Log.d("yzy", "onFailure:"+responseString);
				viewHolder.iv_desc.setImageResource(R.drawable.pic_broken);
			}
			
		});
	}
	
	/**
	 * Shows the avatar cached under "head_image_"+userid. If none is cached, it requests the
	 * avatar path and loads it into imageIcon under that same key.
	 */
	private void getUserImage(ViewHolder viewHolder, NetImage image, int userid)
	{
		if (ThumbnailCache.getInstance().getThumbFromCache("head_image_"+userid) != null)
		{
			viewHolder.imageIcon
					.setImageBitmap(ThumbnailCache.getInstance()
							.getThumbFromCache("head_image_"+userid));
		} else
		{
			final NetImage netImage=image;
			final ViewHolder holder=viewHolder;
			final int tianshi=userid;
			AiproInternet.downloadOtherHeadImage(userid,new TextHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					Log.d("yzy", "downloadOtherHeadImage_onSuccess:"+responseString);
					NormalReturn normalReturn=GsonDeal.jsonObjectFromString(responseString, NormalReturn.class);
					netImage.getImage("http://www.dashcloud.example"+normalReturn.getData(), mcontext,"head_image_"+tianshi, holder.imageIcon, true);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					Log.d("yzy", "onFailure:"+responseString);
				}
			});
		}
	}

	/**
	 * 评论后刷新评论数，遍历当前显示的前几个item，如果找到匹配的shareId则评论数+1
	 * @param shareId,评论的shareId
	 */
	public void refreshCommentCount(String shareId)
	{
		// Only children 0 to 3 of the inner ListView are examined. A missing child, a null tag or
		// a non-numeric count throws, and the empty catch skips that child.
		for(int i=0;i<=3;i++)
		{
			try
			{
				ViewHolder holder=(ViewHolder) listview.getRefreshableView().getChildAt(i).getTag();
				if(holder!=null)
				{
					if(holder.shareID==shareId)
					{
						Log.d("yzy","------refeshView:"+i);
						int value=Integer.valueOf(holder.PFB.tv_comment.getText().toString());
						holder.PFB.setCommentText(String.valueOf(value+1));
					}
				}
			}catch(Exception e){
				
			}
		}
	}
	
	/**
	 * Rewrites the follow label of each visible row showing this user from the cached "0" or "1".
	 * If nothing is cached, equals is called on null and the catch skips the row.
	 */
	public void refeshView(int userid)
	{
		for(int i=0;i<=3;i++)
		{
			try
			{
				ViewHolder holder=(ViewHolder) listview.getRefreshableView().getChildAt(i).getTag();
				if(holder!=null)
				{
					if(holder.userId==userid)
					{
						Log.d("yzy","------refeshView:"+i);
						if(ThumbnailCache.getInstance().getStringFromCache(
								"focu_" + userid).equals("0"))
						{
							holder.tv_focus.setText("添加关注");
							holder.tv_focus.setTextColor(mcontext.getResources().getColor(R.color.theme_color));
						}
						else if(ThumbnailCache.getInstance().getStringFromCache(
								"focu_" + userid).equals("1"))
						{
							holder.tv_focus.setText("取消关注");
							holder.tv_focus.setTextColor(mcontext.getResources().getColor(R.color.red));
						}
					}
				}
			}catch(Exception e){
				
			}
		}
		
	}

	/**
	 * photoPath is a server-relative path appended to the host. NetImage loads it into imageIcon
	 * under the "head_image_" key, so later binds find it in the cache.
	 */
	private void getUserImage2(ViewHolder viewHolder, String photoPath,
			final NetImage image, int userid) {
		if (ThumbnailCache.getInstance().getThumbFromCache(
				"head_image_" + userid) != null) {
			viewHolder.imageIcon.setImageBitmap(ThumbnailCache.getInstance()
					.getThumbFromCache("head_image_" + userid));
		} else {
			image.getImage(
					"http://www.dashcloud.example"+photoPath,
					mcontext, "head_image_" + userid, viewHolder.imageIcon,true);
		}
	}

	/**
	 * The success flag is read from the raw JSON before the Gson parse. A reply for a row whose
	 * holder now shows another user is dropped. The name is preferred, with the account as
	 * fallback, and the shown text is cached under the id before the avatar is loaded.
	 */
	public void getUserinfo(final String id, final TextView tv_user,
			final ViewHolder viewHolder, final NetImage image) {
		AiproInternet.getUserInfoByIdNoSession(id, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					if (new JSONObject(responseString).getBoolean("success")) {
						if (viewHolder.userId != Integer.parseInt(id)) {
							return;
						}
						AccountInfoReturn loginReturnObject = GsonDeal
								.jsonObjectFromString(responseString, AccountInfoReturn.class);
						if (loginReturnObject.getData().getName() != null) {
							tv_user.setText(loginReturnObject.getData().getName());
						} else {
							tv_user.setText(loginReturnObject.getData().getUserAccount());
						}
						ThumbnailCache.getInstance().addStringFromCache(id, tv_user.getText().toString());
						getUserImage2(viewHolder, loginReturnObject.getData().getPhoto(), image,
								Integer.valueOf(id));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				
			}
		});
	}

	/**
	 * initVideo sizes the player as widthPixels / WIDTH * HEIGHT; with both at 1 the area is
	 * square, e.g. 1080x1080 on a 1080-pixel-wide screen.
	 */
	static final int HEIGHT = 1;
	static final int WIDTH = 1;

	/**
	 * Set when a video is started from ClickEvent, inline or through MoboPlayerAct.
	 */
	public String CurPlayUrl = "";
	public String CurPlayResId = "";
	/**
	 * The row layout hosting the inline player. Row clicks, finish, failure and a second tap on a
	 * playing video all hide it; the adapter has one player at a time.
	 */
	public RelativeLayoutListenerMeasure curVideoLayout;

	public MoboplayerVideoPlayer mVideoPlayer;
	/**
	 * A field initializer, so it is computed once per adapter from the login user id at
	 * construction time.
	 */
	String urlBase = "http://www.dashcloud.example" + "/download/flv" + "/"
			+ UserInfoRecord.getInstance().getLoginUserId() + "/";

	ProgressBar pb;

	ClickEvent ClickEvent;

	
	/**
	 * The request is chosen from the label text: "添加关注" sends addFocus, and any other text sends
	 * cancelFocus. On success the label, the "focu_" cache entry and the other visible rows of
	 * that user are updated. On failure the label is left as it was.
	 */
	public class FocusEvent implements View.OnClickListener
	{
		public FocusEvent(int type,String focusId) {
			flag = type;
			this.focusId = focusId;
		}

		int flag;
		String focusId;
		@Override
		public void onClick(View view) {
			if(Integer.valueOf(focusId)==UserInfoRecord.getInstance().getLoginUserId())
			{
				Application.showToast("无法关注自己");
			}
			else
			{
				final TextView tv=(TextView)view;
				
				if(!tv.getText().toString().equals("添加关注"))
				{
					AiproInternet.cancelFocus(focusId, new TextHttpResponseHandler() {
						
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							BaseApplication.Logd("yzy", "onSuccess:"+responseString);
							tv.setText("添加关注");
							tv.setTextColor(mcontext.getResources().getColor(R.color.theme_color));
							ThumbnailCache.getInstance().addStringFromCache("focu_"+focusId, "0");
							refeshView(Integer.valueOf(focusId));
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							
						}
					});
				}
				else
				{
					AiproInternet.addFocus(focusId, new TextHttpResponseHandler() {
						
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							BaseApplication.Logd("yzy", "onSuccess:"+responseString);
							tv.setText("取消关注");
							tv.setTextColor(mcontext.getResources().getColor(R.color.red));
							ThumbnailCache.getInstance().addStringFromCache("focu_"+focusId, "1");
							refeshView(Integer.valueOf(focusId));
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							BaseApplication.Logd("yzy", "onFailure:"+responseString);
						}
					});
				}
			}
		}
		
	}
	/**
	 * pos is the adapter position; the row is looked up at child (pos+1) minus the first visible
	 * position, e.g. pos 5 with first visible 3 gives child 3. This relies on one extra list row
	 * before the items and on each row being a LinearLayout.
	 */
	public class ClickEvent implements View.OnClickListener
	{
		public ClickEvent(String shareId, int pos,String fileName,String resid) {
			this.shareId=shareId;
			this.pos=pos;
			this.fileName=fileName;
			this.resid=resid;
		}
		String shareId,fileName,resid;
		int pos;
		@Override
		public void onClick(View view)
		{
			ListView listview_real =listview.getRefreshableView();
			LinearLayout layout = (LinearLayout) listview_real.getChildAt((pos+1)- listview_real.getFirstVisiblePosition());
			

			switch (view.getId()) {
			// Image tap: an MP4 (any case) plays inline when orientation is 1 (portrait), stopping
			// any earlier player first; otherwise MoboPlayerAct is started with the URL, the name
			// after the last '/', the resource id, a one-item URL list and the live flag set to
			// false. A non-video file opens CloudPicturePlayerAct with type 2.
			case R.id.iv_desc:
				if (fileName
						.toUpperCase().contains(".MP4")) {
						CurPlayUrl = urlBase + fileName;
						CurPlayResId = resid;
						RelativeLayoutListenerMeasure rl_video;
						if (mcontext.getResources().getConfiguration()
								.orientation == 1) 
						{
							rl_video=(RelativeLayoutListenerMeasure) layout
									.findViewById(R.id.act_video_player_rlayout_player);
							curVideoLayout=rl_video;
							if (mVideoPlayer != null) {
								mVideoPlayer.stop();
							}
							initVideo(rl_video, fileName, view);
							rl_video.setVisibility(View.VISIBLE);
						}//横屏播放需要转换弹出MoboPlayer
						else 
						{
							ArrayList<String> urlList = new ArrayList<String>();
							Intent int_CallRtmpPlayer = new Intent(
									mcontext, MoboPlayerAct.class);
							String url = CurPlayUrl;
							urlList.add(url);
							int_CallRtmpPlayer.putExtra(
									"intent-extra_playurl",
									url);
							int_CallRtmpPlayer
									.putExtra(
											"intent-extra_playfilename",
											url.substring(
													url.lastIndexOf("/") + 1, url.length()));
							int_CallRtmpPlayer.putExtra("intent-extra_res",
									resid);
							int_CallRtmpPlayer
									.putStringArrayListExtra(
											"intent-extra_playurl_all", urlList);
							int_CallRtmpPlayer
									.putExtra(
											"intent-extra_islive",
											false);
							mcontext
									.startActivity(int_CallRtmpPlayer);
						}
				}
				else
				{
					Intent intent=new Intent(mcontext,
							CloudPicturePlayerAct.class);
					intent.putExtra("resourceID", resid);
					intent.putExtra("type", 2);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mcontext.startActivity(intent);
				}
				break;
			// Video area tap: creates the player when none exists; if one is playing, it is
			// stopped and hidden. The case then falls into default, which only breaks.
			case R.id.act_video_player_rlayout_player:
				RelativeLayoutListenerMeasure rl_video=(RelativeLayoutListenerMeasure) layout
						.findViewById(R.id.act_video_player_rlayout_player);
				curVideoLayout = rl_video;
				rl_video.setVisibility(View.VISIBLE);
				if (mVideoPlayer == null) {
					// 初始化播放器

					initVideo(rl_video, fileName, rl_video);
				} else {

					if (mVideoPlayer.isplay()) {
						mVideoPlayer.stop();
						curVideoLayout.setVisibility(View.GONE);
					}
				}
			default:
				break;
			}
		}
		
	}
	/**
	 * Marks the button by setting its tag to true when the server reports an approval; other
	 * replies and failures leave the tag unchanged.
	 */
	public void isApproval(String shareId,final Button button)
	{
		AiproInternet.getIsApproval(shareId, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String responseString) {
				NormalReturn  normalReturn=GsonDeal.jsonObjectFromString(responseString, NormalReturn.class); 
				if(normalReturn.isSuccess())
				{
					button.setTag(true);
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String responseString, Throwable arg3) {
			}
		});
	}
	
	/**
	 * Like isApproval, but it also switches the background to the selected collect drawable.
	 */
	public void isCollection(String shareId,final Button button)
	{
		AiproInternet.getIsCollection(shareId, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String responseString) {
				NormalReturn  normalReturn=GsonDeal.jsonObjectFromString(responseString, NormalReturn.class); 
				if(normalReturn.isSuccess())
				{
					Log.d("yzy", "获取是否已收藏成功");
					button.setBackgroundResource(R.drawable.collect_sel);
					button.setTag(true);
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String responseString, Throwable arg3) {
				Log.d("yzy", "获取是否已收藏失败");
			}
		});
	}
	
	/**
	 * Each call creates a new player from the factory and replaces mVideoPlayer. It sets the URL
	 * from urlBase, clears the container, sizes it 480x300 scaled by density/2 above density 2,
	 * and adds a 100x100 centred progress bar. The adapter is registered as the state listener, so
	 * afterChanged starts playback. view is only used for a log line.
	 */
	public void initVideo(RelativeLayoutListenerMeasure rl_video,
			String fileName, View view) {
		mVideoPlayer = VideoPlayerFactory.getVideoPlayerInterface();
		mVideoPlayer.init(mcontext);
		if (mVideoPlayer != null) {
			mVideoPlayer.isLive(true);
		}

		DisplayMetrics dm = mcontext.getResources()
				.getDisplayMetrics();
		Log.d("video","dm.widthPixels:"+dm.widthPixels);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				dm.widthPixels, dm.widthPixels / WIDTH * HEIGHT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		mVideoPlayer.setUrl(urlBase + fileName);
		pb = new ProgressBar(mcontext, null,
				android.R.attr.progressBarStyleSmall);
		pb.setIndeterminate(false);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(100,100);
		lp1.addRule(RelativeLayout.CENTER_VERTICAL);
		lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		pb.setLayoutParams(lp1);
		rl_video.removeAllViews();
		ViewGroup.LayoutParams ImageParams = view
				.getLayoutParams();
		ViewGroup.LayoutParams rl_video_Params = rl_video
				.getLayoutParams();
		
		Log.d("video","rl_video_Params.height:"+rl_video_Params.height+",ImageParams.height:"+ImageParams.height);
		
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) mcontext).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		float density = metric.density;
		Log.d("yzy","density:"+density);
		int h=300;
		int w=480;
		if(density>2)
		{
			h = (int) (h * (density / 2));
			w = (int) (w * (density / 2));
		}
		
		rl_video_Params.height = h;
		rl_video_Params.width = w;
		rl_video.setLayoutParams(rl_video_Params);
		mVideoPlayer.setView(rl_video, layoutParams,pb);
		
		mVideoPlayer.setStateListener(this);
	}
	
	

	/**
	 * Starts playback and hides the progress bar from the latest initVideo once the player reports
	 * a non-null URL.
	 */
	@Override
	public void afterChanged(String url) {
		if(url!=null)
		{
			if (mVideoPlayer != null) {
				mVideoPlayer.play();
				pb.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void beforeChange(String url) {
		
	}

	/**
	 * Shows the failing URL in a toast and hides the inline area; curVideoLayout is assigned in
	 * ClickEvent before initVideo is called.
	 */
	@Override
	public void playFailed(String url, int error) {
		
		Application.showToast("视频加载失败:"+url);
		curVideoLayout.setVisibility(View.GONE);
	}

	@Override
	public void onPlayFinished(String url) {
		
		curVideoLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Given to each row's PiazzaFunction and function bar so that adding a comment is reported to
	 * the owner of this adapter.
	 */
	public interface IComment{
		public void addComment(String shareId);
	}
	
	public void setIComment(IComment iComment)
	{
		this.mIcomment=iComment;
	}

	/**
	 * Set by the constructor; getView hides the function bar for any value except 0.
	 */
	int type;
	
}
