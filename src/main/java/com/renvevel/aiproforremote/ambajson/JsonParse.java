/*
 * Turns one JSON reply string from the camera into an AmbaJsonObject by streaming through it with
 * Gson's JsonReader instead of binding it to a class. getAmbaResponseJsonObject walks the
 * top-level keys in the order they appear. msg_id both fills a field and decides which holder
 * object gets created. How param and size are read depends on the msg_id, and for notifications
 * the type, read before them. Unknown keys are skipped, so extra fields in a reply are tolerated.
 */
package com.renvevel.aiproforremote.ambajson;

import com.renvevel.aiproforremote.app.BaseApplication;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonParse 
{
	private static final String TAG = "Aipro-JsonParse";
	private static void Logd(String msg) {
		BaseApplication.Logd(TAG, msg);
	}
	private static void Loge(String msg) {
		BaseApplication.Loge(TAG, msg);
	}
	
	/**
	 * Always returns an object; an IOException from the reader, including malformed JSON, is
	 * logged and the fields filled before it stay set. Because keys are handled in arrival order,
	 * msg_id and type must precede param, size, options and the device or media keys for those
	 * values to land in the intended place.
	 */
	public static AmbaJsonObject getAmbaResponseJsonObject(String strJsonContent)
	{
		AmbaJsonObject mAmbaJsonData = new AmbaJsonObject();
		JsonReader mJsonReader= new JsonReader(new StringReader(strJsonContent));
		
		try {
			// The reply must be a single JSON object; its closing brace is consumed in the finally
			// block.
			mJsonReader.beginObject();
			while(mJsonReader.hasNext()){
				String strName = mJsonReader.nextName();
				if (strName.equals("rval")){
					mAmbaJsonData.mReturnValue = mJsonReader.nextInt();
				} else if (strName.equals("msg_id")){
					mAmbaJsonData.mMsgId = mJsonReader.nextInt();

					// Only these three ids create a holder; the brand, thumb_file and options
					// branches below write into it and depend on this having run.
					if (mAmbaJsonData.mMsgId == AmbaJsonCommand.MSGID_AMBA_GET_DEVICEINFO){
						//according to cmd msg_id to Create the instance for object
						mAmbaJsonData.CreateAmbaDeviceInfo();
					} else if (mAmbaJsonData.mMsgId == AmbaJsonCommand.MSGID_AMBA_GET_MEDIAINFO) {
						mAmbaJsonData.CreateAmbaMediaInfo();
					} else if (mAmbaJsonData.mMsgId == AmbaJsonCommand.MSGID_AMBA_GET_SINGLE_SETTING_OPTIONS){
						mAmbaJsonData.CreateAmbaOptionList();
					}
				} else if (strName.equals("type")){
					mAmbaJsonData.mstrType = mJsonReader.nextString();
				} else if (strName.equals("param")){
					if (mAmbaJsonData.mMsgId == AmbaJsonCommand.MSGID_AMBA_GET_ALL_CURRENT_SETTINGS) {
						//eg for { "param": [{"app_status":"idle" } ,{"camera_clock":"2015-09-10 15:36:27"},{"multi_channel":"back"},{"photo_capture_mode":"normal"},{"photo_quality":"super"},
						//{"photo_stamp":"on"},{"std_def_video":"off"},{"dual_streaming":"off"} ] , "msg_id": 3, "rval": 0 }
						mJsonReader.beginArray();
						mAmbaJsonData.CreateAmbaSetValue();
						// Each array element is an object with one name/value pair; the name picks
						// a settings field, and names not listed are read and ignored.
						while (mJsonReader.hasNext())
						{
							// Exactly one pair is read per element, and endObject below expects
							// the object to close right after it.
							mJsonReader.beginObject();
							String tempName = mJsonReader.nextName();
							String tempValue = mJsonReader.nextString();
							if (tempName.equals("app_status")){
								mAmbaJsonData.mAmbaSetValue.mAppStatus = tempValue;
							} else if (tempName.equals("camera_clock")){
								mAmbaJsonData.mAmbaSetValue.mCameraClock = tempValue;
							} else if (tempName.equals("multi_channel")){
								mAmbaJsonData.mAmbaSetValue.mMultiChannel = tempValue;
							} else if (tempName.equals("photo_capture_mode")){
								mAmbaJsonData.mAmbaSetValue.mPhotoCaptureMode = tempValue;
							} else if (tempName.equals("photo_quality")){
								mAmbaJsonData.mAmbaSetValue.mPhotoQuality = tempValue;
							} else if (tempName.equals("photo_stamp")){
								mAmbaJsonData.mAmbaSetValue.mPhotoStamp = tempValue;
							} else if (tempName.equals("std_def_video")){
								mAmbaJsonData.mAmbaSetValue.mStdDefVideo = tempValue;
							} else if (tempName.equals("dual_streaming")){
								mAmbaJsonData.mAmbaSetValue.mStreamType = tempValue;
							} else if (tempName.equals("photo_log")){
								mAmbaJsonData.mAmbaSetValue.mPhotoLog = tempValue;
							} else if (tempName.equals("photo_log_interval")){
								mAmbaJsonData.mAmbaSetValue.mPhotoLogInterval = tempValue;
							} else if (tempName.equals("video_log")){
								mAmbaJsonData.mAmbaSetValue.mVideoLog = tempValue;
							} else if (tempName.equals("video_log_interval")){
								mAmbaJsonData.mAmbaSetValue.mVideoLogInterval = tempValue;
							} else if (tempName.equals("timelapse_photo")){
								mAmbaJsonData.mAmbaSetValue.mTimelapsePhoto = tempValue;
							} else if (tempName.equals("timelapse_photo_interval")){
								mAmbaJsonData.mAmbaSetValue.mTimelapsePhotoInterval = tempValue;
							} else if (tempName.equals("video_quality")){
								mAmbaJsonData.mAmbaSetValue.mVideoQuality = tempValue;								
							} else if (tempName.equals("video_resolution")){
								mAmbaJsonData.mAmbaSetValue.mVideoResolution = tempValue;
							} else if (tempName.equals("stream_while_record")){
								mAmbaJsonData.mAmbaSetValue.mStreamWhileRecord = tempValue;
							} else if (tempName.equals("video_WDR")){
								mAmbaJsonData.mAmbaSetValue.mVideoWDR = tempValue;
							} else if (tempName.equals("video_stamp")){
								mAmbaJsonData.mAmbaSetValue.mVideoStamp = tempValue;
							} else if (tempName.equals("ext_gps")){
								mAmbaJsonData.mAmbaSetValue.mExtGPS = tempValue;
								// Logs the settings parsed so far each time ext_gps or photo_size
								// arrives.
								mAmbaJsonData.printfObject();		
							} else if (tempName.equals("photo_size")){
								mAmbaJsonData.mAmbaSetValue.mPhotoSize = tempValue;
								mAmbaJsonData.printfObject();		
							} else if (tempName.equals("event_dir")){
								mAmbaJsonData.mAmbaSetValue.mEventDir = tempValue;
							} else if (tempName.equals("apk_edog")){
								mAmbaJsonData.mAmbaSetValue.mEdog = tempValue;
							} 
							mJsonReader.endObject();
						}

						mJsonReader.endArray();

					} else if (mAmbaJsonData.mMsgId == AmbaJsonCommand.MSGID_AMBA_GET_SPACE
							|| mAmbaJsonData.mMsgId == AmbaJsonCommand.MSGID_AMBA_START_SESSION
							|| mAmbaJsonData.mMsgId == AmbaJsonCommand.MSGID_AMBA_GET_RECORD_TIME
						|| (mAmbaJsonData.mMsgId == AmbaJsonCommand.MSGID_AMBA_NOTIFICATION && "put_file_complete".equals(mAmbaJsonData.mstrType))) {
						// these responses carry a numeric param
						try {
							// A non-numeric param is logged here and its value is skipped.
							mAmbaJsonData.miParam = mJsonReader.nextInt();
						} catch (Exception e) {
							e.printStackTrace();
							mJsonReader.skipValue();
						}
					} else if (mAmbaJsonData.mMsgId == AmbaJsonCommand.MSGID_AMBA_NOTIFICATION
							&& "get_file_complete".equals(mAmbaJsonData.mstrType)) {
						// A get_file_complete notification carries an array of one-pair objects,
						// using the keys "bytes sent" (with a space) and "md5sum".
						mJsonReader.beginArray();
						while (mJsonReader.hasNext()) {
							mJsonReader.beginObject();
							String name = mJsonReader.nextName();

							if (name.equals("bytes sent")) {
								mAmbaJsonData.mNotificationBytessent = mJsonReader.nextInt();
							} else if (name.equals("md5sum")) {
								mAmbaJsonData.mNotificationMd5sum = mJsonReader.nextString();
							}
							mJsonReader.endObject();
						}
						mJsonReader.endArray();
					} else {
						// Any other param is read as a string; Gson's nextString also returns a
						// number in its text form.
						mAmbaJsonData.mstrParam = mJsonReader.nextString();
					}
				} else if (strName.equals("settable")){
					mAmbaJsonData.mSetable = mJsonReader.nextString();
				} else if (strName.equals("readonly")){
					mAmbaJsonData.mReadOnly = mJsonReader.nextString();
				} else if (strName.equals("brand")){
					mAmbaJsonData.mAmbaDeviceInfo.mBrand = mJsonReader.nextString();
				} else if (strName.equals("sn")){
					mAmbaJsonData.mAmbaDeviceInfo.mSN = mJsonReader.nextString();
				} else if (strName.equals("model")){
					mAmbaJsonData.mAmbaDeviceInfo.mModel = mJsonReader.nextString();
				} else if (strName.equals("api_ver")){
					mAmbaJsonData.mAmbaDeviceInfo.mApiVer = mJsonReader.nextString();
				} else if (strName.equals("fw_ver")){
					mAmbaJsonData.mAmbaDeviceInfo.mFwVer = mJsonReader.nextString();
				} else if (strName.equals("app_type")){
					mAmbaJsonData.mAmbaDeviceInfo.mAppType = mJsonReader.nextString();
				} else if (strName.equals("logo")){
					mAmbaJsonData.mAmbaDeviceInfo.mLogo = mJsonReader.nextString();
				} else if (strName.equals("pwd")){
					mAmbaJsonData.mPwd = mJsonReader.nextString();
				} else if (strName.equals("listing")){
					// Each listing entry is a one-pair object mapping a file name to its time.
					mJsonReader.beginArray();
					List<Map<String, Object>> mListMap = new ArrayList<Map<String, Object>>();
					while (mJsonReader.hasNext()){
						mJsonReader.beginObject();
						String mstrKey = mJsonReader.nextName();
						String mstrValue = mJsonReader.nextString();
						// For an entry {"X.MP4":"T"} the map gets file_name=X.MP4 and file_time=T.
						Map<String, Object> mItem = new HashMap<String, Object>();
						mItem.put("file_name", mstrKey);
						mItem.put("file_time", mstrValue);
						mListMap.add(mItem);
						mJsonReader.endObject();
					}
					// The list is attached only after the whole array has been read, replacing any
					// earlier list.
					mAmbaJsonData.mFileList = mListMap;
					mJsonReader.endArray();
				} else if (strName.equals("md5sum")){
					mAmbaJsonData.mMd5sum = mJsonReader.nextString();
				} else if (strName.equals("thumb_file")){
					// Media keys write into the holder created when msg_id matched the media-info
					// id.
					mAmbaJsonData.mAmbaMediaInfo.mThumbFile = mJsonReader.nextString();
				} else if (strName.equals("size")){
					// For any other msg_id the size value is skipped.
					if (mAmbaJsonData.mMsgId == AmbaJsonCommand.MSGID_AMBA_GET_MEDIAINFO) {
						mAmbaJsonData.mAmbaMediaInfo.mSize= mJsonReader.nextInt();
					} else if(mAmbaJsonData.mMsgId == AmbaJsonCommand.MSGID_AMBA_GET_FILE || mAmbaJsonData.mMsgId == AmbaJsonCommand.MSGID_AMBA_GET_THUMB) {
						mAmbaJsonData.mSize = mJsonReader.nextInt();
					} else {
						mJsonReader.skipValue();
					}
				} else if (strName.equals("date")){
					mAmbaJsonData.mAmbaMediaInfo.mDate = mJsonReader.nextString();
				} else if (strName.equals("resolution")){
					mAmbaJsonData.mAmbaMediaInfo.mResolution = mJsonReader.nextString();
				} else if (strName.equals("duration")){
					mAmbaJsonData.mAmbaMediaInfo.mDuration = mJsonReader.nextString();
				} else if (strName.equals("media_type")){
					mAmbaJsonData.mAmbaMediaInfo.mMediaType = mJsonReader.nextString();
				} else if (strName.equals("rem_size")){
					// rem_size is stored at the top level, not in a holder.
					mAmbaJsonData.mRemSize = mJsonReader.nextInt();
				} else if (strName.equals("permission")){
					mAmbaJsonData.mPermission = mJsonReader.nextString();
				} else if (strName.equals("options")){
					mJsonReader.beginArray();
					while (mJsonReader.hasNext()) {
						String strOption = mJsonReader.nextString();
						// Appends to the list created for the single-setting-options msg_id.
						mAmbaJsonData.mStrOptionList.add(strOption);
					}
					mJsonReader.endArray();
				} else {
					// skip the value of an unknown key
					mJsonReader.skipValue();
				}
			}
		} catch (IOException e) {
			// Parsing stops at the first IOException, and the partly filled object is still
			// returned.
			Loge("IOException -- not special name in the json content");
		} finally {
			try {
				// On a normal run this consumes the top-level closing brace; any IOException it
				// throws is only printed.
				mJsonReader.endObject();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return mAmbaJsonData;
	}
}
