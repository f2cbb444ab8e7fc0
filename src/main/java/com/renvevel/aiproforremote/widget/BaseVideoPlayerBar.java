/*
 * Provides a video player bar with a title, a clock, an exit button and a pause/play toggle, with
 * the layout supplied by each subclass. Each constructor runs the subclass hook initMemeber,
 * inflates getViewId() into this frame, binds the child views and wires both buttons. The buttons
 * forward taps to the BaseVideoPlayerBarInt set through setResponse, which must be set before
 * either button is tapped. The clock refreshes when the title is set and on each system UI
 * visibility change.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevel.aiproforremote.appinterface.BaseVideoPlayerBarInt;
import com.renvevel.aiproforremote.unistrong.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseVideoPlayerBar extends FrameLayout{
	
	TextView mTVTitle;
	ImageButton mImageBtnExit;
	ToggleImageButton mToggleImageBtnPauseOrPlay;
	TextView mTVTime;
	public ImageView iv_share;
	BaseVideoPlayerBarInt mBaseVideoPlayerBarInt;
	
	public BaseVideoPlayerBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initMemeber();
		try {
			addView();
		} catch (Exception e) {
			e.printStackTrace();
		}
		findWidget();
		setOnClickListener();
		initOther();
	}

	public BaseVideoPlayerBar(Context context) {
		super(context);
		initMemeber();
		try {
			addView();
		} catch (Exception e) {
			e.printStackTrace();
		}
		findWidget();
		setOnClickListener();
		initOther();
	}
	
	public void setResponse(BaseVideoPlayerBarInt baseVideoPlayerBarInt){
		mBaseVideoPlayerBarInt = baseVideoPlayerBarInt;
	}
	
	public void setTitle(String title) throws Exception{
		mTVTitle.setText(title);
		// Setting a title also refreshes the clock, so the bar shows the current time whenever it
		// is retitled.
		setTime();
	}
	
	public void findWidget(){
		mTVTitle = (TextView)findViewById(R.id.videoplayerbar_tv_title); 
		mImageBtnExit = (ImageButton)findViewById(R.id.videoplayerbar_imagebtn_exit);
		mToggleImageBtnPauseOrPlay = (ToggleImageButton)findViewById(R.id.videoplayerbar_toggleimagebtn_pauseorplay);
		mTVTime = (TextView)findViewById(R.id.videoplayerbar_tv_time);
		iv_share = (ImageView)findViewById(R.id.videoplayerbar_iv_share);
	}
	
	public void initOther(){
		setOnSystemUiVisibilityChangeListener(new OnSystemUiVisibilityChangeListener() {
			public void onSystemUiVisibilityChange(int visibility) {
				setTime();
			}
		});
	}
	
	public void setOnClickListener(){
		mImageBtnExit.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				mBaseVideoPlayerBarInt.clickBarExit();
			}
		});
		mToggleImageBtnPauseOrPlay.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				mBaseVideoPlayerBarInt.clickBarPauseOrPlay();
			}
		});
	}
	
	public void setTime(){
		// "hh" is the 12-hour field and no AM/PM marker is added, so 14:05 shows as 02:05.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("hh:mm");
		String date = sDateFormat.format(new Date());
		mTVTime.setText(date);
	}
	
	public void setPauseOrPlayState(boolean state){
		mToggleImageBtnPauseOrPlay.setState(state);
	}
	
	void addView() throws Exception{
		LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
		// Inflated with a null root, so the layout's root layout_ attributes are dropped and
		// addView applies default frame parameters.
		View v = mLayoutInflater.inflate(getViewId(), null);
		addView(v);
	}
	
	abstract public int getViewId();
	
	/**
	 * Called from this superclass constructor before the subclass's own field initializers run, so
	 * a subclass field with an initializer would overwrite whatever this hook assigns.
	 */
	abstract public void initMemeber();
}
