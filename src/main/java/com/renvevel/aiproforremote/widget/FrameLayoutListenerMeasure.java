/*
 * A FrameLayout that tells a RelativeMeasureUpdateInt listener when its size changes. On each
 * onMeasure it compares getWidth() and getHeight() with the cached width and height, and it calls
 * viewInvalidate only when either one differs.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.appinterface.RelativeMeasureUpdateInt;

/* 
 * 监听onMeasure 事件，通过RelativeMeasureUpdateInt 接口通知尺寸变化
 * */
public class FrameLayoutListenerMeasure extends FrameLayout {
	
	public void Logd(String msg){
		Application.Logd(getClass().getCanonicalName(), msg);
	}

	/**
	 * Both start at 0, so the first non-zero laid-out size counts as a change.
	 */
	int width,height;
	RelativeMeasureUpdateInt relativeMeasureUpdateInt;
	
	public FrameLayoutListenerMeasure(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FrameLayoutListenerMeasure(Context context){
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// getWidth and getHeight give the size from the previous layout, not the size just
		// measured, so a change is reported on the measure pass after the layout that produced it.
		if(getWidth()!=width  || getHeight() != height){
			Logd("141227 - onMeasure - w = "+ getWidth()+ " h = "+ getHeight()+ " relativeMeasureUpdateInt = "+ relativeMeasureUpdateInt);
			// The cache is updated even with no listener set, so a listener added later is not
			// told the current size until it changes again.
			this.width = getWidth();
			this.height = getHeight();
			if(relativeMeasureUpdateInt!=null)
				relativeMeasureUpdateInt.viewInvalidate(width, height);
		}
	}

	public RelativeMeasureUpdateInt getRelativeMeasureUpdateInt() {
		return relativeMeasureUpdateInt;
	}

	public void setRelativeMeasureUpdateInt(
			RelativeMeasureUpdateInt relativeMeasureUpdateInt) {
		Logd("141227 - setRelativeMeasureUpdateInt - relativeMeasureUpdateInt = "+ relativeMeasureUpdateInt);
		this.relativeMeasureUpdateInt = relativeMeasureUpdateInt;
	}

	
}
