/*
 * Shows a tip image and text over its parent, then hides itself two seconds later. Construction
 * inflates the layout, finds the image and text views and starts hidden. Each showTip variant sets
 * any content it is given, cancels the pending hide, shows the view and posts a new hide.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevel.aiproforremote.unistrong.R;

public class AutoHideTip extends FrameLayout{

	public static final int AUTOHIDE_TIME = 2000;
	
	ImageView mIVTipImage;
	TextView mTVTipText;
	
	/**
	 * Created with no Looper argument, so the hide runs on the thread that built the view.
	 */
	Handler mHanlder;
	AutoHideRunnable mAutoHideRunnable;
	
	public AutoHideTip(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AutoHideTip(Context context) {
		super(context);
		init();
	}
	
	public void init(){
		initMember();
		setViews();
		findWidget();
		initOther();
	}
	
	void initMember(){
		mHanlder = new Handler();
		mAutoHideRunnable = new AutoHideRunnable();
	}
	
	void setViews(){
		// Inflated with a null root, so the layout's own layout_ attributes are dropped and
		// addView applies default parameters.
		View v = LayoutInflater.from(getContext()).inflate(R.layout.autohidetip_layout, null);
		this.addView(v);
	}
	
	private void findWidget(){
		mIVTipImage = (ImageView)findViewById(R.id.autohidetip_layout_iv_tipimage);
		mTVTipText = (TextView)findViewById(R.id.autohidetip_layout_tv_tip);
	}
	
	private void initOther(){
		this.setVisibility(View.GONE);
	}
	
	public void showTip(){
		// Cancelling first lets repeated calls extend the display: calls at 0 ms and 1500 ms hide
		// the tip at 3500 ms, not at 2000 ms.
		mHanlder.removeCallbacks(mAutoHideRunnable);
		setVisibility(View.VISIBLE);
		mHanlder.postDelayed(mAutoHideRunnable, AUTOHIDE_TIME);
	}
	
	public void showTip(int imageId, int textId){
		mIVTipImage.setImageResource(imageId);
		mTVTipText.setText(textId);
		mHanlder.removeCallbacks(mAutoHideRunnable);
		setVisibility(View.VISIBLE);
		mHanlder.postDelayed(mAutoHideRunnable, AUTOHIDE_TIME);
	}
	
	public void showTip(String text){
		mTVTipText.setText(text);
		mHanlder.removeCallbacks(mAutoHideRunnable);
		setVisibility(View.VISIBLE);
		mHanlder.postDelayed(mAutoHideRunnable, AUTOHIDE_TIME);
	}
	public void showTip(int textId){
		mTVTipText.setText(textId);
		mHanlder.removeCallbacks(mAutoHideRunnable);
		setVisibility(View.VISIBLE);
		mHanlder.postDelayed(mAutoHideRunnable, AUTOHIDE_TIME);
	}
	

	/**
	 * Posts no hide, so the tip stays until something else hides it.
	 */
	public void showTipNoHide(int textId) { 
	  mTVTipText.setText(textId); 
	  this.setVisibility(View.VISIBLE); 
	  }
	 
	
	private class AutoHideRunnable implements Runnable{

		public void run() {
			setVisibility(View.GONE);
		}
		
	}

}
