/*
 * Loads an image file into the inherited gesture image view, decoding it at a reduced size suited
 * to the screen. setImagePath checks that the file exists, then decodeGifFile reads the image
 * bounds, picks a sample size with computeSampleSize from the display width and height, decodes
 * the bitmap and passes it to setImageBitmap. The mIsLoadOver and mIsLoadSuccess flags record
 * whether loading has finished and whether it succeeded. drawEmpty and drawText use these flags to
 * paint a black background with a centred loading or failure message.
 */
package com.polites.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.WindowManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class GestureImageByFile extends GestureImageView
{
	/**
	 * Holds the result of the last full decode, which is null when BitmapFactory could not decode
	 * the file.
	 */
	private Bitmap mBitmap;
	
	private boolean mIsLoadOver = false;
	
	InputStream mIs = null;

	/**
	 * Set true only when the full decode returns a non-null bitmap.
	 */
	boolean mIsLoadSuccess = false;
	
	String strLoadTip = GestureImageByFile.LOADTIP;
	
	static final String LOADTIP = "Loading……";
	
	static final String LOADFAIL = "Loading Fail!";
	
	public GestureImageByFile( Context context )
	{
		super(context);
		Log.d("GestureImageByFile", "1499 - GestureImageByFile()");
		
	}

	public GestureImageByFile( Context context  , AttributeSet attrs)
	{
		super(context,attrs);
	}
	
	@Override 
	protected void onDraw(Canvas canvas) 
	{
		Log.d("GestureImageByFile", "1499 - onDraw");
		mIsLoadOver = true;
		
		if (mIsLoadOver) 
		{
			Log.d("GestureImageByFile", "1499 - onDraw - true - width = " + getWidth() + "height = " + getHeight());
			super.onDraw(canvas);
			Log.d("GestureImageByFile", "1499 - mBitmap = " + mBitmap);
		}
		else
		{
			Log.d("GestureImageByFile", "1499 - onDraw - false");
			drawEmpty(canvas);
		}
	}
	
	public void setImagePath(final String filePath)
	{
		try 
		{
			Log.d("GestureImageByFile", "1499 - setImagePath - filePath = " + filePath);
			File f = new File(filePath);
			if (!f.exists()) 
			{
				return;
			}
			
			mIsLoadOver = false;
			
			decodeGifFile(filePath);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			Log.d("fbh", "E/decode null");
		}
		finally
		{
			// This runs even when the file is missing and the method returns early, so the view is
			// still marked finished and a redraw is requested through postInvalidate.
			mIsLoadOver = true;
			
			Log.d("GestureImageByFile", "1499 - mIsLoadOver");
			
			postInvalidate();
		}
	}
	
	private void decodeGifFile( String pathName )
	{
		try 
		{
			FileInputStream fis = new FileInputStream( pathName );
			mIs = new BufferedInputStream( fis , 32768 );
			mIs.mark(32768);
		} catch (FileNotFoundException e1) 
		{
			e1.printStackTrace();
		}
		
		try 
		{   
			final BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only pass fills outWidth and outHeight without allocating pixels, so the
            // sample size can be chosen before the real decode.
            options.inJustDecodeBounds = true;
            options.inPurgeable = true;
            options.inInputShareable = true;
            BitmapFactory.decodeFile( pathName , options);
            
            WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
            int desiredWidth = wm.getDefaultDisplay().getWidth();
            int desiredHeight = wm.getDefaultDisplay().getHeight();
            
               //计算实际图片的缩放比例,即sample		
               options.inSampleSize = computeSampleSize(options, desiredWidth, desiredHeight);
		       
		     Log.d("fbh","opt W:"+options.outWidth+"opt H:"+options.outHeight+"size"+options.inSampleSize);
		        // Sample sizes of 3 or more also switch to RGB_565, which uses two bytes per pixel
		        // instead of four and trades colour depth for memory.
		        if ( options.inSampleSize >= 3 )  
		        	options.inPreferredConfig = Bitmap.Config.RGB_565;
		        
		        // The second pass decodes the pixels using the chosen sample size and config.
		        options.inJustDecodeBounds = false;
			
			mBitmap = BitmapFactory.decodeFile( pathName , options );
			if( mBitmap != null)//解码成功
			{
				mIsLoadSuccess = true;
				setImageBitmap(mBitmap);
			}
			else
			{
				mIsLoadSuccess = false;
			}
			try 
			{
				// Decoding reads from the path rather than from this stream, so the stream is just
				// closed here.
				mIs.close();
			}
			catch ( IOException e )
			{
				e.printStackTrace();
				Log.d("fbh", "E/ decodeGifFile IOException");
			}
		} catch (Exception e) 
		{

		} 
		catch (OutOfMemoryError e) 
		{
			Log.d("fbh", "E/ decodeGifFile outmemrory");
		}
	}

	/**
	 * When either source side exceeds its target, this rounds outHeight/reqHeight and
	 * outWidth/reqWidth and keeps the smaller ratio. For example, a 4000x3000 image with targets
	 * 1080x1920 gives round(3000/1920)=2 and round(4000/1080)=4, so the result is 2. Otherwise the
	 * result is 1.
	 */
	public static int computeSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) 
	 {		
		 // 源图片的宽度	
		 final int width = options.outWidth;		
		 final int height = options.outHeight;		
		 int inSampleSize = 1;		
		 if (width > reqWidth || height > reqHeight) //如果源图片的宽或高比目标(view)的宽或高大的话 					
		 {			
			 //先求出实际宽高和目标宽高的比，			
			 final int widthRatio = Math.round((float) height/ (float) reqHeight); 			
			 final int heightRatio = Math.round((float) width / (float) reqWidth);			
			 //选择宽和高中最小的比率作为inSampleSize的值
			 inSampleSize = widthRatio < heightRatio ? widthRatio : heightRatio;										
	     }
	     return inSampleSize;
     }
	
	private void drawEmpty(Canvas canvas) 
	{
		Paint p = new Paint();
		p.setColor(Color.BLACK);
		canvas.drawRect(0, 0, getWidth(), getHeight(), p);
		
		// The failure text appears only after loading has finished without a bitmap; in every
		// other case strLoadTip is shown.
		if( (!mIsLoadSuccess) && mIsLoadOver )
		{
			drawText(canvas, GestureImageByFile.LOADFAIL );
		}
		else
		{			
			drawText(canvas, strLoadTip);
		}
	}
	
	private void drawText(Canvas canvas, String info)  
	{
		Rect r = new Rect(0, 0, getWidth(), getHeight()); 
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setTextSize(35);  
        p.setColor(Color.WHITE);  
        	
        FontMetricsInt fontMetrics = p.getFontMetricsInt();  
        // This centres the text box vertically, since fontMetrics.top is negative. For example,
        // with height 100, top -37 and bottom 9, the baseline is (100-9-37)/2+37=64, so the text
        // spans 27 to 73.
        int baseline = r.top + (r.bottom - r.top - fontMetrics.bottom + fontMetrics.top)  
                / 2 - fontMetrics.top;  
        p.setTextAlign(Align.CENTER);
        
        canvas.drawText(info, r.centerX(), baseline, p);
	}
}
