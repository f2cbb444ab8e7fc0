/*
 * Holds one parsed camera response as a flat set of public fields that JsonParse fills key by key.
 * The sub-objects for device info, media info, current settings and the option list start out
 * null. The Create methods build them once a msg_id or param needs them, so any field whose key
 * was absent stays null or zero. printfObject and the print methods only write the held values to
 * the debug log through BaseApplication.
 */
package com.renvevel.aiproforremote.ambajson;

import com.renvevel.aiproforremote.app.BaseApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AmbaJsonObject implements Serializable 
{
	private static final String TAG = "Aipro-AmbaJsonObject";
	/**
	 * Value of the response's "rval" key.
	 */
	public int mReturnValue;
	public int mMsgId;
	/**
	 * Filled only for the get-file and get-thumb msg ids; a media-info size goes to
	 * mAmbaMediaInfo.mSize instead.
	 */
	public int mSize;
	public String mstrType;
	public String mstrParam;
	/**
	 * Numeric param for the space, start-session and record-time replies and the put_file_complete
	 * notification; every other scalar param lands in mstrParam.
	 */
	public int miParam;
	public String mSetable;
	public String mReadOnly;
	public AmbaSetValue mAmbaSetValue;
	public AmbaDeviceInfo mAmbaDeviceInfo;
	public String mPwd;
	/**
	 * Each map holds exactly two keys, file_name and file_time, built from one entry of the
	 * "listing" array.
	 */
	public List<Map<String, Object>> mFileList;
	public String mMd5sum;
	public int mRemSize;
	public String mPermission;
	public List<String> mStrOptionList;
	public AmbaMediaInfo mAmbaMediaInfo;
	/**
	 * Value of the "bytes sent" pair in a get_file_complete notification.
	 */
	public int mNotificationBytessent;
	public String mNotificationMd5sum;

	private static void Logd(String msg) {
		BaseApplication.Logd(TAG, msg);
	}

	/**
	 * A non-static inner class, so an instance needs an enclosing AmbaJsonObject;
	 * CreateAmbaDeviceInfo supplies it.
	 */
	public class AmbaDeviceInfo 
	{
		public String mBrand;
		public String mSN;
		public String mModel;
		public String mApiVer;
		public String mFwVer;
		public String mAppType;
		public String mLogo;
		
		public void print (){
			Logd("mBrand =  mModel = " + mModel + " mApiVer = " + mApiVer + " mFwVer = " + mFwVer + " mAppType = " + mAppType + " mLogo = " + mLogo);
		}
	}
	
	public class AmbaMediaInfo
	{
		public String mThumbFile;
		public int mSize;
		public String mDate;
		public String mResolution;
		public String mDuration;
		public String mMediaType;
	}

	/**
	 * Does nothing when no current-settings array has been parsed.
	 */
	public void printfObject() {
		if (this.mAmbaSetValue != null) {
			this.mAmbaSetValue.print();
		}
	}
	
	/**
	 * Raw string values from the current-settings array; dual_streaming is stored in mStreamType
	 * and apk_edog in mEdog.
	 */
	public class AmbaSetValue implements Serializable 
	{
		public String mAppStatus;
		public String mCameraClock;
		public String mMultiChannel;
		public String mPhotoCaptureMode;
		public String mPhotoQuality;
		public String mPhotoStamp;
		public String mStdDefVideo;
		public String mStreamType;
		public String mPhotoLog;
		public String mPhotoLogInterval;
		public String mVideoLog;
		public String mVideoLogInterval;
		public String mVideoLogDuration;
		
		public String mTimelapsePhoto;
		public String mTimelapsePhotoInterval;
		
		public String mVideoQuality;
		public String mVideoResolution;
		public String mVideoStamp;
		public String mVideoWDR;
		public String mStreamWhileRecord;
		public String mExtGPS;
		
		public String mPhotoSize;

		public String mEventDir;
		public String mEdog;
		
		public void print (){
			Logd("mAppStatus =  mCameraClock = " + mCameraClock + " mPhotoQuality = " + mPhotoQuality + " mPhotoStamp = " + mPhotoStamp +
					 " mStdDefVideo = " + mStdDefVideo + " mStreamType = " + mStreamType + " mVideoQuality = "+ mVideoQuality + " mStreamWhileRecord = " + mStreamWhileRecord +
					 " mVideoResolution = " + mVideoResolution + " mVideoWDR = " + mVideoWDR + " mVideoStamp = " + mVideoStamp + " mExtGPS = "+ mExtGPS + " mTypeDir = " + mEventDir);
		}
	}
	
	/**
	 * Replaces any earlier holder, dropping values it held.
	 */
	public  void CreateAmbaSetValue()
	{
		mAmbaSetValue = new AmbaSetValue();
	}
	
	public void CreateAmbaDeviceInfo()
	{
		mAmbaDeviceInfo = new AmbaDeviceInfo();
	}
	
	public void CreateAmbaMediaInfo()
	{
		mAmbaMediaInfo = new AmbaMediaInfo();
	}
	
	/**
	 * Must run before any "options" value is appended, since the parser adds to this list without
	 * creating it.
	 */
	public void CreateAmbaOptionList()
	{
		mStrOptionList = new ArrayList<String>();
	}
}
