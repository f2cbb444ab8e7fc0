/*
 * Video player screen that reads a live flag, a title and a play URL from the launching intent and
 * plugs a CloudLivePlayerBar into the VideoPlayer base. initWidget adds the bar across the top of
 * rlayout_root and registers it, and initVideoPlayer passes the live flag on to mVideoPlayer. The
 * base class gets the URL and the bar back through getUrl and getBaseVideoPlayerBar.
 */
package com.renvevel.aiproforremote.activity;

import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.renvevel.aiproforremote.widget.BaseVideoPlayerBar;
import com.renvevel.aiproforremote.widget.CloudLivePlayerBar;

public class MoboPlayerAct extends VideoPlayer {
    private String title;
    private boolean bIsLive;
	ProgressBar pb;
	CloudLivePlayerBar mCloudLivePlayerBar;
	
	private String playUrl;
	
	@Override
	public void initVideoPlayer() {
		super.initVideoPlayer();
		mVideoPlayer.isLive(bIsLive);
	}
	
	@Override
	protected void initMember() {
		super.initMember();
		// Missing extras leave bIsLive false and title and playUrl null.
		bIsLive = getIntent().getBooleanExtra("intent-extra_islive", false);
		title = getIntent().getStringExtra("intent-extra_playfilename");
		playUrl=getIntent().getStringExtra("intent-extra_playurl");
		Logd("bIsLive:" + bIsLive);	
	}
	
	@Override
	public void initWidget() {
		mCloudLivePlayerBar = new CloudLivePlayerBar(this);
		RelativeLayout.LayoutParams layoutParams =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlayout_root.addView(mCloudLivePlayerBar,layoutParams);
		setVideoPlayerBar();
	}
		
	@Override
	protected void initOther() {
		// The title is set to the play URL, not the file name extra, before the base initOther
		// runs.
		setTitle(playUrl);
		super.initOther();
	}
	
	public void setVideoPlayerBar()
	{
		// Gives the bar to the base class and makes this activity the target of its callbacks.
		super.setVideoPlayerBar(mCloudLivePlayerBar);
		mCloudLivePlayerBar.setResponse(this);
	}

	@Override
	public String getUrl() {
		return playUrl;
	}

	@Override
	public BaseVideoPlayerBar getBaseVideoPlayerBar() {
		return mCloudLivePlayerBar;
	}

	@Override
	public Object getClassInstance() {
		return this;
	}
}
