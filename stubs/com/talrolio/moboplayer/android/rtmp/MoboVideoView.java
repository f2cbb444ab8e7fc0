/*
 * Plain stand-in for the MoboPlayer video view: it decodes nothing and shows a black frame with the
 * file name and the position. It keeps its path and play state. A path is opened on the main looper:
 * a local file that is not there fails (playFailed), anything else opens (afterChanged), with the
 * duration read from an MP4's movie header, else unknown (0); a network path with a buffer time
 * reports one complete buffering first. While started, a clock runs the position, and the end of a
 * known duration gives onPlayFinished. Positions, durations and seekTo are in milliseconds.
 */
package com.talrolio.moboplayer.android.rtmp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.talrolio.moboplayer.android.nil.library.BufferListener;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class MoboVideoView extends View {
	public static final int decode_mode_soft = 1;

	public interface OnVideoStateChangedListener {
		void playFailed(String path, int failedCode);

		void beforeChange(String currentPath);

		void afterChanged(String currentPath);

		void onPlayFinished(String path);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnVideoStateChangedListener stateListener;
	private BufferListener bufferListener;
	private String path;
	private boolean opened, playing, live, saveBufferInfo;
	private int timeoutSeconds, bufferedSeconds;
	private float brightness;
	private long durationMs, positionMs, runningSince = -1;

	private final Runnable open = new Runnable() {
		@Override
		public void run() {
			boolean network = path.contains("://") && !path.startsWith("file://");
			File file = network ? null : new File(path.startsWith("file://") ? path.substring(7) : path);
			if (file != null && !file.isFile()) {
				if (stateListener != null)
					stateListener.playFailed(path, 1);
				return;
			}
			if (network && bufferedSeconds > 0 && bufferListener != null) {
				bufferListener.onBufferStart();
				bufferListener.onBufferProgressChanged(100, 100);
				bufferListener.onBufferEnd();
			}
			durationMs = file == null ? 0 : mp4DurationMs(file);
			opened = true;
			if (playing)
				clock(true);
			if (stateListener != null)
				stateListener.afterChanged(path);
			invalidate();
		}
	};

	private final Runnable finish = new Runnable() {
		@Override
		public void run() {
			clock(false);
			positionMs = durationMs;
			playing = false;
			invalidate();
			if (stateListener != null)
				stateListener.onPlayFinished(path);
		}
	};

	public MoboVideoView(Context context, AttributeSet attrs, int decodeMode) {
		super(context, attrs);
	}

	/** There are no native libraries behind the stand-in. */
	public void loadNativeLibs() {
	}

	public void setTimeout(int seconds) {
		timeoutSeconds = seconds;
	}

	public void setSaveBufferInfoOrNot(boolean save) {
		saveBufferInfo = save;
	}

	public void setBufferListener(BufferListener listener) {
		bufferListener = listener;
	}

	public void setBufferedTime(int seconds) {
		bufferedSeconds = seconds;
	}

	public void setIsLive(boolean live) {
		this.live = live;
	}

	public void setBrightness(float brightness) {
		this.brightness = brightness;
		invalidate();
	}

	public void setOnVideoStateChangedListener(OnVideoStateChangedListener listener) {
		stateListener = listener;
	}

	/** The end time of the player library (the app shows it with the player's version), "yyyy-MM-dd HH:mm:ss". */
	public String getEndTime() {
		return "2016-12-31 23:59:59";
	}

	public void setVideoPath(String newPath) {
		if (stateListener != null)
			stateListener.beforeChange(path);
		stopBuffering();
		clock(false);
		path = newPath;
		opened = false;
		durationMs = 0;
		positionMs = 0;
		handler.post(open);
		invalidate();
	}

	/** Stops the position clock, or starts it and schedules the end of a known duration. */
	private void clock(boolean on) {
		handler.removeCallbacks(finish);
		if (!on) {
			positionMs = position();
			runningSince = -1;
			return;
		}
		runningSince = SystemClock.uptimeMillis();
		if (durationMs > 0)
			handler.postDelayed(finish, Math.max(0, durationMs - positionMs));
		invalidate();
	}

	private long position() {
		long p = positionMs + (runningSince >= 0 ? SystemClock.uptimeMillis() - runningSince : 0);
		return durationMs > 0 ? Math.min(p, durationMs) : p;
	}

	public void start() {
		if (playing || path == null)
			return;
		playing = true;
		if (opened)
			clock(true);
	}

	public void pause() {
		playing = false;
		clock(false);
		invalidate();
	}

	public void stop() {
		pause();
		positionMs = 0;
	}

	/** Withdraws an open that has not happened yet. */
	public void stopBuffering() {
		handler.removeCallbacks(open);
	}

	public void seekTo(int ms) {
		positionMs = Math.max(0, durationMs > 0 ? Math.min(ms, durationMs) : ms);
		if (runningSince >= 0) {
			runningSince = -1;
			clock(true);
		}
		invalidate();
	}

	public boolean isPlaying() {
		return playing;
	}

	public int getDuration() {
		return (int) durationMs;
	}

	public int getCurrentPosition() {
		return (int) position();
	}

	/** The stand-in shows no subtitles. */
	public String getCurrentSubtitle(int type) {
		return "";
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.BLACK);
		if (brightness > 0)
			canvas.drawColor(Color.argb(Math.min(255, (int) (brightness * 255)), 255, 255, 255));
		float density = getResources().getDisplayMetrics().density;
		paint.setColor(Color.LTGRAY);
		paint.setTextSize(14 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
		long p = position() / 1000, d = durationMs / 1000;
		canvas.drawText(name, getWidth() / 2f, getHeight() / 2f, paint);
		canvas.drawText(String.format("%s %02d:%02d / %02d:%02d", playing ? ">" : "||", p / 60, p % 60, d / 60, d % 60),
				getWidth() / 2f, getHeight() / 2f + 20 * density, paint);
		if (playing && runningSince >= 0)
			postInvalidateDelayed(500);
	}

	/** The duration in the movie header (moov/mvhd) of an MP4 file, or 0. */
	private static long mp4DurationMs(File file) {
		try {
			RandomAccessFile in = new RandomAccessFile(file, "r");
			try {
				long pos = 0, end = in.length();
				while (pos + 8 <= end) {
					in.seek(pos);
					long size = in.readInt() & 0xFFFFFFFFL, header = 8;
					int type = in.readInt();
					if (size == 1) {
						size = in.readLong();
						header = 16;
					} else if (size == 0) {
						size = end - pos;
					}
					if (size < header)
						return 0;
					if (type == 0x6D6F6F76) { // moov: look inside
						end = pos + size;
						pos += header;
						continue;
					}
					if (type == 0x6D766864) { // mvhd
						int version = in.read();
						in.skipBytes(3 + (version == 1 ? 16 : 8));
						long timescale = in.readInt() & 0xFFFFFFFFL;
						long duration = version == 1 ? in.readLong() : in.readInt() & 0xFFFFFFFFL;
						return timescale > 0 ? duration * 1000 / timescale : 0;
					}
					pos += size;
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
		}
		return 0;
	}
}
