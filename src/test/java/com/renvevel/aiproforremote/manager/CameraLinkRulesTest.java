package com.renvevel.aiproforremote.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.renvevel.aiproforremote.AppRunner;
import com.renvevel.aiproforremote.ambajson.AmbaJsonCommand;
import com.renvevel.aiproforremote.ambajson.AmbaJsonObject;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.data.DeviceAllInfo;
import com.renvevel.aiproforremote.function.AmbaDeviceCommand;
import com.renvevel.aiproforremote.function.SharedPreferencesDealRemote;
import com.renvevel.aiproforremote.unistrong.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.camera.CameraStandIn;

/**
 * The rules the camera link rests on, through the app's own CommandSocket, CommandControl, FileSocket and
 * TransferFileManager, against a camera the test scripts on the camera's ports (it can answer busy, and cut its
 * replies where the test says): a command waits for the reply of its own msg_id; replies are cut out of the TCP
 * stream whole, two in one read or one in two reads; a busy or failed transfer ends that transfer and the queue
 * moves on.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraLinkRulesTest {
	ScriptedCamera camera;

	@Before
	public void linkToTheScriptedCamera() throws Exception {
		// Frees the camera ports, so ScriptedCamera can bind them.
		CameraStandIn.stop();
		// Drops any link left by an earlier test, so the app connects to the ports bound here.
		closeLink();
		TransferFileManager.getInstance().init();
		// no download after a photo: the photo notifications below stay notifications
		SharedPreferencesDealRemote.getInstance().setKeyValue("download_by_takePhoto", false);
		// The ports are bound before the app connects; the app's connect must come before accept,
		// which otherwise fails after 5 s.
		camera = new ScriptedCamera();
		Application.DVR_IP = "127.0.0.1"; // as the start screen sets it from the stored sta_ip
		CommandSocket.getInstance().connect();
		FileSocket.getInstance().Connect();
		camera.accept();
	}

	@After
	public void unlink() throws Exception {
		camera.close();
		closeLink();
	}

	@Test
	public void aCommandWaitsForItsReplyAndRepliesAreCutWholeFromTheStream() throws Exception {
		assertEquals(AmbaJsonCommand.MSGID_AMBA_START_SESSION, msgId(camera.read(2000)));
		AmbaDeviceCommand.getCurrentSetting();
		camera.write("{\"msg_id\":7,\"type\":\"photo_taken\",\"param\":\"/tmp/fuse_d/NORMAL/media001/A.JPG\"}");
		assertNull(camera.read(500)); // a notification is no reply
		// Together the two writes form the reply with msg_id 257 and param 5; the 5 then comes
		// back as the token of the device-info command.
		camera.write("{\"rval\":0,\"msg_id\":2");
		assertNull(camera.read(300)); // half a reply is none yet
		camera.write("57,\"param\":5}");
		// Settings are asked for only once the session reply is whole.
		assertEquals(AmbaJsonCommand.MSGID_AMBA_GET_ALL_CURRENT_SETTINGS, msgId(camera.read(2000)));

		// A reply and a notification in one write must be cut into two messages.
		camera.write("{\"rval\":0,\"msg_id\":3,\"param\":[{\"apk_edog\":\"on\"}]}"
				+ "{\"msg_id\":7,\"type\":\"photo_taken\",\"param\":\"/tmp/fuse_d/NORMAL/media001/B.JPG\"}");
		String deviceInfo = camera.read(2000); // queued at the session start, with its token
		assertEquals(AmbaJsonCommand.MSGID_AMBA_GET_DEVICEINFO, msgId(deviceInfo));
		assertTrue(deviceInfo.contains("\"token\":5")); // the token of the reply read in two parts
		List<String> photos = new ArrayList<String>();
		String edog = null;
		// broadcasts() returns every broadcast so far, so the list is cleared and refilled on each
		// pass.
		for (long end = System.currentTimeMillis() + 2000; photos.size() < 2 && System.currentTimeMillis() < end; Thread.sleep(20)) {
			photos.clear();
			for (Intent intent : broadcasts()) {
				if (intent.getAction().equals("TAKE_PHOTO_OVER")) {
					photos.add(intent.getStringExtra("key_string"));
				} else if (intent.getAction().equals("get_all_setting")) {
					edog = ((AmbaJsonObject.AmbaSetValue) intent.getSerializableExtra("get_all_setting")).mEdog;
				}
			}
		}
		assertEquals("on", edog);
		assertEquals(2, photos.size());
		assertTrue(photos.get(1).endsWith("/B.JPG"));
	}

	@Test
	public void aBusyOrFailedTransferEndsAndTheQueueMovesOn() throws Exception {
		assertEquals(AmbaJsonCommand.MSGID_AMBA_START_SESSION, msgId(camera.read(2000)));
		// The session reply carries token 1, and device info is answered with a failure, so the
		// command queue drains before the transfers start.
		camera.write("{\"rval\":0,\"msg_id\":257,\"param\":1}");
		assertEquals(AmbaJsonCommand.MSGID_AMBA_GET_DEVICEINFO, msgId(camera.read(2000)));
		camera.write("{\"rval\":-1,\"msg_id\":11}");
		for (long end = System.currentTimeMillis() + 2000; !CommandControl.getInstance().getCommandList().isEmpty()
				&& System.currentTimeMillis() < end; ) {
			Thread.sleep(20);
		}
		DeviceAllInfo.getInstance().addPicture("A.JPG");
		DeviceAllInfo.getInstance().addPicture("B.JPG");

		// Transfers ask from offset 0, for lower-cased paths.
		assertTrue(camera.read(2000).contains("\"msg_id\":1285,\"offset\":0,\"param\":\"/tmp/fuse_d/NORMAL/media001/a.jpg\""));
		// The rval -21 reply gets the busy toast, and then the next file is asked for.
		camera.write("{\"rval\":-21,\"msg_id\":1285}");
		assertTrue(camera.read(2000).contains("\"msg_id\":1285,\"offset\":0,\"param\":\"/tmp/fuse_d/NORMAL/media001/b.jpg\""));
		camera.write("{\"rval\":-26,\"msg_id\":1285}");
		// After the -26 failure, the app starts a new session.
		assertEquals(AmbaJsonCommand.MSGID_AMBA_START_SESSION, msgId(camera.read(2000))); // then the session is started again
		AppRunner.idle(100);
		Application app = Application.getInstance();
		assertTrue(ShadowToast.showedToast(app.getString(R.string.tip_file_transfer_becuse_busy) + "a.jpg"
				+ app.getString(R.string.tip_file_transfer_failue)));
		assertTrue(ShadowToast.showedToast("b.jpg" + app.getString(R.string.tip_file_transfer_failue)));
		int failBroadcasts = 0;
		for (Intent intent : broadcasts()) {
			failBroadcasts += intent.getAction().equals("File_Transfer_Fail") ? 1 : 0;
		}
		// Only the busy transfer sends File_Transfer_Fail.
		assertEquals(1, failBroadcasts); // the busy one
		assertTrue(TransferFileManager.getInstance().mTransferObjectList.isEmpty());
	}

	/** The app's broadcasts so far (the link's threads may add more meanwhile). */
	static List<Intent> broadcasts() {
		return new ArrayList<Intent>(shadowOf(Application.getInstance()).getBroadcastIntents());
	}

	/**
	 * The first msg_id in the text, or -1 when there is none.
	 */
	static int msgId(String command) {
		Matcher m = Pattern.compile("\"msg_id\":(\\d+)").matcher(command);
		return m.find() ? Integer.parseInt(m.group(1)) : -1;
	}

	/**
	 * Waits up to 3 s for the old command channel to close before the next test binds and
	 * connects.
	 */
	static void closeLink() throws InterruptedException {
		CommandSocket.getInstance().disConnect();
		FileSocket.getInstance().disConnect();
		for (long end = System.currentTimeMillis() + 3000; CommandSocket.getInstance().future != null
				&& CommandSocket.getInstance().future.getChannel().isOpen() && System.currentTimeMillis() < end; ) {
			Thread.sleep(20);
		}
	}

	/** The camera's two ports, on which the test reads the app's commands and writes what the camera answers. */
	static class ScriptedCamera {
		final ServerSocket commandPort = bind(CommandSocket.COMMAND_PORT), dataPort = bind(FileSocket.DATA_PORT);
		Socket commands, data;
		final StringBuilder command = new StringBuilder();
		int depth;

		static ServerSocket bind(int port) {
			try {
				ServerSocket server = new ServerSocket();
				// Reuse is set before bind, so the port can be bound again while the previous
				// test's connection is still closing.
				server.setReuseAddress(true);
				server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
				// accept() throws after 5 s when the app does not connect.
				server.setSoTimeout(5000);
				return server;
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}

		void accept() throws IOException {
			commands = commandPort.accept();
			data = dataPort.accept();
		}

		/** The next command the app sends, or null when none comes within the time. */
		String read(int millis) throws IOException {
			commands.setSoTimeout(millis);
			InputStream in = commands.getInputStream();
			try {
				for (int c; (c = in.read()) != -1; ) {
					// Bytes between messages are skipped; a message is a balanced run of braces.
					if (depth == 0 && c != '{') {
						continue;
					}
					command.append((char) c);
					if (c == '{') {
						depth++;
					} else if (c == '}' && --depth == 0) {
						// depth and the partial text are fields, so a message cut by a timeout is
						// finished by the next read.
						String whole = command.toString();
						command.setLength(0);
						return whole;
					}
				}
			} catch (SocketTimeoutException e) {
				return null;
			}
			// The end of the stream also gives null.
			return null;
		}

		void write(String text) throws IOException {
			commands.getOutputStream().write(text.getBytes(StandardCharsets.UTF_8));
			commands.getOutputStream().flush();
		}

		void close() throws IOException {
			commandPort.close();
			dataPort.close();
			if (commands != null) {
				commands.close();
				data.close();
			}
		}
	}
}
