/*
 * Zoomable image view for a remote picture that shows the best copy on hand and swaps in the full
 * file once a download finishes. loadImage prefers the full file in the cache directory, falls
 * back to a cached thumbnail, then to a loading drawable. Download results arrive as messages on
 * FileDownCompletelyHandler, which acts only on those carrying this view's resource id. Only the
 * constructor taking a file name and resource id creates the handler and sets the id.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.unistrong.R;

import uk.co.senab.photoview.PhotoView;

public class CloudImageView extends PhotoView{
	/**
	 * Null for views built by the two layout constructors, since only the four-argument
	 * constructor calls initMember.
	 */
	public FileDownCompletelyHandler mReflushHandler;

    String resourceID ;
    String fileName;
    ProgressBar PB;

    static final String TAG = "Aipro-RemoteImageView";
	/**
	 * Set when a matching completion message is handled, just before the full bitmap is decoded;
	 * nothing here resets it after the constructor.
	 */
	boolean isLoading;
	void Logd(String message){
		Application.Logd(TAG, message);
	}
	public CloudImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setAdjustViewBounds(true);
	}

	public CloudImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdjustViewBounds(true);
	}
	/**
	 * The handler is created here with no Looper argument, so it is bound to the constructing
	 * thread; download results reach it through getmReflushHandler.
	 */
	public CloudImageView(Context context,String fileName, String resourceID, ProgressBar pb) {
		super(context);
		initMember();
        Logd("150402 -- CloudImageView -- fileName = " + fileName + " resourceID = " + resourceID);
		this.fileName  = fileName;
		this.resourceID = resourceID;
		isLoading = false;
		
	}
	void initMember(){
		mReflushHandler = new FileDownCompletelyHandler();
	}
	/**
	 * Returns true only when the full file is already cached; false means a thumbnail or the
	 * loading drawable is shown instead.
	 */
	public boolean loadImage(){
		boolean isLocal = false;
		if (FileUtils.getInstance().isFilePathExist(FileSystemManager.getInstance().getFileCacheDirectory() + fileName)) 
		{
			Logd("load localimage");
			this.setImageBitmap(UtilAssist.getLoacalBitmap(FileSystemManager.getInstance().getFileCacheDirectory() + fileName));
			isLocal = true;
		}else {
			Logd("isexist:"+ FileSystemManager.getInstance().getFileCacheDirectory() + "thumb_"  + fileName);
			// The thumbnail is looked up by the bare file name, while the full-file check above
			// uses the cache directory plus that name.
			if (ThumbnailCache.getInstance().getThumbFromCache(fileName) != null) {
				Logd("load smallimage");
	        	this.setImageBitmap(ThumbnailCache.getInstance().getThumbFromCache(fileName));
	        	this.getLayoutParams();
			}else {
				this.setImageResource(R.drawable.remote_player_loading);
			}
			
			isLocal = false;
		}
		return isLocal;
	}
	public FileDownCompletelyHandler getmReflushHandler() {
		return mReflushHandler;
	}
	public class FileDownCompletelyHandler extends Handler {
        FileDownCompletelyHandler(){}; 
        @Override 
        public void handleMessage(Message msg) {
            // 1: picture download completed, 2: picture download failed
            if(msg.what == 1) {
            	// The resource id and the file path come from the message's Bundle under these
            	// keys, so a sender must fill both.
            	String resourceId = msg.getData().getString("keyname_resource_id");
                String strFile = msg.getData().getString("keyname_filepath");
                Logd("150402 -- FileDownCompletelyHandler -- resourceID = " + resourceID  + " str = " + resourceId + "strFile = " + strFile);
                // Messages for another picture are ignored: a message carrying id B that reaches
                // the view showing A changes nothing.
                if (resourceID.equals(resourceId)) 
                {
					isLoading = true;
					try {
						setImageBitmap(UtilAssist.getLoacalBitmap(strFile));	
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
					invalidate();
				}
            }
            else if(msg.what == 2){
            	String resourceId = msg.getData().getString("keyname_resource_id");
            	Logd("150402 -- PICTRUE_FILE_TANSFER_FAILUE - str = " + resourceId);
            	// Like success, failure is checked against this view's resource id.
            	if (resourceID.equals(resourceId)) 
            	{
            		CloudImageView.this.setImageResource(R.drawable.remote_player_failue);
            	}
            }
            super.handleMessage(msg); 
        }
    } 
}
