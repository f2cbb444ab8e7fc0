/*
 * Shows and hides one view and hides it after a delay, using a Handler message. That Handler is
 * bound to the Looper of the thread that builds the tool. Every method that schedules a hide after
 * construction first removes any pending hide, so at most one is queued and each call restarts the
 * countdown. Only the one-argument constructor schedules a hide at start, and only when the view
 * is already visible.
 */
package com.renvevel.aiproforremote.function;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.renvevel.aiproforremote.app.Application;

/**************************************************
 **
 **
 **包含成员：
 **1：成员initMember();
 **2：定时器AutoHideHandler,用以隐藏视图;
 **3：方法：viewShowAlway();视图常驻显示;
 **4: 方法：viewToShow();视图显示4秒后隐藏;
 **5： 方法：viewToHide();视图直接隐藏;
 **6： 方法：viewShowStateChange();视图隐藏状态转换,若要显示，默认4秒后隐藏;
 ***************************************************/
public class AutoHideTool {
	public void Logd(String msg) {
		Application.Logd(TAG, msg);
	}
	
	final static String TAG = "Aipro-AutoHideTool"; // 打印log所需要的标签	
	final static int MSG_AUTOHIDE = 1;
	/**
	 * Default delay of 4000 ms, so four seconds.
	 */
	final static int DEFAULT_AUTO_HIDE_TIME = 4000;
	
	AutoHideHandler mAutoHideHandler;
	View mView;
	int mAutoHideTime;
	
	public AutoHideTool(View v){
		mView = v;
		mAutoHideTime = DEFAULT_AUTO_HIDE_TIME; 
		initMember();
		// The two-argument constructor skips this step, so a view that starts visible stays shown
		// until viewToShow or showDelay is called.
		if(v.getVisibility() == View.VISIBLE){
			Message msg = mAutoHideHandler.obtainMessage(MSG_AUTOHIDE);
			mAutoHideHandler.sendMessageDelayed(msg, mAutoHideTime);
		}
	}
	
	/**************************************************
	 **
	 ** 
	 **@param: 传入视图，和其自动隐藏的时间
	 **
	 ***************************************************/
	public AutoHideTool(View v,int iAutoHideTime){
		mView = v;
		mAutoHideTime = iAutoHideTime; 
		initMember();
	}
	
	/**************************************************
	 **
	 **
	 ** 初始化变量
	 ***************************************************/
	public void initMember(){
		mAutoHideHandler = new AutoHideHandler();
	}
	
	
	
	/**************************************************
	 **
	 **
	 ** View隐藏
	 ***************************************************/
	public void viewToHide(){
		// Drops the pending hide so it cannot fire after a later show.
		mAutoHideHandler.removeMessages(MSG_AUTOHIDE);
		mView.setVisibility(View.GONE);
	}
	
	/**************************************************
	 **
	 **
	 ** View一直显示
	 ***************************************************/
	public void viewShowAlway(){
		// Cancelling the pending hide is what keeps the view shown indefinitely.
		mAutoHideHandler.removeMessages(MSG_AUTOHIDE);
		mView.setVisibility(View.VISIBLE);
	}
	
	/**************************************************
	 **
	 **
	 ** View显示
	 ***************************************************/
	public void viewToShow(){
		mView.setVisibility(View.VISIBLE);
		// Remove, then send restarts the countdown. With the default delay, calls at 0 s and 3 s
		// hide the view at 7 s, not at 4 s.
		mAutoHideHandler.removeMessages(MSG_AUTOHIDE);
		Message msg = mAutoHideHandler.obtainMessage(MSG_AUTOHIDE);
		mAutoHideHandler.sendMessageDelayed(msg, mAutoHideTime);
	}
	
	/**************************************************
	 **
	 **@return: true  --- 显示
	 **			false --- 隐藏 
	 ** View显示的状态修改
	 ***************************************************/
	public boolean viewShowStateChange(){
		boolean iState ;
		// Returns the new state: false when the view was hidden, true when it was shown.
		if(mView.getVisibility() == View.VISIBLE)
		{//原为显示,转态为隐藏.
			viewToHide();
			iState = false;
		}
		else
		{//原为隐藏,转态为显示.
			viewToShow();
			iState = true;
		}
		return iState;
	}
	
	/**************************************************
	 **
	 ** View显示-延时后隐藏
	 ***************************************************/
	public void showDelay(){
		// Leaves visibility as it is and only restarts the hide countdown.
		mAutoHideHandler.removeMessages(MSG_AUTOHIDE);
		Message msg = mAutoHideHandler.obtainMessage(MSG_AUTOHIDE);
		mAutoHideHandler.sendMessageDelayed(msg, mAutoHideTime);
	}
	
	//Handler
	class AutoHideHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			// Any other message code is ignored.
			switch(msg.what){
				case MSG_AUTOHIDE:
					mView.setVisibility(View.GONE);
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	}
}
