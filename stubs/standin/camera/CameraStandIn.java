/*
 * Camera stand-in: plays the Wi-Fi car camera (DVR) for the app, on 127.0.0.1 only. A plain JDK
 * program. The command port answers each JSON command the app sends with a reply of the same
 * msg_id, and refuses one it does not know (rval -23); the data port carries file bytes. The
 * camera's card (/tmp/fuse_d/...) is a folder given at start: NORMAL/media001 (photos), SHARE
 * (clips), EVENT (event clips), RECORD (the list files it makes). Like the card's FAT file system,
 * names are matched without regard to case.
 */
package standin.camera;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class CameraStandIn {
	public static final int COMMAND_PORT = 7878;
	public static final int DATA_PORT = 8787;
	static final String CARD = "/tmp/fuse_d/";
	static final String PHOTO_DIR = "NORMAL/media001";
	static final String FW_VER = "A.397.15090217";
	static final String[] FOLDERS = {PHOTO_DIR, "SHARE", "EVENT", "RECORD"};
	static final Pattern KEY_VALUE = Pattern.compile("\"([^\"]+)\"\\s*:\\s*(\"([^\"]*)\"|-?\\d+)");

	private static CameraStandIn running;
	/** The firmware version the device info reports; models differ in it (e.g. which settings they have). */
	private static volatile String firmware = FW_VER;

	private final File card;
	private final Map<String, String> settings = new LinkedHashMap<String, String>();
	private final Object dataLock = new Object();
	private ServerSocket commandServer, dataServer;
	private Socket dataSocket;
	private int nextToken = 1;

	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.err.println("usage: CameraStandIn <media folder>");
			System.exit(2);
		}
		start(new File(args[0]));
		System.out.println("camera stand-in on 127.0.0.1: commands " + COMMAND_PORT + ", data " + DATA_PORT
				+ ", card " + new File(args[0]).getAbsolutePath());
		Thread.currentThread().join();
	}

	/** The firmware version reported from the next device info on; null gives the default again. */
	public static void setFirmware(String version) {
		firmware = version == null ? FW_VER : version;
	}

	/** Starts the stand-in once per JVM; later calls return the running one. */
	public static synchronized CameraStandIn start(File mediaFolder) throws IOException {
		if (running == null) {
			System.setProperty("java.awt.headless", "true");
			CameraStandIn camera = new CameraStandIn(mediaFolder);
			camera.listen();
			running = camera;
		}
		return running;
	}

	/** Closes the running stand-in's ports (its clients stay until they hang up); start() makes a new one. */
	public static synchronized void stop() throws IOException {
		if (running != null) {
			running.commandServer.close();
			running.dataServer.close();
			running = null;
		}
	}

	private CameraStandIn(File mediaFolder) {
		card = mediaFolder;
		makeFolders();
		defaultSettings();
	}

	private void makeFolders() {
		for (String dir : FOLDERS) {
			new File(card, dir).mkdirs();
		}
	}

	private void defaultSettings() {
		settings.clear();
		String[][] values = {{"app_status", "record"}, {"camera_clock", now("yyyy-MM-dd HH:mm:ss")},
				{"video_resolution", "1920x1080 30P 16:9"}, {"video_quality", "S.Fine"}, {"video_stamp", "date/time"},
				{"video_WDR", "on"}, {"photo_size", "2.1M (1920x1080 16:9)"}, {"photo_quality", "S.Fine"},
				{"photo_stamp", "on"}, {"std_def_video", "off"}, {"stream_while_record", "on"}, {"dual_streaming", "on"},
				{"ext_gps", "on"}, {"event_dir", "EVENT"}, {"apk_edog", "off"},
				{"wifi_ssid", "Renvevel_DV01"}, {"wifi_password", "12345678"}};
		for (String[] value : values) {
			settings.put(value[0], value[1]);
		}
	}

	private void listen() throws IOException {
		final ServerSocket commands = commandServer = bind(COMMAND_PORT);
		final ServerSocket data = dataServer = bind(DATA_PORT);
		daemon(new Runnable() {
			public void run() {
				while (true) {
					try {
						final Socket client = commands.accept();
						daemon(new Runnable() {
							public void run() {
								serveCommands(client);
							}
						});
					} catch (IOException e) {
						return;
					}
				}
			}
		});
		daemon(new Runnable() {
			public void run() {
				while (true) {
					try {
						Socket client = data.accept();
						synchronized (dataLock) {
							dataSocket = client;
							dataLock.notifyAll();
						}
					} catch (IOException e) {
						return;
					}
				}
			}
		});
	}

	private static ServerSocket bind(int port) throws IOException {
		ServerSocket server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		return server;
	}

	private static void daemon(Runnable runnable) {
		Thread thread = new Thread(runnable, "camera-stand-in");
		thread.setDaemon(true);
		thread.start();
	}

	/** Reads JSON commands, cut out of the stream by matching braces, and answers each. */
	private void serveCommands(Socket client) {
		try {
			InputStream in = client.getInputStream();
			OutputStream out = client.getOutputStream();
			StringBuilder command = new StringBuilder();
			int depth = 0;
			for (int c; (c = in.read()) != -1; ) {
				if (depth == 0 && c != '{') {
					continue;
				}
				command.append((char) c);
				if (c == '{') {
					depth++;
				} else if (c == '}' && --depth == 0) {
					answer(parse(command.toString()), out);
					command.setLength(0);
				}
			}
		} catch (IOException e) {
			System.out.println("camera stand-in: command client gone: " + e);
		}
	}

	static Map<String, String> parse(String json) {
		System.out.println("camera <- " + json);
		Map<String, String> values = new LinkedHashMap<String, String>();
		Matcher m = KEY_VALUE.matcher(json);
		while (m.find()) {
			values.put(m.group(1), m.group(3) != null ? m.group(3) : m.group(2));
		}
		return values;
	}

	private static void send(OutputStream out, String json) throws IOException {
		System.out.println("camera -> " + json);
		out.write(json.getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	private static String reply(int rval, int msgId, String more) {
		return "{\"rval\":" + rval + ",\"msg_id\":" + msgId + more + "}";
	}

	private static String str(String key, String value) {
		return ",\"" + key + "\":\"" + value + "\"";
	}

	private void answer(Map<String, String> command, OutputStream out) throws IOException {
		int msgId = Integer.parseInt(command.getOrDefault("msg_id", "0"));
		String param = command.get("param");
		switch (msgId) {
		case 257: // start session: the token for later commands
			send(out, reply(0, msgId, ",\"param\":" + nextToken++));
			break;
		case 11: // device info
			send(out, reply(0, msgId, str("brand", "Renvevel") + str("model", "M17W") + str("fw_ver", firmware)
					+ str("api_ver", "1.0") + str("sn", "SN00000001") + str("app_type", "dvr") + str("logo", "none")));
			break;
		case 3: // all settings
			StringBuilder list = new StringBuilder();
			for (Map.Entry<String, String> setting : settings.entrySet()) {
				list.append(list.length() == 0 ? "" : ",").append("{\"").append(setting.getKey()).append("\":\"")
						.append(setting.getValue()).append("\"}");
			}
			send(out, reply(0, msgId, ",\"param\":[" + list + "]"));
			break;
		case 1: // one setting
			String type = command.get("type");
			send(out, settings.containsKey(type) ? reply(0, msgId, str("type", type) + str("param", settings.get(type)))
					: reply(-24, msgId, ""));
			break;
		case 2: // set a setting; a type the camera does not have is refused
			boolean known = settings.containsKey(command.get("type")) && param != null;
			if (known) {
				settings.put(command.get("type"), param);
			}
			send(out, reply(known ? 0 : -24, msgId, ""));
			break;
		case 0x201: // start recording
		case 0x202: // stop recording
			settings.put("app_status", msgId == 0x201 ? "record" : "idle");
			send(out, reply(0, msgId, ""));
			break;
		case 4: // format: the card emptied, its folders made anew
			empty(card);
			makeFolders();
			send(out, reply(0, msgId, ""));
			break;
		case 0x0800000a: // Wi-Fi name and password: ssid:<name>pw:<password>
		case 0x0800000b: // Wi-Fi name: ssid:<name>
		case 0x0800000c: // Wi-Fi password: pw:<password>
			Matcher wifi = Pattern.compile("(ssid:(.+?))?(pw:(.+))?").matcher(param == null ? "" : param);
			boolean valid = wifi.matches() && (wifi.group(2) != null || wifi.group(4) != null);
			if (valid && wifi.group(2) != null) {
				settings.put("wifi_ssid", wifi.group(2));
			}
			if (valid && wifi.group(4) != null) {
				settings.put("wifi_password", wifi.group(4));
			}
			send(out, reply(valid ? 0 : -25, msgId, ""));
			break;
		case 0x0800001b: // restore default
			defaultSettings();
			send(out, reply(0, msgId, ""));
			break;
		case 0x301: // take a photo: a new JPEG, then the photo_taken notification
			String photo = takePhoto();
			send(out, reply(0, msgId, ""));
			send(out, "{\"msg_id\":7,\"type\":\"photo_taken\",\"param\":\"" + CARD + PHOTO_DIR + "/" + photo + "\"}");
			break;
		case 0x08000010: // event list
			send(out, reply(0, msgId, str("param", "D:" + writeList("event.txt", "EVENT"))));
			break;
		case 0x08000011: // photo list
			send(out, reply(0, msgId, str("param", "D:" + writeList("photo.txt", PHOTO_DIR))));
			break;
		case 0x08000012: // clip list
			send(out, reply(0, msgId, str("param", "D:" + writeList("share.txt", "SHARE"))));
			break;
		case 0x501: // delete
			File gone = onCard(param);
			send(out, reply(gone != null && gone.isFile() && gone.delete() ? 0 : -26, msgId, ""));
			break;
		case 1285: // get file
			File file = onCard(param);
			if (file == null || !file.isFile()) {
				send(out, reply(-26, msgId, ""));
			} else {
				sendBytes(out, msgId, Files.readAllBytes(file.toPath()));
			}
			break;
		case 1025: // thumbnail of a picture
			byte[] thumb = thumbnail(onCard(param));
			if (thumb == null) {
				send(out, reply(-23, msgId, ""));
			} else {
				sendBytes(out, msgId, thumb);
			}
			break;
		case 1286: // put file (firmware)
			putFile(command, out);
			break;
		case 0x08000014: // update complete: the camera takes in the pushed update files from the card's root
			new File(card, "android_update.txt").delete();
			new File(card, "firmware1.bin").delete();
			send(out, reply(0, msgId, ""));
			break;
		case 0x104: // stop the view finder: the stand-in streams no live view
		case 0x08000013: // update start: the files are pushed next
		case 0x08000019: // heartbeat
		case 258: // stop session
			send(out, reply(0, msgId, ""));
			break;
		case 0x701: // the app's answer to a session-holder query: no reply to it
			break;
		default: // a command the camera does not know
			send(out, reply(-23, msgId, ""));
			break;
		}
	}

	/** Maps /tmp/fuse_d/... onto the folder, matching each name without case; null if outside. */
	File onCard(String devicePath) {
		if (devicePath == null || !devicePath.startsWith(CARD) || devicePath.contains("..")) {
			return null;
		}
		File file = card;
		for (String name : devicePath.substring(CARD.length()).split("/")) {
			File exact = new File(file, name);
			String[] names = file.list();
			if (!exact.exists() && names != null) {
				for (String other : names) {
					if (other.equalsIgnoreCase(name)) {
						exact = new File(file, other);
					}
				}
			}
			file = exact;
		}
		return file;
	}

	/** Deletes everything in the folder. */
	private static void empty(File dir) {
		File[] files = dir.listFiles();
		for (File file : files == null ? new File[0] : files) {
			empty(file);
			file.delete();
		}
	}

	/** Writes RECORD/<list> with the names in the folder, one a line, oldest first. */
	private String writeList(String list, String dir) throws IOException {
		String[] names = new File(card, dir).list();
		names = names == null ? new String[0] : names;
		Arrays.sort(names);
		StringBuilder text = new StringBuilder();
		for (String name : names) {
			if (new File(card, dir + "/" + name).isFile()) {
				text.append(name).append('\n');
			}
		}
		Files.write(new File(card, "RECORD/" + list).toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
		return list;
	}

	/** Reply with the size, the bytes on the data port, then get_file_complete. */
	private void sendBytes(OutputStream out, int msgId, byte[] bytes) throws IOException {
		Socket data = dataSocket(out, msgId);
		if (data == null) {
			return;
		}
		send(out, reply(0, msgId, ",\"size\":" + bytes.length));
		data.getOutputStream().write(bytes);
		data.getOutputStream().flush();
		send(out, "{\"msg_id\":7,\"type\":\"get_file_complete\",\"param\":[{\"bytes sent\":" + bytes.length
				+ "},{\"md5sum\":\"" + md5(bytes) + "\"}]}");
	}

	/** Reply, read size bytes from the data port into the file, then put_file_complete. */
	private void putFile(Map<String, String> command, OutputStream out) throws IOException {
		int msgId = 1286;
		File target = onCard(command.get("param"));
		int size = Integer.parseInt(command.getOrDefault("size", "-1"));
		if (target == null || size < 0) {
			send(out, reply(-25, msgId, ""));
			return;
		}
		Socket data = dataSocket(out, msgId);
		if (data == null) {
			return;
		}
		send(out, reply(0, msgId, ""));
		byte[] bytes = new byte[size];
		InputStream in = data.getInputStream();
		for (int got = 0, n; got < size; got += n) {
			if ((n = in.read(bytes, got, size - got)) < 0) {
				throw new IOException("data port closed during put");
			}
		}
		target.getParentFile().mkdirs();
		Files.write(target.toPath(), bytes);
		boolean same = md5(bytes).equals(command.get("md5sum"));
		send(out, "{\"rval\":" + (same ? 0 : -1) + ",\"msg_id\":7,\"type\":\"put_file_complete\",\"param\":" + size + "}");
	}

	/** The app's data connection; answers -1 when there is none within 5 s. */
	private Socket dataSocket(OutputStream out, int msgId) throws IOException {
		synchronized (dataLock) {
			long end = System.currentTimeMillis() + 5000;
			while ((dataSocket == null || dataSocket.isClosed()) && System.currentTimeMillis() < end) {
				try {
					dataLock.wait(200);
				} catch (InterruptedException e) {
					break;
				}
			}
			if (dataSocket == null || dataSocket.isClosed()) {
				send(out, reply(-1, msgId, ""));
				return null;
			}
			return dataSocket;
		}
	}

	/** Draws a new picture and saves it as a JPEG in the photo folder. */
	private synchronized String takePhoto() throws IOException {
		String name = now("yyyy_MMdd_HHmmss");
		File file = new File(card, PHOTO_DIR + "/" + name + ".JPG");
		for (int i = 1; file.exists(); i++) {
			file = new File(card, PHOTO_DIR + "/" + name + "_" + i + ".JPG");
		}
		BufferedImage image = new BufferedImage(640, 360, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		long seed = System.nanoTime();
		g.setColor(new Color(Color.HSBtoRGB((seed % 360) / 360f, 0.5f, 0.8f)));
		g.fillRect(0, 0, 640, 360);
		g.setColor(Color.DARK_GRAY);
		g.fillRect(0, 240, 640, 120);
		g.setColor(Color.WHITE);
		g.fillOval(40 + (int) (seed % 500), 40, 80, 80);
		g.dispose();
		ImageIO.write(image, "jpg", file);
		return file.getName();
	}

	/** A picture scaled to 160 pixels wide, as JPEG; null for a file that is no picture. */
	static byte[] thumbnail(File file) throws IOException {
		BufferedImage picture = file != null && file.isFile() ? ImageIO.read(file) : null;
		if (picture == null) {
			return null;
		}
		int height = Math.max(1, picture.getHeight() * 160 / picture.getWidth());
		BufferedImage thumb = new BufferedImage(160, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = thumb.createGraphics();
		g.drawImage(picture.getScaledInstance(160, height, Image.SCALE_SMOOTH), 0, 0, null);
		g.dispose();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(thumb, "jpg", bytes);
		return bytes.toByteArray();
	}

	static String md5(byte[] bytes) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
