/*
 * Adapts a MoboVideoView to the app's VideoPlayerInterface, so callers drive playback, layout and
 * state events through one interface. init must run first: it builds the view in soft decode mode,
 * loads its native libraries and attaches the buffer listener. Every other method dereferences
 * mMoboVideoView, and all but show and hide assume it exists. A setView overload then places the
 * view in a measuring container and registers this object for size updates; viewInvalidate later
 * resizes the view to that container. setStateListener forwards the view's state callbacks to the
 * supplied StateListener.
 */
package com.renvevel.aiproforremote.function;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.appinterface.StateListener;
import com.renvevel.aiproforremote.appinterface.VideoPlayerInterface;
import com.renvevel.aiproforremote.widget.FrameLayoutListenerMeasure;
import com.renvevel.aiproforremote.widget.RelativeLayoutListenerMeasure;
import com.talrolio.moboplayer.android.nil.library.BufferListener;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;

public class MoboplayerVideoPlayer implements VideoPlayerInterface {
	MoboVideoView mMoboVideoView;
	public static final String TAG = "Aipro-MoboplayerVideoPlayer";
	ViewGroup viewGroup;
	void Logd(String msg) {
		Application.Logd(TAG, msg);
	}

	StateListener mStateListener;
	public boolean isActivityPaused = false;
	
	/**
	 * Buffer start and end are only logged. Failures raise a toast, and the library's message text
	 * picks which one.
	 */
	BufferListener mBufferListener = new BufferListener() {
		@Override
		public void onBufferStart() {
			Logd("-----------onBufferStart--------mMoboVideoView.pause----");
		}

		@Override
		public void onBufferProgressChanged(int progress, int progressBufferedPercent) {

		}

		@Override
		public void onBufferFailed(String path)					
		{
			Logd("-----------onBufferFailed------------msg：" + path);
			// A message containing "End of file" is shown as the video nearing its end, not as a
			// playback failure with the path.
			if (path.indexOf("End of file") >= 0){				
				Application.showToast("视频即将播放完毕");
			}else{
				Application.showToast("视频播放失败:" + path);
			}
		}

		@Override
		public void onBufferEnd() {
			Logd("-----------onBufferEnd--------mMoboVideoView.start----");
		}
	};

	@Override
	public void setTime(){
	}
	
	@Override
	public void play() {
		mMoboVideoView.start();
	}

	@Override
	public void pause() {
		mMoboVideoView.pause();
	}

	/**
	 * Returns false if either stop or stopBuffering throws. The exception is printed, not
	 * rethrown, and when stop throws, stopBuffering is not reached.
	 */
	@Override
	public boolean stop() {
		boolean ret = true;
		try {
			mMoboVideoView.stop();
			mMoboVideoView.stopBuffering();
		} catch (Exception e) {
			ret = false;
			e.printStackTrace();
		}		
		return ret;
	}

	@Override
	public void setUrl(String url) {
		Logd("video Url:" + url);
		if (url.toLowerCase().contains("http")) {
			mMoboVideoView.setBufferedTime(5);
		} else {
			mMoboVideoView.setBufferedTime(0);
		}
		mMoboVideoView.setVideoPath(url);
	}

	public void seekTo(int time)
	{
		mMoboVideoView.seekTo(time);
	}
	
	@Override
	public void setView(RelativeLayoutListenerMeasure relativeLayoutListenerMeasure, ViewGroup.LayoutParams lp, ProgressBar pb) {
		relativeLayoutListenerMeasure.addView(mMoboVideoView, lp);
		if (pb != null)
			relativeLayoutListenerMeasure.addView(pb);
		relativeLayoutListenerMeasure.setRelativeMeasureUpdateInt(this);
		viewGroup=relativeLayoutListenerMeasure;
	}

	@Override
	public View getView() {
		return mMoboVideoView;
	}

