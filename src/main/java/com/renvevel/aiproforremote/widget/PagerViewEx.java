/*
 * A ViewPager that passes every touch to the pager but reports an up as not handled when no move
 * came since the last up, so a tap without a drag is not claimed. It also logs the intercept and
 * touch actions.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.renvevel.aiproforremote.app.Application;

public class PagerViewEx extends ViewPager{
	public final static String TAG = "Aipro-PageViewEx";
	public void Logd(String s){Application.Logd(TAG,s);};
	int mDownX;
	int mDownY;
	/**
	 * Set by any move and cleared by the next up that follows a move.
	 */
	boolean mbIsChange;

	public PagerViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PagerViewEx(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		Logd("150310 - onInterceptTouchEvent -- arg0.action = " + arg0.getAction());
		return super.onInterceptTouchEvent(arg0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		// super runs first, so the pager sees every event, including an up that is then reported
		// as false.
		boolean b = super.onTouchEvent(arg0);

		// An UP without a preceding MOVE is reported as not handled
		switch (arg0.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			mbIsChange = true;
			break;
		case MotionEvent.ACTION_UP:
			if(mbIsChange == false){
				return false;
			}
			mbIsChange = false;
			break;
		default:
			break;
		}

		Logd("15031016 - onTouchEvent - arg0.action = " + arg0.getAction() + "b = " + b);
		return b;
	}
}
