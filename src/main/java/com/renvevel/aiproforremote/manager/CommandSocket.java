/*
 * One client instance serves the whole app. Received bytes go through CommandHandler, which
 * assembles whole replies in a shared buffer and hands each to dealReply. The connect listener,
 * dealReply and removeCommandObject change the command queue only under FileSocket.lock, so queue
 * and transfer state move together. A session start reply stores the token and, on the first
 * success since the link dropped, queues a device info request.
 */
package com.renvevel.aiproforremote.manager;

import android.content.Intent;

import com.renvevel.aiproforremote.ambajson.AmbaJsonCommand;
import com.renvevel.aiproforremote.ambajson.AmbaJsonCommandString;
import com.renvevel.aiproforremote.ambajson.AmbaJsonObject;
import com.renvevel.aiproforremote.ambajson.JsonParse;
import com.renvevel.aiproforremote.ambajson.JsonProduction;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.GlobalConstant;
import com.renvevel.aiproforremote.data.DeviceAllInfo;
import com.renvevel.aiproforremote.data.DeviceLinkState;
import com.renvevel.aiproforremote.function.SettingWifiSSIDOrPasswordTrace;
import com.renvevel.aiproforremote.function.SharedPreferencesDealRemote;
import com.renvevel.aiproforremote.function.UtilAssist;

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

import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.concurrent.Executors;

/**
 * The camera's command channel: a Netty client of the command port at Application.DVR_IP.
 * CommandControl writes one command at a time through postCommand; the replies are cut out of
 * the TCP stream by matching braces, read with JsonParse and answered here. A reply frees the
 * queue for the next command, except the replies of GET_FILE, thumbnail and PUT_FILE: their
 * command stays at the head until FileSocket has moved the bytes (removeCommandObject).
 */
public class CommandSocket {
	static final String TAG = "Aipro-CommandSocket";
	public static final int COMMAND_PORT = 7878;
	static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * Volatile because postCommand and disConnect read it from other threads while connect
	 * replaces it on each attempt.
	 */
	public volatile ChannelFuture future;
	private ClientBootstrap bootstrap;
	// the reply being cut out of the stream, and its brace depth
	private final StringBuilder reply = new StringBuilder();
	private int depth = 0;

	static void Logd(String msg) {
		Application.Logd(TAG, msg);
	}

	static void Loge(String msg) {
		Application.Loge(TAG, msg);
	}

	static class CommandSocketProduce {
		static CommandSocket instance = new CommandSocket();
	}

	public static CommandSocket getInstance() {
		return CommandSocketProduce.instance;
	}

	private CommandSocket() {
	}

	/**
	 * Opens the channel; once it is up the queue is emptied (nothing in it was answered) and the
	 * session is started.
	 */
	public synchronized void connect() {
		if (future != null && future.getChannel().isConnected()) {
			return;
		}
		// The bootstrap and its thread pools are built once and reused by every reconnect;
		// tcpNoDelay sends each small command at once instead of holding bytes back to batch them.
		if (bootstrap == null) {
			bootstrap = new ClientBootstrap(new NioClientSocketChannelFactory(
					Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
			bootstrap.setOption("tcpNoDelay", true);
			bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
				@Override
				public ChannelPipeline getPipeline() {
					// Each channel gets a new handler, but all handlers write the singleton's one
					// reply buffer and depth.
					return Channels.pipeline(new CommandHandler());
				}
			});
		}
		Logd("connect " + Application.DVR_IP + ":" + COMMAND_PORT);
		future = bootstrap.connect(new InetSocketAddress(Application.DVR_IP, COMMAND_PORT));
		future.addListener(new ChannelFutureListener() {
			@Override
			public void operationComplete(ChannelFuture connectFuture) {
				if (!connectFuture.isSuccess()) {
					Loge("connect failed: " + connectFuture.getCause());
					return;
				}
				// The queue is cleared and marked free under the lock dealReply uses, so the
				// session start that LoginAgain queues next becomes the new channel's first
				// command.
				synchronized (FileSocket.lock) {
					CommandControl.getInstance().getCommandList().clear();
					CommandControl.getInstance().resetMsgSending();
				}
				LoginAgain();
			}
		});
	}

	public void disConnect() {
		if (future != null) {
			future.getChannel().close();
		}
	}

	/**
	 * Writes the text as UTF-8 bytes with nothing appended; when the channel is not connected the
	 * text is dropped and nothing reports it.
	 */
	public void postCommand(String command) {
		Logd("post " + command);
		if (future != null && future.getChannel().isConnected()) {
			future.getChannel().write(ChannelBuffers.copiedBuffer(command, UTF8));
		}
	}