	@Override
	public void init(Context context) {
		// Setup failures are printed and swallowed; if the constructor throws, mMoboVideoView
		// stays null.
		try {
			mMoboVideoView = new MoboVideoView(context, null, MoboVideoView.decode_mode_soft);
			mMoboVideoView.loadNativeLibs();
			mMoboVideoView.setBackgroundColor(Application.getInstance().getResources().getColor(android.R.color.transparent));
			mMoboVideoView.setTimeout(5);
			mMoboVideoView.setSaveBufferInfoOrNot(false);
			mMoboVideoView.setBufferListener(mBufferListener);
			Application.moboplayerVersion=mMoboVideoView.getEndTime();
			Logd("----------player loadNativeLibs ---------");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * true sets brightness to 0.04 and false sets it to 0.
	 */
	public void setBrightness(boolean bol){
		if(bol){
			mMoboVideoView.setBrightness((float) 0.04);
		}else{
			mMoboVideoView.setBrightness(0);
		}
	}

	@Override 
	public void isLive(boolean live) {
		mMoboVideoView.setIsLive(live);
	}
	
	@Override
	public boolean pauseOrPlay() {
		Logd("----------1pauseOrPlay:"+mMoboVideoView.isPlaying());
		boolean ret = mMoboVideoView.isPlaying();
		if (mMoboVideoView.isPlaying()) {
			mMoboVideoView.pause(); 
		} else {
			mMoboVideoView.start();
		}
		Logd("----------2pauseOrPlay:"+!ret);
		return ret==false?true:false;
	}

	@Override
	public void setStateListener(final StateListener listener) {
		// Each call replaces the view's state listener. The forwarding callbacks dereference
		// mStateListener, so a null listener throws on the first event.
		mStateListener = listener;
		mMoboVideoView
				.setOnVideoStateChangedListener(new MoboVideoView.OnVideoStateChangedListener() {
					@Override
					public void playFailed(String path, int failedCode) {
						mStateListener.playFailed(path, failedCode);
					}

					@Override
					public void beforeChange(String currentPath) {
						mStateListener.beforeChange(currentPath);
					}

					@Override
					public void afterChanged(String currentPath) {
						mStateListener.afterChanged(currentPath);
					}

					@Override
					public void onPlayFinished(String path) {
						Logd("----------onPlayFinished------" + path);
						mStateListener.onPlayFinished(path);
						// After a finish, paths without "live" are stopped explicitly; a path
						// containing "live" is left running.
						if(!path.contains("live")){
							mMoboVideoView.stop();
						}
					}
				});
	}

	@Override
	public boolean isplay() {
		return mMoboVideoView.isPlaying();
	}

	@Override
	public int getTotalTime() {
		return mMoboVideoView.getDuration();
	}

	@Override
	public int getCurrentTime() {
		return mMoboVideoView.getCurrentPosition();
	}

	@Override
	public void release() {

	}

	@Override
	public void show() {
		if (mMoboVideoView != null)
			mMoboVideoView.setVisibility(View.VISIBLE);
	}
	@Override
	public void hide() {
		if (mMoboVideoView != null)
			mMoboVideoView.setVisibility(View.GONE);
	}

	@Override
	public void setView(RelativeLayoutListenerMeasure relativeLayoutListenerMeasure) {
		relativeLayoutListenerMeasure.addView(mMoboVideoView);
		relativeLayoutListenerMeasure.setRelativeMeasureUpdateInt(this);
		viewGroup=relativeLayoutListenerMeasure;
	}

	/**
	 * Performs the same steps as the RelativeLayout overload, for a FrameLayout-based container.
	 */
	public void setView(FrameLayoutListenerMeasure relativeLayoutListenerMeasure) {
		relativeLayoutListenerMeasure.addView(mMoboVideoView);
		relativeLayoutListenerMeasure.setRelativeMeasureUpdateInt(this);
		viewGroup=relativeLayoutListenerMeasure;
	}

	@Override
	public void viewInvalidate() {
		// Copies the container's current width and height into new params. A setView call is
		// needed first; otherwise viewGroup is null.
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(viewGroup.getWidth(),viewGroup.getHeight());
		mMoboVideoView.setLayoutParams(lp);
	}

	@Override
	public void viewInvalidate(int width, int height) {
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(width,height);
		mMoboVideoView.setLayoutParams(lp);
	}

	@Override
	public String getSubtitle(int type) {
		return mMoboVideoView.getCurrentSubtitle(type);
	}
}
