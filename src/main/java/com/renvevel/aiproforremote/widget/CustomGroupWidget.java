package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.appinterface.OnGetClassObjectInt;

/**
 * Base of the composite widgets. Construction runs a fixed order: initAttributeSet, inflating
 * getViewsId() into this frame, initMember, findWidget, initWidget, setBtnOnListener. The
 * subclass constructors run after all of it, as do the initializers of subclass fields.
 */
public abstract class CustomGroupWidget extends FrameLayout implements OnGetClassObjectInt {

	protected Context context;

	/**
	 * The tag is the runtime subclass name, so each widget logs under its own class.
	 */
	public void Logd(String msg){
		Application.Logd(getClass().getCanonicalName(), msg);
	}

	public void Loge(String msg){
		Application.Loge(getClass().getCanonicalName(), msg);
	}

	public CustomGroupWidget(Context context) {
		super(context);
		init(context, null);
	}

	public CustomGroupWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * The hooks run during the superclass constructor call. A value a hook stores in a subclass
	 * field that has an initializer is overwritten afterwards.
	 */
	private void init(Context context, AttributeSet attrs){
		this.context = context;
		// attrs is null for widgets made in code; the attributes then read as their defaults.
		initAttributeSet(context, attrs);
		// Attached with attachToRoot true, so the layout's root becomes a child of this frame.
		// That lets findWidget look views up from this.
		LayoutInflater.from(context).inflate(getViewsId(), this, true);
		initMember();
		findWidget();
		initWidget();
		setBtnOnListener();
	}

	/** Layout inflated into this widget. */
	protected abstract int getViewsId();

	/** Looks up the views of the inflated layout. */
	protected abstract void findWidget();

	protected void initAttributeSet(Context context, AttributeSet attrs) {
	}

	protected void initMember() {
	}

	protected void initWidget() {
	}

	protected void setBtnOnListener() {
	}
}
