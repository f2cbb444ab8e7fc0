package com.wheel.function.exceptionrecord;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records uncaught exceptions: each one is written to a file of its own in the directory set by
 * setDirectory (a path under the external storage directory), then handed on to the handler that
 * was in place before init.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * One handler per process. getInstance is synchronized, so two threads cannot create two
	 * instances.
	 */
	private static CrashHandler instance = null;

	private Thread.UncaughtExceptionHandler previousHandler;
	/**
	 * Concatenated to the external storage path with no separator added, so it needs a leading
	 * '/'.
	 */
	private String directory = "";

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	private CrashHandler() {
	}

	public void setDirectory(String directory) {
		this.directory = directory;
	}

	public void init(Context context) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// A second init keeps the first previous handler; chaining to itself would loop.
		if (current != this) {
			previousHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			writeException(thread, ex);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// This is null only when no default handler was set before init. Then nothing runs after
		// the log is written.
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, ex);
		}
	}

	private void writeException(Thread thread, Throwable ex) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory() + directory);
		// The result is ignored. If the directory cannot be made, opening the file throws
		// IOException, which uncaughtException catches.
		dir.mkdirs();
		Date now = new Date();
		// Millisecond precision gives crashes within one second distinct names. A second crash in
		// the same millisecond overwrites the first file.
		String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(now) + ".log";
		PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, name)));
		try {
			writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now)
					+ " thread " + thread.getName());
			ex.printStackTrace(writer);
		} finally {
			// Closed even if printing fails, so the file handle is not left open.
			writer.close();
		}
	}
}
