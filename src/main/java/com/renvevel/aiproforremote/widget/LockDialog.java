/*
 * Shows a title-less dialog with one tip text, centred and drawn at 60% window alpha; setDisplay
 * sets the text, applies the window attributes and shows the dialog in one call.
 */
package com.renvevel.aiproforremote.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.renvevel.aiproforremote.unistrong.R;

public class LockDialog extends Dialog {
	private Window window = null;
	private TextView tv_tip;
	private Button b1;

	public LockDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(true);
		setContentView(R.layout.dialog_lock);
		tv_tip = (TextView) this.findViewById(R.id.tv_tip);
	}

	/**
	 * IsCanCel decides whether the dialog can be cancelled; the one-argument constructor always
	 * makes it cancelable.
	 */
	public LockDialog(Context context, boolean IsCanCel) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (IsCanCel) {
			setCancelable(true);
		} else {
			setCancelable(false);
		}
		setContentView(R.layout.dialog_lock);
		tv_tip = (TextView) this.findViewById(R.id.tv_tip);
	}

	public void setDisplay(String strDisplay) {
		tv_tip.setText(strDisplay);
		setProperty();
		show();
	}

	public void setProperty() {
		window = this.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = 0;
		// Window alpha 0.6 makes the whole dialog, contents included, 60% opaque.
		wl.alpha = 0.6f;
		wl.gravity = Gravity.CENTER;
		this.window.setAttributes(wl);
	}
}