	/**
	 * Drops the head command, whose file transfer has ended, and frees the queue.
	 */
	public void removeCommandObject() {
		synchronized (FileSocket.lock) {
			// The check keeps this from failing on an already empty queue, as it is after connect
			// cleared it.
			if (!CommandControl.getInstance().getCommandList().isEmpty()) {
				CommandControl.getInstance().getCommandList().remove(0);
			}
			CommandControl.getInstance().resetMsgSending();
		}
	}

	/**
	 * Queues a new session start (token 0); its reply brings the token for later commands.
	 */
	public void LoginAgain() {
		CommandControl.getInstance().addCommand(AmbaJsonCommand.MSGID_AMBA_START_SESSION,
				AmbaJsonCommandString.getStartSessionJson());
	}

	class CommandHandler extends SimpleChannelUpstreamHandler {
		@Override
		public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
			// Outside a reply everything before an opening bracket is skipped; depth counts open
			// brackets and the reply is dispatched when it returns to zero. A reply split over
			// chunks waits in the buffer: L a L b R leaves depth 1, and an R in the next chunk
			// drops it to 0 and dispatches L a L b R R.
			String text = ((ChannelBuffer) e.getMessage()).toString(UTF8);
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				if (depth == 0 && c != GlobalConstant.LEFTBRACKET) {
					continue;
				}
				reply.append(c);
				if (c == GlobalConstant.LEFTBRACKET) {
					depth++;
				} else if (c == GlobalConstant.RIGHTBRACKET && --depth == 0) {
					String json = reply.toString();
					reply.setLength(0);
					dealReply(json);
				}
			}
		}

		@Override
		public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) {
			Logd("channel closed");
			// Clearing buffer and depth keeps a half-received reply out of the next channel's
			// first reply; dropping the session state makes the next successful session start
			// queue a device info request again.
			reply.setLength(0);
			depth = 0;
			if (DeviceLinkState.getInstance().getSessionState()) {
				DeviceLinkState.getInstance().setSessionState(false);
			}
		}

		@Override
		public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
			// Netty closes the channel itself after an I/O error
			Loge("channel error: " + e.getCause());
		}
	}

	/**
	 * Returns "" for an empty queue so the contains and indexOf checks on it simply fail.
	 */
	private String headCommand() {
		if (CommandControl.getInstance().getCommandList().isEmpty()) {
			return "";
		}
		// CommandControl keeps each command under "key_string"
		return (String) CommandControl.getInstance().getCommandList().get(0).get("key_string");
	}

	/**
	 * Runs on a Netty I/O thread. Cases that return skip the reset at the end and leave the head
	 * command waiting; cases that break free the queue.
	 */
	void dealReply(String json) {
		Logd("reply " + json);
		AmbaJsonObject reply = JsonParse.getAmbaResponseJsonObject(json);
		boolean ok = reply.mReturnValue == JsonProduction.SUCCESS_RETURNVALUE;
		synchronized (FileSocket.lock) {
			switch (reply.mMsgId) {
			// Notifications are not answers to the head command, so they return without freeing
			// the queue.
			case AmbaJsonCommand.MSGID_AMBA_NOTIFICATION:
				dealNotification(reply);
				return;
			case AmbaJsonCommand.MSGID_AMBA_QUERY_SESSION_HOLDER:
				// Answered straight on the channel, outside the queue, leaving the waiting command
				// untouched.
				postCommand(AmbaJsonCommandString.getReplySessionHolder());
				return;
			case AmbaJsonCommand.MSGID_AMBA_GET_FILE:
			case AmbaJsonCommand.MSGID_AMBA_GET_THUMB:
				if (ok) {
					// The queue stays held; removeCommandObject frees it when FileSocket is done.
					FileSocket.getInstance().startReceive(reply.mSize);
				} else if (reply.mReturnValue == AmbaJsonCommand.AMBAERROR_SYSTEM_BUSY) {
					TransferFileManager.getInstance().transferFailBusy();
				} else {
					TransferFileManager.getInstance().transferFail();
				}
				return;
			case AmbaJsonCommand.MSGID_AMBA_PUT_FILE:
				String head = headCommand();
				// indexOf gives -1 when the key is missing, making at 9 and failing the test
				// below; otherwise at sits just past the value's opening quote, so "md5sum":"ab12"
				// yields ab12.
				int at = head.indexOf("\"md5sum\":\"") + 10;
				if (ok && at >= 10) {
					FileSocket.getInstance().push(head.substring(at, head.indexOf('"', at)));
				} else {
					removeCommandObject();
					CommandControl.getInstance().sendCommand();
				}
				return;
			case AmbaJsonCommand.MSGID_AMBA_START_SESSION:
				if (ok) {
					// The device info request is queued only when the session was marked down, not
					// on every session start.
					JsonProduction.setJsonToken(reply.miParam);
					if (!DeviceLinkState.getInstance().getSessionState()) {
						DeviceLinkState.getInstance().setSessionState(true);
						CommandControl.getInstance().addCommand(AmbaJsonCommand.MSGID_AMBA_GET_DEVICEINFO,
								AmbaJsonCommandString.getDeviceInfo());
					}
				}
				break;
			case AmbaJsonCommand.MSGID_AMBA_GET_DEVICEINFO:
				if (ok && reply.mAmbaDeviceInfo != null) {
					Application.FwVer = reply.mAmbaDeviceInfo.mFwVer;
					Application.CUR_SN = reply.mAmbaDeviceInfo.mSN;
					// The firmware version is kept as cur_ver; bind_device tells listeners the
					// version and serial number are set.
					SharedPreferencesDealRemote.getInstance().setKeyValue("cur_ver", Application.FwVer);
					UtilAssist.Util_SendBroadCast("bind_device");
				}
				break;
			case AmbaJsonCommand.MSGID_AMBA_GET_ALL_CURRENT_SETTINGS:
				if (ok) {
					Intent intent = new Intent("get_all_setting");
					intent.putExtra("get_all_setting", reply.mAmbaSetValue);
					UtilAssist.Util_SendBroadCast(intent);
				}
				break;
			case AmbaJsonCommand.MSGID_AMBA_SET_SETTING:
				// Clock and other settings share this id; the queued command text picks which pair
				// of broadcasts is sent.
				if (headCommand().contains(AmbaJsonCommand.TYPE_CAMERA_CLOCK)) {
					UtilAssist.Util_SendBroadCast(ok ? "adjust_time_success" : "adjust_time_failure");
				} else {
					UtilAssist.Util_SendBroadCast(ok ? "adjust_setting_success" : "adjust_setting_failure");
				}
				break;
			case AmbaJsonCommand.MSGID_AMBA_FORMAT:
				UtilAssist.Util_SendBroadCast(ok ? "format_success" : "format_failure");
				break;
			case AmbaJsonCommand.MSGID_AMBA_TAKE_PHOTO:
				// on success TAKE_PHOTO_OVER follows with the photo_taken notification
				if (!ok) {
					UtilAssist.Util_SendBroadCast("TAKE_PHOTO_FAILTURE");
				}
				break;
			case AmbaJsonCommand.MSGID_AMBA_GETWIFISSID:
				if (ok) {
					SettingWifiSSIDOrPasswordTrace.getInstance().changeSuccess();
				} else {
					SettingWifiSSIDOrPasswordTrace.getInstance().changeWifiInfoFailue();
				}
				break;
			case AmbaJsonCommand.MSGID_AMBA_WIIF_MODY_NAME:
			case AmbaJsonCommand.MSGID_AMBA_WIIF_MODY_PWD:
				UtilAssist.Util_SendBroadCast(ok ? "changewifiinfo_success" : "changewifiinfo_failue");
				break;
			case AmbaJsonCommand.MSGID_AMBA_GET_EVENT_TXT:
			case AmbaJsonCommand.MSGID_AMBA_GET_PHOTO_TXT:
			case AmbaJsonCommand.MSGID_AMBA_GET_MICRO_VIDEO_TXT:
				// param names the list file, e.g. D:photo.txt, fetched from RECORD_DIRECTORY
				if (ok && reply.mstrParam != null) {
					DeviceAllInfo.getInstance().addRecordFile(reply.mstrParam);
				}
				break;
			default:
				break;
			}
			// Every reply that reached a break frees the queue and passes its id to
			// CommandControl.dealCommand.
			CommandControl.getInstance().resetMsgSending();
			CommandControl.getInstance().dealCommand(reply.mMsgId);
		}
	}

	private void dealNotification(AmbaJsonObject reply) {
		// A null type becomes "" so the chain below matches nothing; the file complete type hands
		// its md5 to FileSocket, and the others end a push or forward their param as a broadcast.
		String type = reply.mstrType == null ? "" : reply.mstrType;
		if (type.equals(AmbaJsonCommand.TYPE_FILE_COMPLETE)) {
			FileSocket.getInstance().receiveComplete(reply.mNotificationMd5sum);
		} else if (type.equals("put_file_complete")) {
			FileSocket.getInstance().pushComplete();
		} else if (type.equals(AmbaJsonCommand.TYPE_PHOTO_TAKEN)) {
			UtilAssist.Util_SendBroadCast("TAKE_PHOTO_OVER", reply.mstrParam);
		} else if (type.equals(AmbaJsonCommand.TYPE_VIDEO_RECORD_COMPLETE)) {
			UtilAssist.Util_SendBroadCast("video_complete", reply.mstrParam);
		}
	}
}
