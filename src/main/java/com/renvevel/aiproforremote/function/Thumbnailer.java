/*
 * Builds thumbnails for media items on one background thread. addJob puts items that lack a
 * picture on a queue guarded by lock and wakes the worker through notEmpty. run takes one item at
 * a time, decodes and scales image files to PIC_WIDTH by PIC_HEIGHT, stores the bitmap on the item
 * and broadcasts that a thumbnail is ready. start launches the worker only when none is alive, and
 * stop ends it by interrupting its wait.
 */
package com.renvevel.aiproforremote.function;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.database.LocalMediaDatabaseControl;
import com.renvevel.aiproforremote.media.AiproMedia;

import java.io.File;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class Thumbnailer implements Runnable {

    private static final String TAG = "Aipro-Thumbnailer";

    static void Logd(String str) {
        Application.Logd(TAG, str);
    }

    public static void Loge(String strTag, String str) {
        Application.Loge(TAG, str);
    }

    /**
     * 90*0.9 and 150*0.9 truncate to 81 and 135 pixels.
     */
    public static final int PIC_HEIGHT = (int)(90*0.9);
    public static final int PIC_WIDTH = (int)(150*0.9);
	protected Thread   mThread;
	/**
	 * Shared by addJob, clearJobs and the worker, and touched only while lock is held.
	 */
	private final Queue<AiproMedia> mItems = new LinkedList<AiproMedia>();
	private boolean isStopping = false;
	private final Lock          lock         = new ReentrantLock();
	private final Condition notEmpty = lock.newCondition();
	
	private Thumbnailer() {
    }

    private static class ThumbnailerProduce {
        static Thumbnailer instance = new Thumbnailer();
    }

    public static Thumbnailer getInstance() {
        return ThumbnailerProduce.instance;
    }

    public void start(Application applicationManager) {
        isStopping = false;
        // A worker that is still alive is kept, so repeated calls never start a second thread.
        if (mThread == null || mThread.getState() == Thread.State.TERMINATED) {
            mThread = new Thread(this);
            mThread.start();
        }
	}
	
    public void stop() {
        isStopping = true;
        // The interrupt wakes a worker blocked in await, which then leaves its loop.
        if (mThread != null) {
            mThread.interrupt();
        }
	}
	
	public void clearJobs() {
		lock.lock();
		mItems.clear();
		lock.unlock();
	}
	
	public void addJob(AiproMedia item) {
		if(item.getPicture()==null)
		{
			// Items that already have a picture, or whose location the media database flags
			// through getMediaBitmapUpdate, are not queued.
			if(!LocalMediaDatabaseControl.getInstance().getMediaBitmapUpdate(item.getLocation()))
			{
        	lock.lock();
			mItems.add(item);
			// signal wakes the worker waiting in run, and it must be called while lock is held.
			notEmpty.signal();
			lock.unlock();
			}
		
		}
		
	}
	
	@Override
	public void run() {
		
		while(!isStopping) {
			lock.lock();
			boolean isStop = false;
			// Waits in a loop because a wakeup does not guarantee an item; an interrupt is taken
			// as a stop request.
			while(mItems.size()==0) {
				try {
					notEmpty.await();
				} catch(InterruptedException ex) {
					Log.i(TAG, "interruption probably requested by stop()");
					isStop = true;
					break;
				}
			}
			if(isStop) {
				lock.unlock();
				break;
			}
			AiproMedia item = mItems.poll();
			// The lock is released before decoding, so addJob is not blocked while a file is
			// processed.
			lock.unlock();
			Bitmap bmp=null;
			int tWidth=PIC_WIDTH;
			int tHeight=PIC_HEIGHT;
            // type 0 gets no thumbnail, type 1 is scaled from the image file
            if(item.getType() == 0){
            	bmp = null;
            } else if(item.getType() == 1){

                BitmapFactory.Options FactoryOptions = new BitmapFactory.Options();
				// The first pass reads only the image size, so no pixel memory is spent before the
				// sample size is chosen.
				FactoryOptions.inJustDecodeBounds = true;
                Bitmap mBitmap = null;


                File mFile3 = new File(item.getLocation());
                if (mFile3.isFile()) {
                	BitmapFactory.decodeFile(mFile3.getAbsolutePath(), FactoryOptions);
                	int sample = 1;
                	// Doubles the sample while halving once more still keeps both sides at or
                	// above the target. For example, 4000x3000 against 135x81 stops at 16, which
                	// decodes to about 250x187.
                	while (FactoryOptions.outWidth / (sample * 2) >= tWidth && FactoryOptions.outHeight / (sample * 2) >= tHeight) {
                		sample *= 2;
                	}
                	FactoryOptions.inSampleSize = sample;
                	FactoryOptions.inJustDecodeBounds = false;
                	mBitmap = BitmapFactory.decodeFile(mFile3.getAbsolutePath(), FactoryOptions);
                }else
                {
                	// A missing file, like a failed decode below, leaves the item without a
                	// picture and sends no broadcast.
                	item.setPicture(null);
                	continue;
                }
                
                if(mBitmap==null)
                {
                	item.setPicture(null);
                	continue;
                }
                
                // The final size is fixed at 135x81 and does not keep the source's aspect ratio.
                bmp=Bitmap.createScaledBitmap(mBitmap,tWidth,tHeight, false);
                // createScaledBitmap can return its input when the size already matches, and
                // recycling it then would destroy the thumbnail.
                if (bmp != mBitmap) {
                	mBitmap.recycle();
                }
            } else {
                // Any other type gets a blank bitmap of thumbnail size.
                bmp = Bitmap.createBitmap(PIC_WIDTH,PIC_HEIGHT,Bitmap.Config.ARGB_8888);
            }
        	if(bmp!=null)
        	{
        		item.setPicture(bmp);
        		UtilAssist.Util_SendBroadCast("thumbnail_completely");
        	}
            
			
		}
	
		BaseApplication.Logd(TAG, "Thumbnailer stopped");
	}
	
	
	
}
