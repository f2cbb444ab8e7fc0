/*
 * Feeds a ViewPager with one page per AiproMedia in the list passed to setLists. Each page is a
 * RelativeLayout that centers a zoomable PhotoView showing the bitmap decoded from the item's
 * local path. instantiateItem builds a page and adds it to the pager, and destroyItem removes it
 * again. isViewFromObject can compare by identity because the page view itself serves as the key
 * object.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.media.AiproMedia;
import com.polites.android.GestureImageByFile;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PicPlayListAdapter extends PagerAdapter
{
	private final static String TAG = "Aipro-PicPlayListAdapter";
	private void Logd(String msg){
		Application.Logd(TAG, msg);
	}

	private Context mContext;	
	
	List<AiproMedia> mPicItemList = null;
	
	/**
	 * Starts a new thread as soon as it is constructed, which passes the path part of mPath's URI
	 * to the image view.
	 */
	class ViewThread{
		GestureImageByFile mView = null;
		String mPath;
		
		ViewThread(GestureImageByFile View, String Path){
			mView = View;
			mPath = Path;
			
			Runnable r = new Runnable() {
				public void run() {
					mView.setImagePath(Uri.parse(mPath).getPath());
				}
			};
	        new Thread(r).start();
		}
	}
	
    public PicPlayListAdapter(Context context) 
    {
    	mContext = context;
    }
    
    public void setLists(List<AiproMedia> lists) 
    {
    	mPicItemList = lists;
    }

    @Override
    public int getCount() 
    {
    	// A null list, as before setLists is called, yields zero pages.
    	if(mPicItemList == null)
    		return 0;
    	return mPicItemList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj)
    {
    	return view == obj;
    }

	@Override
	public void destroyItem(View container, int position, Object object) 
	{
		((ViewPager)container).removeView((View)object);
	}

	@Override
	public Object instantiateItem(View container, int position) 
	{
		// Wraps the position into the list, so with 4 items position 6 gives 2.
		int pos = position % mPicItemList.size();
		RelativeLayout rl_image = null;
		// With exactly one item, or a pos outside the list, no page is added and null is returned.
		if((mPicItemList.size() == 1) || (pos < 0) || (pos >= mPicItemList.size()))
		{
		}
		else
		{
			
			String pathString = mPicItemList.get(pos).getLocation();
			PhotoView imageView;
	        imageView = new PhotoView(mContext);
	        
	        // The location is a URI string, and only its path part is handed to the bitmap loader.
	        imageView.setImageBitmap(UtilAssist.getLoacalBitmap(Uri.parse(pathString).getPath()));
			
			Logd("1499 - imageView.height = "+ imageView.getHeight() + "imageView.width = " + imageView.getWidth());

			rl_image = new RelativeLayout(mContext);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 
					RelativeLayout.LayoutParams.MATCH_PARENT);
			RelativeLayout.LayoutParams image_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			image_param.addRule(RelativeLayout.CENTER_IN_PARENT);
			
			rl_image.addView(imageView, image_param);

			((ViewPager)container).addView(rl_image, 0, param);
		}
		return rl_image;
	}
}
