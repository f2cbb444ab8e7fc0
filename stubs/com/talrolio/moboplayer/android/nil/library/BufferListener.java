/*
 * Plain stand-in for MoboPlayer's buffering listener.
 */
package com.talrolio.moboplayer.android.nil.library;

public interface BufferListener {
	void onBufferStart();

	void onBufferProgressChanged(int progress, int progressBufferedPercent);

	void onBufferFailed(String path);

	void onBufferEnd();
}
