/*
 * Application base class that owns the activity record singleton and registers itself as that
 * record's callback, so subclasses must supply the first-activity and all-closed reactions. It
 * also offers logging helpers and passes each activity-record call straight through to the record.
 */
package com.renvevel.aiproforremote.app;

import android.app.Activity;
import android.util.Log;

public abstract class BaseApplication extends android.app.Application implements ActivityRecord.ActivityRecordCallback{
	final static boolean DEBUG_FLAG = true;
	
	ActivityRecord activityRecord;
	
	// log输出------------------------------------------------------------------------------
	// 以debug级别和给定的tag输出log到控制台
	public static void Logd(String tag,String msg){
		// Only this static debug helper is gated by DEBUG_FLAG; the instance Logd and Loge always
		// write.
		if(DEBUG_FLAG){
			Log.d(tag, msg);
		}
	}

	// 带TAG标记输出error级别的log
	public static void Loge(String tag,String msg){
		Log.e(tag, msg);
	}
	
	// 以类名为TAG输出debug级别的log
	public void Logd(String msg){
		Log.d(getClass().getCanonicalName(), msg);
	}
	
	// onCreate--------------------------------------------------------------------------------
	@Override
	public void onCreate() {
		Loge(getClass().getCanonicalName(), "Oncreate");
		// initMember must run before init, because init calls setRecordCallback on the record that
		// initMember fetches; both finish before super.onCreate.
		initMember();
		init();
		super.onCreate();
	}
	
	void initMember(){
		activityRecord = ActivityRecord.getInstance();
	}
	
	void init(){
		activityRecord.setRecordCallback(this);
	}
	
	// ActivityInfo record--------------------------------------------------------
	public void addActivity(Activity activity, String actName){
		activityRecord.addActivity(activity, actName);
	}
	
	public void deleteActivity(String actName){
		activityRecord.deleteActivity(actName);
	}
	
	public void deleteLastActivity(){
		activityRecord.deleteLastActivity();
	}
	/* 退出所有activity */
	public void exitAllActivity(){
		activityRecord.exitAllActivity();
	}
	public Activity getLastActivity(){
		return activityRecord.getLastActivity();
	}
	public String getLastActivityName(){
		return activityRecord.getLastActivityName();
	}

}
