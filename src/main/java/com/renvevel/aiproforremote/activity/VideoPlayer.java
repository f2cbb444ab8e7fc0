/*
 * Base activity for playing one video (a local file, an http or rtsp URL, or a live stream) in a
 * MoboplayerVideoPlayer obtained from VideoPlayerFactory, with overlay controls for play/pause,
 * seeking, previous/next, brightness, sharing and taking a photo. initOther relies on findWidget's
 * views and on a bar passed to setVideoPlayerBar, and it resolves mPath and decides the live or
 * non-live layout. Each onResume builds a fresh player for mPath, and the player reports back
 * through the StateListener callbacks; afterChanged starts playback and the progress loop in
 * BarHandler. The current position, pause state and finish state are shared as fields between the
 * buttons, the handler and the callbacks.
 */
package com.renvevel.aiproforremote.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvevel.aiproforcloud.jsonobject.ResourceInfo;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.appinterface.BaseVideoPlayerBarInt;
import com.renvevel.aiproforremote.appinterface.OnGetClassObjectInt;
import com.renvevel.aiproforremote.appinterface.StateListener;
import com.renvevel.aiproforremote.factory.VideoPlayerFactory;
import com.renvevel.aiproforremote.function.AmbaDeviceCommand;
import com.renvevel.aiproforremote.function.AutoHideTool;
import com.renvevel.aiproforremote.function.MoboplayerVideoPlayer;
import com.renvevel.aiproforremote.function.ShareSdkUtils;
import com.renvevel.aiproforremote.function.SharedPreferencesDealRemote;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.renvevel.aiproforremote.unistrong.R;
import com.renvevel.aiproforremote.widget.BaseVideoPlayerBar;
import com.renvevel.aiproforremote.widget.LockDialog;
import com.renvevel.aiproforremote.widget.RelativeLayoutListenerMeasure;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public abstract class VideoPlayer extends BaseActivity implements StateListener,BaseVideoPlayerBarInt,OnGetClassObjectInt {

	/**
	 * Log tag used by the one-argument Logd; both Logd overloads write through Application.Loge.
	 */
	public static final String TAG = "Aipro-VideoPlayer";
	
	/**
	 * URL being played; comes from getUrl or the "intent_extra_url" extra, and previous/next
	 * replace it. Substring checks for "http:", "rtsp" and "live" pick which controls are shown or
	 * enabled.
	 */
	protected String mPath;
	/**
	 * Replaced by a new instance on every initVideoPlayer call, so other code must not keep its
	 * own reference to it.
	 */
	public MoboplayerVideoPlayer mVideoPlayer;
	/**
	 * isPause is toggled by clickPlayStatus; isFinish is set by onPlayFinished and read by
	 * BarHandler and clickPlayStatus; isLive comes from the intent extra and does not change.
	 */
	boolean isPause, isFinish, isLive;
	public BaseVideoPlayerBar mBaseVideoPlayerBar;
	LockDialog lDialog;
	/**
	 * Auto-hide helpers for the top bar, control bar and two seek panels; initOther creates them
	 * only when a bar has been set.
	 */
	AutoHideTool mAutoHideTool_Control, mAutoHideTool_Top, mAutoHideTool_SeekBar, mAutoHideTool_SeekBar_Volumn;
	AudioManager mAudioManager;
	int maxVolume, currentVolume;
	/**
	 * Registered on every onResume through initReceiver and unregistered in onDestroy.
	 */
	BroadcastReceiverForVideoPlayer br_VideoPlayer;

	public RelativeLayoutListenerMeasure mRelativeLayout;
	public RelativeLayout rl_live, rl_seekbar, rl_control, rl_seekbar_volumn, rl_alpha, rl_seekbar_time, rlayout_root;
	ProgressBar pb;
	SeekBar sb_time, sb_volumn, sb_alpha;
	ImageView iv_pre, iv_takePhoto, iv_plaOrPause, iv_plaOrPause2, iv_alpha, iv_volumn, iv_next;
	TextView tv_time_current, tv_time_total;
	CheckBox cb_bright;
	ShareSdkUtils shareUtils;
	/**
	 * Resource id from the intent, used as the share file id when the current file name is not in
	 * the user's video list.
	 */
	String curResId;
	
	/**
	 * Guard so only one photo command is pending; the photo button clears it and the broadcast
	 * receiver sets it again.
	 */
	boolean allowTakePhoto = true;
	/**
	 * Rebuilt on every share click; it holds at most one entry, mapping a matched resource id to
	 * "ResourceType".
	 */
	Map<String, String> ShareEntity;
	ArrayList<String> paths;
	/**
	 * Index of mPath in paths; it stays 0 when paths is null or has no match.
	 */
	int curPos;
	
	public void Logd(String item, String info)
	{
		Application.Loge(item, info);
	}

	@Override
	public void Logd(String info)
	{
		Application.Loge(TAG, info);
	}

	@Override
	protected void onResume()
	{
		// The receiver is registered before the player is rebuilt; the player is recreated on each
		// resume because onPause stops the previous one.
		initReceiver();
		initVideoPlayer();
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		// Stops playback when the screen leaves the foreground; onResume builds a new player
		// instead of resuming this one.
		if (mVideoPlayer != null)
		{
			mVideoPlayer.isActivityPaused = true;
			mVideoPlayer.stop();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// Undoes the keep-screen-on flag that initOther adds.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		unregisterReceiver(br_VideoPlayer);
		super.onDestroy();
	}

	@Override
	public void afterChanged(String curUrl)
	{
		Logd("dbg", "vedio---------afterChanged:" + curUrl);
		if (!isLive && SharedPreferencesDealRemote.getInstance().getKeyValue("video_add_bright", false)) {
			mVideoPlayer.setBrightness(true);
		}
		if(mPath!=null&&!mPath.equals("")){
			isFinish = false;
		iv_plaOrPause2.setEnabled(true);
		mVideoPlayer.play();
		pb.setVisibility(View.GONE);

		videoTotalTime = mVideoPlayer.getTotalTime();
		// With the maximum equal to the total time, BarHandler can set progress straight from the
		// current time; videoTotalTime is also its stop bound.
		sb_time.setMax(videoTotalTime);
		if (rl_seekbar_time.getVisibility() == View.VISIBLE)
		{
			// The runnable posts a single message; the repeating refresh runs in BarHandler on the
			// main thread. It only starts when the time bar is visible, which initOther arranges
			// for non-live video.
			new Thread(updateThread).start();
		}
		}
	}
	
	@Override
	public void beforeChange(String preUrl)
	{

	}

	@Override
	public void playFailed(String prePlayUrl, int errorKey)
	{
		// Only logs and shows a failure toast; the URL and errorKey are not used.
		Logd("---------------playFailed--------");
		Application.showToast("播放失败！");
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// On finger lift, toggles the top bar (and the control bar unless live) and closes both
		// seek panels; the result of super is returned unchanged.
		mBaseVideoPlayerBar.setTime();
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			mAutoHideTool_Top.viewShowStateChange();
			if (!isLive)
			{
				mAutoHideTool_Control.viewShowStateChange();
			}
			rl_seekbar.setVisibility(View.GONE);
			rl_seekbar_volumn.setVisibility(View.GONE);
		}
		return super.onTouchEvent(event);
	}

	public void setTitle(String mPath)
	{
		// Uses the last path segment as the title, e.g. ".../dir/a.mp4" gives "a.mp4"; a final
		// segment of exactly "live" gets the live title. Any exception, such as a null path, is
		// caught and printed.
		try {
			String fileName = mPath.substring(mPath.lastIndexOf("/") + 1, mPath.length());
			mBaseVideoPlayerBar.setTitle(fileName);
			if(fileName.equals("live")){
				mBaseVideoPlayerBar.setTitle("直播");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void initReceiver()
	{
		// Both the success and the failure action end the photo lock.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("TAKE_PHOTO_OVER");
		intentFilter.addAction("TAKE_PHOTO_FAILTURE");
		registerReceiver(br_VideoPlayer, intentFilter);
	}

	class BroadcastReceiverForVideoPlayer extends BroadcastReceiver
	{
		public BroadcastReceiverForVideoPlayer()
		{

		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// On either photo result, dismisses the lock dialog and allows the next photo.
			if (intent.getAction().equals("TAKE_PHOTO_OVER") || intent.getAction().equals("TAKE_PHOTO_FAILTURE"))
			{

				Logd("---------------TAKE_PHOTO_OVER--- " + intent.getStringExtra("key_string"));
				SharedPreferencesDealRemote.getInstance().getKeyValue("download_by_takePhoto", true);
				lDialog.dismiss();
				allowTakePhoto = true;
			}
		}
	}

	@Override
	protected void initOther()
	{
		// Reads the intent, sets up audio, the receiver object, keep-screen-on and the lock
		// dialog, resolves mPath, then lays out controls for live or non-live mode.
		shareUtils = new ShareSdkUtils(VideoPlayer.this);
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		isLive = getIntent().getBooleanExtra("intent-extra_islive", false);
		curResId = getIntent().getStringExtra("intent-extra_res");
		Logd("---volume------max:" + maxVolume + " ,current:" + currentVolume);

		br_VideoPlayer = new BroadcastReceiverForVideoPlayer();

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		lDialog = new LockDialog(this);

		// Only a placeholder; initVideoPlayer replaces it with a new instance in onResume.
		mVideoPlayer = VideoPlayerFactory.produce(0);
		mPath = getUrl();
		// getUrl returns null unless a subclass overrides it, so the intent extra is the fallback.
		// mPath must be non-null after this, since contains is called on it below.
		if (mPath == null)
		{
			mPath = getIntent().getStringExtra("intent_extra_url");
		}
		Logd("mPath:" + mPath);
		if (!isLive)
		{
			iv_takePhoto.setVisibility(View.GONE);
			iv_plaOrPause.setVisibility(View.GONE);
			iv_plaOrPause2.setVisibility(View.VISIBLE);
			rl_seekbar_time.setVisibility(View.VISIBLE);
			// The share icon is offered only for non-live http URLs.
			if(mPath.contains("http:")){
				mBaseVideoPlayerBar.iv_share.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			rl_live.setVisibility(View.VISIBLE);
			rl_control.setVisibility(View.GONE);
			rl_seekbar_time.setVisibility(View.GONE);
		}
		try {
			// Finds curPos by substring match; the last matching entry wins. Example: paths
			// ".../a.mp4", ".../b.mp4" with mPath "b.mp4" gives curPos 1.
			paths = getIntent().getStringArrayListExtra("intent-extra_playurl_all");
		int i = 0;
		if (paths != null)
		{
			for (String tmp : paths)
			{
				Logd(tmp);
				if (tmp.contains(mPath)){
				curPos = i;
				}
				i++;
			}
		}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// A "live" path hides the time bar; an "rtsp" path keeps it visible but disables seeking.
		if(mPath.contains("live")){
			sb_time.setVisibility(View.GONE);
		}
		if(mPath.contains("rtsp")){
			sb_time.setEnabled(false);
		}
		if (mBaseVideoPlayerBar == null)
		{
			Logd("mBaseVideoPlayerBar is null");
		}
		else
		{
			mAutoHideTool_Top = new AutoHideTool(mBaseVideoPlayerBar);
			mAutoHideTool_Control = new AutoHideTool(rl_control);
			mAutoHideTool_SeekBar = new AutoHideTool(rl_seekbar);
			mAutoHideTool_SeekBar_Volumn = new AutoHideTool(rl_seekbar_volumn);

			// Closes both seek panels when the reported visibility value equals View.GONE.
			rl_control.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
			{

				@Override
				public void onSystemUiVisibilityChange(int visibility)
				{
					Logd("---------visibility--change-------" + visibility);
					if (visibility == View.GONE)
					{
						rl_seekbar.setVisibility(View.GONE);
						rl_seekbar_volumn.setVisibility(View.GONE);
					}
				}
			});
		}
	}


	/**
	 * Opens both bars and toggles the volume panel while hiding the other seek panel, so at most
	 * one of the two panels is open.
	 */
	public void showVolumnRL(View v)
	{
		mAutoHideTool_Top.viewToShow();
		mAutoHideTool_Control.viewToShow();
		mAutoHideTool_SeekBar_Volumn.viewShowStateChange();
		mAutoHideTool_SeekBar.viewToHide();
	}

	/**
	 * set the barActivity which is different from every way to show it's videoList.
	 * @param baseVideoPlayerBar
	 */
	public void setVideoPlayerBar(BaseVideoPlayerBar baseVideoPlayerBar)
	{
		// Stores the bar and wires its share icon to the share flow below.
		mBaseVideoPlayerBar = baseVideoPlayerBar;
		baseVideoPlayerBar.iv_share.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
					ShareEntity = new HashMap<String, String>();
					// The share target is the last path segment of mPath. If a video in the user's
					// list has that file name, its id is used and recorded in ShareEntity;
					// otherwise curResId is used. Example: "clip.mp4" matching id "42" gives
					// fileId "42", ShareEntity {"42":"ResourceType"}, and the true flag.
					String curPathStr = mPath.substring(mPath.lastIndexOf("/") + 1,mPath.length());
					String fileId = "";
					List<ResourceInfo> videoList = UserInfoRecord.getInstance().getResourceVideoList();
						for (ResourceInfo r : videoList) {
							if (r.getFileName().equals(curPathStr)) {
								fileId = r.getId();
								ShareEntity.put(r.getId(), "ResourceType");
								break;
							}
						}
						if (fileId.isEmpty()) {
							fileId = curResId;
						}
				
						// The cached image for the share is the cache directory path plus the file
						// id.
						String fileNamePath = FileSystemManager.getInstance().getFileCacheDirectory() + fileId;
						
					String shareUrl = "http://www.cloud-service.example/cloud-ws/user/share/video/"
							+ UserInfoRecord.getInstance().getLoginUserId() + "/" + fileId + "/" + curPathStr + ".koala";
						if(ShareEntity!=null&&ShareEntity.size() != 0){
							shareUtils.toShareImage(shareUrl, "行车微视分享", fileNamePath,true, ShareEntity, new SharePiazaResponseHandler());
						}else{
							shareUtils.toShareImage(shareUrl, "行车微视分享", fileNamePath,false, ShareEntity, new SharePiazaResponseHandler());					
						}	
			}
		});
	}

	/**
	 * Subclasses return the bar they display.
	 */
	public abstract BaseVideoPlayerBar getBaseVideoPlayerBar();

	@Override
	protected void findWidget()
	{
		mRelativeLayout = (RelativeLayoutListenerMeasure) findViewById(R.id.act_video_player_rlayout_player);
		rlayout_root = (RelativeLayout) findViewById(R.id.act_video_player_rlayout_root);
		rl_live = (RelativeLayout) findViewById(R.id.rl_live);
		pb = (ProgressBar) findViewById(R.id.PB_loading);
		tv_time_current = (TextView) findViewById(R.id.tv_time_current);
		tv_time_total = (TextView) findViewById(R.id.tv_time_total);
		rl_seekbar_time = (RelativeLayout) findViewById(R.id.rl_seekbar_time);
		rl_control = (RelativeLayout) findViewById(R.id.rl_control);
		rl_seekbar = (RelativeLayout) findViewById(R.id.rl_seekbar);
		rl_alpha = (RelativeLayout) findViewById(R.id.rl_alpha);
		rl_seekbar_volumn = (RelativeLayout) findViewById(R.id.rl_seekbar_volumn);
		iv_plaOrPause = (ImageView) findViewById(R.id.iv_plaOrPause);
		iv_plaOrPause2 = (ImageView) findViewById(R.id.iv_plaOrPause2);
		iv_volumn = (ImageView) findViewById(R.id.iv_volumn);

		iv_pre = (ImageView) findViewById(R.id.iv_pre);
		iv_pre.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				mAutoHideTool_Top.viewToShow();
				mAutoHideTool_Control.viewToShow();
				
				// At the first item it only shows a toast. Otherwise it steps back, stops the
				// current player, retitles and builds a new player; initVideoPlayer does not call
				// play, afterChanged does.
				if(curPos<=0){
					Application.showToast("已无视频！");
				}else{
					curPos--;
					mPath = paths.get(curPos);
					Logd("curPos:" + curPos);
					mVideoPlayer.stop();
					setTitle(mPath);
					initVideoPlayer();
					iv_plaOrPause2.setBackgroundResource(R.drawable.selector_devicefunctionbar_imagebtn_stop);
					iv_plaOrPause.setBackgroundResource(R.drawable.selector_devicefunctionbar_imagebtn_stop);
					isPause = false;
				}
			}
		});
		iv_next = (ImageView) findViewById(R.id.iv_next);
		iv_next.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				mAutoHideTool_Top.viewToShow();
				mAutoHideTool_Control.viewToShow();
				
				// curPos only rises when paths exists, so the previous button's curPos<=0 test
				// also covers a null list; here the null check is explicit.
				if(paths==null||curPos>=paths.size()-1){
					Application.showToast("已无视频！");
				}else{
					curPos++;
					mPath = paths.get(curPos);
					Logd("curPos:" + curPos);
					mVideoPlayer.stop();
					setTitle(mPath);
					initVideoPlayer();
					iv_plaOrPause2.setBackgroundResource(R.drawable.selector_devicefunctionbar_imagebtn_stop);
					iv_plaOrPause.setBackgroundResource(R.drawable.selector_devicefunctionbar_imagebtn_stop);
					isPause = false;
				}
			}
		});
		// Stays disabled until afterChanged enables it after the first load.
		iv_plaOrPause2.setEnabled(false);
		iv_plaOrPause2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				clickPlayStatus();
			}
		});
		iv_plaOrPause.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				clickPlayStatus();
			}
		});
		iv_takePhoto = (ImageView) findViewById(R.id.iv_takePhoto);
		iv_takePhoto.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				mAutoHideTool_Top.viewToShow();
				if (!isLive)
				{
					mAutoHideTool_Control.viewToShow();
				}
				// While a photo is pending, further taps only show a toast.
				if (allowTakePhoto)
				{
					allowTakePhoto = false;
					lDialog.setDisplay("锁定中...");
					AmbaDeviceCommand.TakePhotoByUser();
				}
				else
					Application.getInstance().showToast("上次拍照未完成，请稍后再试！");
			}
		});
		sb_alpha = (SeekBar) findViewById(R.id.sb_alpha);
		sb_volumn = (SeekBar) findViewById(R.id.sb_volumn);
		
		
		sb_time = (SeekBar) findViewById(R.id.sb_time);
		sb_time.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				// Progress is in milliseconds, as seekTo takes it.
				mVideoPlayer.seekTo(sb_time.getProgress());
				mVideoPlayer.play();
				
				// Restarts the progress loop after the seek.
				BarHandler.sendEmptyMessage(1);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				// Stops the refresh loop and pauses, so BarHandler does not move the thumb while
				// the user drags it.
				BarHandler.removeMessages(1);
				mVideoPlayer.pause();
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
			}
		});
		
		iv_alpha = (ImageView) findViewById(R.id.iv_alpha);
		
		cb_bright = (CheckBox) findViewById(R.id.cb_bright);
		// The checkbox is set before its listener is attached, so restoring the saved state does
		// not write the preference back.
		if (SharedPreferencesDealRemote.getInstance().getKeyValue("video_add_bright", false)) {
			cb_bright.setChecked(true);
		}
		
		cb_bright.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					SharedPreferencesDealRemote.getInstance().setKeyValue("video_add_bright", true);
					mVideoPlayer.setBrightness(true);
				}else{
					SharedPreferencesDealRemote.getInstance().setKeyValue("video_add_bright", false);
					mVideoPlayer.setBrightness(false);
				}
			}
		});
	}

	/**
	 * Total duration in the same units as getCurrentTime; this default holds until afterChanged
	 * reads the real value.
	 */
	int videoTotalTime = 10000;

	/**
	 * Three-way toggle. Finished: rebuild the player and show the spinner, with seeking re-enabled
	 * unless rtsp. Playing: pause, stop the progress loop, disable seeking. Paused: play and post
	 * a message to restart the loop. The play icon shows while paused, the stop icon while
	 * playing.
	 */
	public void clickPlayStatus()
	{
		mAutoHideTool_Top.viewToShow();
		mAutoHideTool_Control.viewToShow();
		if(isFinish){
			iv_plaOrPause2.setBackgroundResource(R.drawable.selector_devicefunctionbar_imagebtn_stop);
			iv_plaOrPause.setBackgroundResource(R.drawable.selector_devicefunctionbar_imagebtn_stop);
			initVideoPlayer();
			pb.setVisibility(View.VISIBLE);
			if(!mPath.contains("rtsp")){
				sb_time.setEnabled(true);
			}
			isFinish = false;
		}else if (!isPause)
		{
			iv_plaOrPause2.setBackgroundResource(R.drawable.selector_devicefunctionbar_imagebtn_play);
			iv_plaOrPause.setBackgroundResource(R.drawable.selector_devicefunctionbar_imagebtn_play);
			mVideoPlayer.pause();
			isPause = true;
			isFinish = false;
			BarHandler.removeMessages(1);
			sb_time.setEnabled(false);
		}
		else
		{
			iv_plaOrPause2.setBackgroundResource(R.drawable.selector_devicefunctionbar_imagebtn_stop);
			iv_plaOrPause.setBackgroundResource(R.drawable.selector_devicefunctionbar_imagebtn_stop);
			isPause = false;
			isFinish = false;
			mVideoPlayer.play();
			Message msgNew = BarHandler.obtainMessage();
			msgNew.arg1 = mVideoPlayer.getCurrentTime();
			BarHandler.sendMessage(msgNew);
			if(!mPath.contains("rtsp")){
				sb_time.setEnabled(true);
			}
		}
	}

	/**
	 * Builds a new player, marks it live if needed, gives it mPath, puts its view into
	 * mRelativeLayout at full size, and registers this activity as its state listener. Exceptions
	 * are caught without logging.
	 */
	public void initVideoPlayer()
	{
		try
		{
			mVideoPlayer = VideoPlayerFactory.produce(0);
			mVideoPlayer.init(this);

			if (isLive && mVideoPlayer!=null)
			{
				mVideoPlayer.isLive(true);
			}
			mVideoPlayer.setUrl(mPath);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			// Removes the previous player's view so the container holds only the current one.
			mRelativeLayout.removeAllViews();
			mVideoPlayer.setView(mRelativeLayout, layoutParams, null);
			mVideoPlayer.setStateListener(this);

		}
		catch (Exception e)
		{

		}
	}

	@Override
	public void clickBarExit()
	{
		// Stops the player unless playback already finished, then closes the activity.
		if(!isFinish){
		mVideoPlayer.stop();
		Logd("VideoPlayer", "video---------stop");
		}
		finish();
	}

	@Override
	public void clickBarPauseOrPlay()
	{
		// The bar shows whatever state pauseOrPlay returns.
		mBaseVideoPlayerBar.setPauseOrPlayState(mVideoPlayer.pauseOrPlay());
		mAutoHideTool_Top.showDelay();
		mAutoHideTool_Control.showDelay();
	}

	public void clickBarBtn()
	{
		mAutoHideTool_Top.showDelay();
		mAutoHideTool_Control.showDelay();
	}

	@Override
	public boolean isPlay()
	{
		return mVideoPlayer.isplay();
	}

	@Override
	public int getContentViewId()
	{
		return R.layout.act_video_player;
	}

	/**
	 * Subclasses override this to supply the URL; null makes initOther use the intent extra.
	 */
	public String getUrl()
	{
		return null;
	}

	/**
	 * Each message reads the current time, moves the time bar and formats mm:ss. For example,
	 * 125400 gives 125 s and "02:05", and the default total of 10000 gives "00:10". It reposts
	 * itself while playing and within the total. Otherwise, once isFinish is set, it switches the
	 * controls to the finished state.
	 */
	Handler BarHandler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			int mediaPosition = mVideoPlayer.getCurrentTime();
			sb_time.setProgress(mediaPosition);
			int position = mediaPosition / 1000;
			tv_time_current.setText(String.format("%02d:%02d", position / 60, position%60));
			tv_time_total.setText(String.format("%02d:%02d", videoTotalTime / 1000 / 60, videoTotalTime / 1000 % 60));
			// keep refreshing the progress every 100 ms while playing
			if (mVideoPlayer.isplay() && mediaPosition <= videoTotalTime)
			{
				BarHandler.sendEmptyMessageDelayed(1, 100);
			}else{
				if(isFinish){
					finishStatus();
				}		
		  }
		}
	};
	
	/**
	 * Runs on its own thread but only posts one what=1 message to BarHandler. i is reset on every
	 * run, and the handler takes the position from the player rather than from arg1.
	 */
	Runnable updateThread = new Runnable(){
		int i = 0;
		public void run() {
			i=0;
			BaseApplication.Logd(getClass().getCanonicalName(),"startProgressBar/n"+i);
			 Message msg = BarHandler.obtainMessage();
			 msg.what = 1;
			 msg.arg1 = i;
			 i+=1000;
			 BarHandler.sendMessage(msg);
		}		  
	   };

	@Override
	public void onPlayFinished(String lastPlayerFinishedUrl)
	{
		// Only sets the flag; BarHandler applies finishStatus on its next tick once playback
		// stops.
		Logd("----------onPlayFinished------"+ lastPlayerFinishedUrl);
		isFinish=true;
	}
	
	/**
	 * Shows the play icon and disables seeking; for live streams it also disables the play button.
	 */
	public void finishStatus() {
			iv_plaOrPause2.setBackgroundResource(R.drawable.selector_devicefunctionbar_imagebtn_play);
			sb_time.setEnabled(false);
			isFinish = true;
			if(isLive){
				iv_plaOrPause2.setEnabled(false);
			}
	}

	@Override
	public void rePlay() {
		Logd("----------rePlay-----");
	}
	
	/**
	 * Receives the share request's result: a failure is only logged, a success shows a toast.
	 */
	public class SharePiazaResponseHandler extends TextHttpResponseHandler
	{
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
		{
			Logd("----onFailure:" + responseString);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString)
		{
			Logd("----onSuccess:" + responseString);
			Application.showToast("分享成功");
		}

	}
}
