package com.renvevel.aiproforremote.manager;

import android.graphics.BitmapFactory;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.data.DeviceAllInfo;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.transferobject.RecordFileTransferObject;
import com.renvevel.aiproforremote.transferobject.TransferObject;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * The camera's data channel: a Netty client of the data port at Application.DVR_IP. After a
 * GET_FILE or thumbnail reply (size) the camera's bytes arrive here and go to the current
 * transfer object's download path (a thumbnail, whose path is empty, goes to ThumbnailCache);
 * the transfer ends when all bytes are in and get_file_complete has come. For a PUT_FILE the
 * file is written out here and the command ends with put_file_complete.
 */
public class FileSocket {
	static final String TAG = "Aipro-FileSocket";
	public static final int DATA_PORT = 8787;
	/**
	 * 64 KiB is used both for hashing and for each chunk written by push.
	 */
	static final int PUSH_CHUNK = 64 * 1024;
	/** Guards the command queue and the transfer in progress across the two channels. */
	public static final Object lock = new Object();
	/** True from the first pushed file until the screen has taken the end of the update. */
	public boolean startPush = false;
	/** Set by the screen while it pushes an update package of an old 397 firmware. */
	public boolean updateOld397 = false;

	private volatile ChannelFuture future;
	private ClientBootstrap bootstrap;
	// files hashed for a push, by md5
	private final Map<String, File> pushFiles = new HashMap<String, File>();
	// the file being received
	private TransferObject receiving;
	private OutputStream out;
	private int size;
	private int received;
	private boolean sentAll;
	private String sentMd5;
	// bytes still to come of a transfer that could not be written
	private int discard;
	// bytes that came before the command reply that announces them
	private final ByteArrayOutputStream early = new ByteArrayOutputStream();

	static void Logd(String msg) {
		Application.Logd(TAG, msg);
	}

	static class FileSocketProduce {
		static FileSocket instance = new FileSocket();
	}

	public static FileSocket getInstance() {
		return FileSocketProduce.instance;
	}

	private FileSocket() {
	}

	public synchronized void Connect() {
		// Already linked: a second connect would replace future and leave the first channel open.
		if (future != null && future.getChannel().isConnected()) {
			return;
		}
		if (bootstrap == null) {
			bootstrap = new ClientBootstrap(new NioClientSocketChannelFactory(
					Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
			bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
				@Override
				public ChannelPipeline getPipeline() {
					return Channels.pipeline(new DataHandler());
				}
			});
		}
		Logd("connect " + Application.DVR_IP + ":" + DATA_PORT);
		future = bootstrap.connect(new InetSocketAddress(Application.DVR_IP, DATA_PORT));
		future.addListener(new ChannelFutureListener() {
			@Override
			public void operationComplete(ChannelFuture connectFuture) {
				DeviceAllInfo.getInstance().setFileSocketOpenState(connectFuture.isSuccess());
			}
		});
	}

	public void disConnect() {
		if (future != null) {
			future.getChannel().close();
		}
		DeviceAllInfo.getInstance().setFileSocketOpenState(false);
	}

	/**
	 * The md5 (lower-case hex) of a file to push; the file is kept so that the PUT_FILE command
	 * carrying this md5 sends it.
	 */
	public String getMd5ByFile(File file) throws FileNotFoundException {
		// The file is read outside the lock and registered under it. Two files with the same
		// content share one md5, so only the later one stays in the map.
		String md5 = md5(new FileInputStream(file));
		synchronized (lock) {
			pushFiles.put(md5, file);
		}
		return md5;
	}

	/**
	 * Returns null on any read or digest error, and always closes the stream. Each byte gives two
	 * hex digits: 16 bytes make 32 characters, and 0x0a becomes "0a".
	 */
	private static String md5(InputStream in) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[PUSH_CHUNK];
			for (int n; (n = in.read(buffer)) > 0; ) {
				digest.update(buffer, 0, n);
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : digest.digest()) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			return null;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** GET_FILE or thumbnail reply: size bytes for the current transfer object follow. */
	void startReceive(int size) {
		synchronized (lock) {
			// The reply belongs to whatever TransferFileManager holds as current; that object must
			// not be null.
			receiving = TransferFileManager.getInstance().getCurrentTransferObject();
			receiving.setSize(size);
			this.size = size;
			received = 0;
			sentAll = false;
			sentMd5 = null;
			try {
				if (isThumb(receiving)) {
					out = new ByteArrayOutputStream(size);
				} else {
					File file = new File(receiving.getDownPath());
					file.getParentFile().mkdirs();
					out = new FileOutputStream(file);
					UtilAssist.Util_SendBroadCast("file_download_size", size);
				}
			} catch (IOException e) {
				Logd("cannot write " + receiving.getDownPath() + ": " + e);
				out = null;
				// Bytes already held in early count against the abandoned transfer. Example: size
				// 1000 with 300 held leaves 700 to discard; when early holds more than size,
				// nothing is left to discard.
				discard = size - Math.min(size, early.size());
				early.reset();
				TransferFileManager.getInstance().transferFail();
				return;
			}
			// Bytes that arrived before this reply are fed first, so the order is kept. sentAll
			// was just reset, so they alone cannot end the transfer.
			byte[] before = early.toByteArray();
			early.reset();
			receive(before, before.length);
		}
	}

	/** get_file_complete: the camera has sent everything. */
	void receiveComplete(String md5) {
		synchronized (lock) {
			sentAll = true;
			sentMd5 = md5;
			finishIfDone();
		}
	}

