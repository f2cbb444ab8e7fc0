/*
 * Keeps one process-wide, insertion-ordered list of open activities behind a single lazily built
 * instance. Each entry is a map holding the Activity object and a name string, and the newest
 * entry is the last one. Callers add an entry when an activity is created and remove it by name
 * when it is destroyed. An optional callback is told just before the first entry goes into an
 * empty list, and after deleteActivity or exitAllActivity leaves the list empty.
 */
package com.renvevel.aiproforremote.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ActivityRecord {
	public void Logd(String msg){
		Application.Logd(getClass().getCanonicalName(),msg);
	}
	
	private static final String KEY_ACTIVITY_OBJECT = "ActivityObject";
	private static final String KEY_ACTIVITY_NAME = "ActivityName";

	/* 用于记录当前已经开启的activity */
	private static ArrayList<HashMap<String, Object>> activityInfoList;

	/* 持有唯一的实例 */
	private static class ActivityRecordProduce {
		/**
		 * The holder class is loaded only on the first getInstance call, so the single instance,
		 * and the list its constructor creates, come into being then.
		 */
		public static ActivityRecord instance = new ActivityRecord();
	}

	ActivityRecordCallback activityRecordCallback;

	public interface ActivityRecordCallback {
		void addFirstActivity();
		void callActivityEmpty();
	}

	public static ActivityRecord getInstance() {
		return ActivityRecordProduce.instance;
	}

	private ActivityRecord() {
		init();
	}

	private void init() {
		// The list field is static but is assigned here, in the private constructor, so it exists
		// only once the instance has been created.
		activityInfoList = new ArrayList<HashMap<String, Object>>();
	}

	public void addActivity(Activity activity, String actName) {
		if(activityInfoList.size() == 0 && activityRecordCallback != null){
			activityRecordCallback.addFirstActivity();
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(KEY_ACTIVITY_OBJECT, activity);
		map.put(KEY_ACTIVITY_NAME, actName);
		activityInfoList.add(map);
	}

	public void deleteActivity(String actName) {
		// Removes only the first entry whose name matches, so with two entries named "A" one
		// remains; actName must not be null, since equals is called on it.
		for (int i = 0; i < activityInfoList.size(); i++) {
			Map<String, Object> map = activityInfoList.get(i);
			String actNameInList = (String) map.get(KEY_ACTIVITY_NAME);
			if (actName.equals(actNameInList)) {
				activityInfoList.remove(i);
				break;
			}
		}
		if(activityInfoList.size() == 0){
			callActivityEmpty();
		}
	}

	public void deleteLastActivity() {
		if (activityInfoList.size() > 0) {
			activityInfoList.remove(activityInfoList.size() - 1);
		}
	}

	/* 退出所有activity */
	public void exitAllActivity() {
		for (int i = 0; i < activityInfoList.size(); i++) {
			Map<String, Object> map = activityInfoList.get(i);
			Activity act = (Activity) map.get(KEY_ACTIVITY_OBJECT);
			act.finish();
		}
		activityInfoList.clear();
		callActivityEmpty();
	}

	public Activity getLastActivity() {
		return activityInfoList.size() > 0 ? (Activity) activityInfoList
				.get(activityInfoList.size() - 1).get(KEY_ACTIVITY_OBJECT)
				: null;
	}

	public String getLastActivityName() {
		return activityInfoList.size() > 0 ? (String) activityInfoList.get(
				activityInfoList.size() - 1).get(KEY_ACTIVITY_NAME) : "";
	}

	public void setRecordCallback(ActivityRecordCallback activityRecordCallback) {
		this.activityRecordCallback = activityRecordCallback;
	}

	private void callActivityEmpty() {
		if (activityRecordCallback != null) {
			activityRecordCallback.callActivityEmpty();
		}
	}

}
