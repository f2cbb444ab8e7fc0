/*
 * Bottom-anchored dialog holding a share text view. setDisplay docks the window at the screen
 * bottom with no dimming and full opacity, then shows it.
 */
package com.renvevel.aiproforremote.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.unistrong.R;

/**
 * 
 * 底部分享框
 * @ClassName:BottomDialog
 * 
 */
public class BottomDialog extends Dialog
{

	private TextView tv_share;
	private Window window = null;

	public BottomDialog(final Context context)
	{
		super(context);
		// Must come before setContentView, since window features can only be requested before
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(true);
		setContentView(R.layout.bottom_dialog);
		tv_share = (TextView) this.findViewById(R.id.tv_share);
		tv_share.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View arg0)
			{
				Application.showToast("hello");

			}
		});
	}

	public void setDisplay(String text)
	{
		setProperty();
		this.show();
	}

	public void setProperty()
	{
		window = this.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.alpha = 1.0f;
		// A dim amount of zero leaves the screen behind the dialog at full brightness.
		wl.dimAmount = 0.0f;
		wl.gravity = Gravity.BOTTOM;
		window.setAttributes(wl);
	}

}