	private void receive(byte[] bytes, int length) {
		// With no output open, incoming bytes first use up the discard count and the rest waits in
		// early. Example: discard 700 and a 1000-byte chunk skips 700 and keeps 300.
		if (out == null) {
			int skip = Math.min(discard, length);
			discard -= skip;
			early.write(bytes, skip, length - skip);
			return;
		}
		try {
			out.write(bytes, 0, length);
		} catch (IOException e) {
			Logd("write failed: " + e);
		}
		received += length;
		if (!isThumb(receiving) && length > 0) {
			UtilAssist.Util_SendBroadCast("file_downloading", received);
		}
		finishIfDone();
	}

	private void finishIfDone() {
		// The transfer ends only when an output is open, get_file_complete has come, and at least
		// size bytes are in; these may arrive in either order.
		if (out == null || !sentAll || received < size) {
			return;
		}
		TransferObject done = receiving;
		OutputStream finished = out;
		// These are cleared before the close, so bytes arriving later go to early and not to a
		// closed stream.
		out = null;
		receiving = null;
		try {
			finished.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (isThumb(done)) {
			byte[] data = ((ByteArrayOutputStream) finished).toByteArray();
			ThumbnailCache.getInstance().addThumbToCache(done.getName(),
					BitmapFactory.decodeByteArray(data, 0, data.length));
			UtilAssist.Util_SendBroadCast("com.renvevel.aiproforremote.image.success", done.getName());
		} else {
			String md5 = null;
			try {
				md5 = md5(new FileInputStream(done.getDownPath()));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// The check runs only when the camera gave an md5; if the local file cannot be read,
			// md5 is null and the check fails.
			if (sentMd5 != null && !sentMd5.equals(md5)) {
				Logd("md5 differs for " + done.getDownPath());
				TransferFileManager.getInstance().transferFail();
				// A mismatch returns without transferCompletely.
				return;
			}
			if (done.getDownPath().contains(".IDR")) {
				UtilAssist.Util_SendBroadCast("com.renvevel.aiproforremote.image.success", done.getDownPath());
			}
			if (done instanceof RecordFileTransferObject) {
				DeviceAllInfo.getInstance().setLocalRecordFilePath(done.getDownPath());
				DeviceAllInfo.getInstance().setbGetRecordFile(true);
			}
		}
		Logd("received " + done.getName() + " (" + received + " bytes)");
		TransferFileManager.getInstance().transferCompletely();
	}

	/** A picture thumbnail has no download path: it goes to ThumbnailCache. */
	private static boolean isThumb(TransferObject transferObject) {
		return transferObject.getDownPath().equals("");
	}

	/** PUT_FILE reply: sends the file hashed with this md5 on the data channel. */
	void push(String md5) {
		synchronized (lock) {
			// The entry is removed, so each hashed file is pushed once; a second PUT_FILE with the
			// same md5 finds nothing to send.
			File file = pushFiles.remove(md5);
			// No put_file_complete will follow, so the head command is dropped and the next one is
			// sent.
			if (file == null || future == null || !future.getChannel().isConnected()) {
				Logd("nothing to push for " + md5);
				CommandSocket.getInstance().removeCommandObject();
				CommandControl.getInstance().sendCommand();
				return;
			}
			startPush = true;
			Logd("push " + file);
			try {
				FileInputStream in = new FileInputStream(file);
				byte[] buffer = new byte[PUSH_CHUNK];
				// The writes are queued without waiting. Each chunk is copied because the buffer
				// is reused for the next read.
				for (int n; (n = in.read(buffer)) > 0; ) {
					final int sent = n;
					future.getChannel().write(ChannelBuffers.copiedBuffer(buffer, 0, n))
							.addListener(new ChannelFutureListener() {
								@Override
								public void operationComplete(ChannelFuture writeFuture) {
									// sent is the size of one chunk, not a running total. Example:
									// a 150 KiB file reports 65536, 65536 and 22528.
									UtilAssist.Util_SendBroadCast("push_loading", sent);
								}
							});
				}
				in.close();
			} catch (IOException e) {
				Logd("push failed: " + e);
			}
		}
	}

	/** put_file_complete: the next command may go; after the last pushed file the update is out. */
	void pushComplete() {
		synchronized (lock) {
			CommandSocket.getInstance().removeCommandObject();
			// The update ends only when no hashed file waits and a push has begun; startPush is
			// not cleared here.
			if (pushFiles.isEmpty() && startPush) {
				updateOld397 = false;
				UtilAssist.Util_SendBroadCast("update_device");
			}
			CommandControl.getInstance().sendCommand();
		}
	}

	class DataHandler extends SimpleChannelUpstreamHandler {
		@Override
		public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
			ChannelBuffer buffer = (ChannelBuffer) e.getMessage();
			// The bytes are copied out of Netty's buffer before the lock is taken.
			byte[] bytes = new byte[buffer.readableBytes()];
			buffer.readBytes(bytes);
			synchronized (lock) {
				receive(bytes, bytes.length);
			}
		}

		@Override
		public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) {
			Logd("channel closed");
			synchronized (lock) {
				// Resetting discard keeps a new connection's bytes from being skipped as the rest
				// of an abandoned transfer; early is not emptied here.
				discard = 0;
			}
			DeviceAllInfo.getInstance().setFileSocketOpenState(false);
		}

		@Override
		public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
			// Netty closes the channel itself after an I/O error
			Logd("channel error: " + e.getCause());
		}
	}
}
