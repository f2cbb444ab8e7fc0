package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for pages of zoomable images. A two-finger zoom on a PhotoView page can hand the pager
 * a pointer index it no longer tracks, and ViewPager then throws IllegalArgumentException; such an
 * event is not intercepted, so the page keeps the gesture.
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false leaves this one event with the child page. Later events are
			// intercepted as usual.
			return false;
		}
	}
}
