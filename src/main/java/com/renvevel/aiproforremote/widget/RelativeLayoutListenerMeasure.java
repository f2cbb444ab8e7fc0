package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.appinterface.RelativeMeasureUpdateInt;

/*
 * RelativeLayout twin of FrameLayoutListenerMeasure: listens to onMeasure and reports size
 * changes through RelativeMeasureUpdateInt, by the same rule.
 * */
public class RelativeLayoutListenerMeasure extends RelativeLayout {

	public void Logd(String msg){
		Application.Logd(getClass().getCanonicalName(), msg);
	}

	/**
	 * Both start at 0. Before the first layout getWidth and getHeight also read 0, so nothing is
	 * reported until a real size exists.
	 */
	int width,height;
	RelativeMeasureUpdateInt relativeMeasureUpdateInt;

	public RelativeLayoutListenerMeasure(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RelativeLayoutListenerMeasure(Context context){
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getWidth and getHeight give the size from the last layout, not the one just measured.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Only a change of the last layout size is reported; the new size is recorded even with
		// no listener set.
		if(getWidth()!=width  || getHeight() != height){
			this.width = getWidth();
			this.height = getHeight();
			// The listener receives exactly the values just stored in width and height.
			if(relativeMeasureUpdateInt!=null)
				relativeMeasureUpdateInt.viewInvalidate(width, height);
		}
	}

	public void setRelativeMeasureUpdateInt(
			RelativeMeasureUpdateInt relativeMeasureUpdateInt) {
		this.relativeMeasureUpdateInt = relativeMeasureUpdateInt;
	}
}
