// Cloud stand-in: a plain, in-memory stand-in for the app's cloud service, not the real service.
// It answers HTTP on 127.0.0.1:80 for every host name the app uses (stubs/hosts points them here),
// in the shapes the app reads, and runs the upload link on 127.0.0.1:8090 (UploadPort). Sign-in
// accepts the accounts registered on it; the SMS codes it "sends" are printed and kept for smsCode().
// Start: java standin.cloud.CloudStandIn [firmware folder of <product>/<version> files], or start().
package standin.cloud;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static standin.cloud.Json.obj;

/**
 * Each HTTP connection gets its own daemon thread, where serve reads the request line, headers and
 * a body that is either chunked or sized by Content-Length, hands the request to handle, and
 * writes one response before closing the socket. handle takes this object's lock for everything
 * except the IP lookup, so api and the upload link's methods (isRegistered, upload, shareFiles)
 * never run at the same time over the shared maps. api cuts the path down to the part between
 * "/cloud-ws/" and ".koala" and matches it against patterns with m. It answers requests that need
 * no session first, then refuses the rest with sessionTimeout unless a JSESSIONID cookie names a
 * live session. upload turns .jpg and .mp4 files into Resources and .gps files into Records, and
 * download serves them to their owner's id or to a viewer that stage has filled the staged map
 * for.
 */
public class CloudStandIn {
	static final int HTTP_PORT = 80;
	static final int UPLOAD_PORT = 8090;
	static final String API = "/cloud-ws/";
	static final String SUFFIX = ".koala";
	static final String SESSION_TIMEOUT = "sessionTimeout";
	static final String PICTURE = "Picture";
	static final String VIDEO = "Video";
	static final String RESOURCE_TYPE = "ResourceType";
	static final String DRIVING_TYPE = "DrivingRecordType";

	private static CloudStandIn instance;

	// The data; every access holds this object's lock.
	final Map<String, User> users = new LinkedHashMap<String, User>(); // by account
	final Map<String, Integer> sessions = new HashMap<String, Integer>(); // JSESSIONID -> user id
	final Map<String, String> smsCodes = new HashMap<String, String>(); // account -> last code sent
	final Map<String, Resource> resources = new LinkedHashMap<String, Resource>();
	final Map<String, Share> shares = new LinkedHashMap<String, Share>();
	final Map<String, Record> records = new LinkedHashMap<String, Record>();
	// files made ready for a viewer that does not own them, by "<viewer id>/<file name>"
	final Map<String, Resource> staged = new HashMap<String, Resource>();
	final Map<String, byte[]> drivingThumbs = new HashMap<String, byte[]>(); // by record id
	final Map<String, Map<String, byte[]>> firmware = new TreeMap<String, Map<String, byte[]>>();
	final Random random = new Random();
	int nextId = 1;

	static class User {
		int id;
		String account, password, name, description = "", region = "", createDate, lastModifyTime;
		int gender, version;
		byte[] photo;
		final Set<Integer> follows = new LinkedHashSet<Integer>();
		final List<String> collections = new ArrayList<String>(); // share ids, oldest first
	}

	static class Resource {
		String id, fileName, type;
		int owner;
		long uploadTime;
		double longitude, latitude;
		byte[] data, thumb;
	}

	static class Share {
		String id, description;
		int owner, visits;
		long time;
		Map<String, String> contents = new LinkedHashMap<String, String>(); // id -> content type
		final Set<Integer> approvals = new LinkedHashSet<Integer>();
		final Set<Integer> collectors = new LinkedHashSet<Integer>();
		final List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
	}

	static class Record {
		String id, trackId;
		int owner;
		long start, end, upload;
		byte[] data; // the track file as uploaded; its format is not known, so no GPS fixes are read from it
		final List<double[]> fixes = new ArrayList<double[]>(); // {latitude, longitude, course, km/h, time ms}, by addTrack
	}

	/** Starts the stand-in once; later calls return the running one. */
	public static synchronized CloudStandIn start() throws IOException {
		if (instance == null) {
			CloudStandIn cloud = new CloudStandIn();
			final ServerSocket server = new ServerSocket(HTTP_PORT, 50, InetAddress.getByName("127.0.0.1"));
			UploadPort.start(cloud, UPLOAD_PORT);
			daemon("cloud-standin-http", new Runnable() {
				public void run() {
					while (true) {
						try {
							final Socket socket = server.accept();
							daemon("cloud-standin-request", new Runnable() {
								public void run() {
									instance.serve(socket);
								}
							});
						} catch (IOException e) {
							return;
						}
					}
				}
			});
			instance = cloud;
		}
		return instance;
	}

	public static void main(String[] args) throws Exception {
		start();
		if (args.length > 0) {
			for (File product : new File(args[0]).listFiles()) {
				for (File version : product.listFiles()) {
					addFirmware(product.getName(), version.getName(), Files.readAllBytes(version.toPath()));
				}
			}
		}
		System.out.println("[cloud stand-in] HTTP on 127.0.0.1:" + HTTP_PORT + ", upload link on 127.0.0.1:" + UPLOAD_PORT);
		Thread.currentThread().join();
	}

	/** The last SMS code the stand-in sent for the account, or null. */
	public static String smsCode(String account) {
		synchronized (instance) {
			return instance.smsCodes.get(account);
		}
	}

	/** Puts a firmware file on the firmware list, where each product's versions are listed newest first. */
	public static void addFirmware(String product, String version, byte[] data) {
		synchronized (instance) {
			Map<String, byte[]> versions = instance.firmware.get(product);
			if (versions == null) {
				// by the number after the last dot (e.g. 15100101 in A.397.15100101), then by the whole name
				versions = new TreeMap<String, byte[]>(Comparator.comparing((String v) -> v.substring(v.lastIndexOf('.') + 1))
						.thenComparing(Comparator.naturalOrder()).reversed());
				instance.firmware.put(product, versions);
			}
			versions.put(version, data);
		}
	}

	/**
	 * Gives an uploaded driving record its GPS fixes, each {latitude, longitude, course, speed in
	 * km/h, time in ms}; the record then runs from the first fix to the last. The app has no request
	 * that sends fixes and the track file's format is not known, so they come this way.
	 */
	public static void addTrack(String recordId, double[]... fixes) {
		synchronized (instance) {
			Record d = instance.records.get(recordId);
			d.fixes.addAll(Arrays.asList(fixes));
			d.start = (long) d.fixes.get(0)[4];
			d.end = (long) d.fixes.get(d.fixes.size() - 1)[4];
		}
	}

	static void daemon(String name, Runnable r) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}

	// ----- HTTP -----

	static final class Request {
		String method, path;
		final Map<String, List<String>> headers = new HashMap<String, List<String>>(); // lower-case names
		byte[] body = new byte[0];
		boolean loopback;

		String header(String name) {
			List<String> v = headers.get(name);
			return v == null ? null : v.get(0);
		}

		Object json() {
			return Json.parse(new String(body, StandardCharsets.UTF_8));
		}

		@SuppressWarnings("unchecked")
		Map<String, Object> object() {
			return (Map<String, Object>) json();
		}
	}

	static final class Response {
		int status = 200;
		String type = "application/json;charset=UTF-8";
		byte[] body;
		String cookie;
	}

	/** Reads a line ending in '\n' (a '\r' before it is dropped); null at the end of the stream. */
	static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != '\n') {
			if (c < 0) {
				return b.size() == 0 ? null : b.toString("UTF-8");
			}
			b.write(c);
		}
		byte[] line = b.toByteArray();
		int n = line.length > 0 && line[line.length - 1] == '\r' ? line.length - 1 : line.length;
		return new String(line, 0, n, StandardCharsets.UTF_8);
	}

	static byte[] readFully(InputStream in, int size) throws IOException {
		byte[] data = new byte[size];
		int n = 0;
		while (n < size) {
			int r = in.read(data, n, size - n);
			if (r < 0) {
				throw new IOException("stream ended after " + n + " of " + size + " bytes");
			}
			n += r;
		}
		return data;
	}

	void serve(Socket socket) {
		try {
			InputStream in = new BufferedInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			String line = readLine(in);
			if (line == null) {
				return;
			}
			Request r = new Request();
			String[] requestLine = line.split(" ");
			r.method = requestLine[0];
			String rawPath = requestLine[1].replaceFirst("\\?.*", "");
			try {
				r.path = new URI(rawPath).getPath();
			} catch (Exception e) {
				r.path = rawPath;
			}
			r.loopback = socket.getInetAddress().isLoopbackAddress();
			while ((line = readLine(in)) != null && !line.isEmpty()) {
				int colon = line.indexOf(':');
				String name = line.substring(0, colon).trim().toLowerCase();
				if (!r.headers.containsKey(name)) {
					r.headers.put(name, new ArrayList<String>());
				}
				r.headers.get(name).add(line.substring(colon + 1).trim());
			}
			if ("100-continue".equalsIgnoreCase(r.header("expect"))) {
				out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				out.flush();
			}
			if ("chunked".equalsIgnoreCase(r.header("transfer-encoding"))) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				int size;
				while ((size = Integer.parseInt(readLine(in).replaceFirst(";.*", "").trim(), 16)) > 0) {
					body.write(readFully(in, size));
					readLine(in);
				}
				while ((line = readLine(in)) != null && !line.isEmpty()) {
					// trailers
				}
				r.body = body.toByteArray();
			} else if (r.header("content-length") != null) {
				r.body = readFully(in, Integer.parseInt(r.header("content-length")));
			}
			Response res;
			try {
				res = handle(r);
			} catch (RuntimeException e) {
				res = status(400, "bad request: " + e);
			}
			StringBuilder head = new StringBuilder();
			head.append("HTTP/1.1 ").append(res.status).append(res.status == 200 ? " OK" : res.status == 404 ? " Not Found" : " Bad Request").append("\r\n");
			head.append("Content-Type: ").append(res.type).append("\r\n");
			head.append("Content-Length: ").append(res.body.length).append("\r\n");
			if (res.cookie != null) {
				head.append("Set-Cookie: ").append(res.cookie).append("\r\n");
			}
			head.append("Connection: close\r\n\r\n");
			out.write(head.toString().getBytes(StandardCharsets.UTF_8));
			out.write(res.body);
			out.flush();
		} catch (IOException | RuntimeException e) {
			System.out.println("[cloud stand-in] " + e);
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	static Response json(Object o) {
		Response res = new Response();
		res.body = Json.write(o).getBytes(StandardCharsets.UTF_8);
		return res;
	}

	static Response ok(String data) {
		return json(obj("success", true, "errorMessage", null, "data", data));
	}

	static Response fail(String errorMessage) {
		return json(obj("success", false, "errorMessage", errorMessage, "data", null));
	}

	static Response list(List<?> data) {
		return json(obj("success", true, "errorMessage", null, "data", data));
	}

	static Response status(int status, String text) {
		Response res = new Response();
		res.status = status;
		res.type = "text/plain;charset=UTF-8";
		res.body = text.getBytes(StandardCharsets.UTF_8);
		return res;
	}

	static Response file(byte[] data, String name) {
		if (data == null) {
			return status(404, "no such file");
		}
		Response res = new Response();
		String lower = name.toLowerCase();
		res.type = lower.endsWith(".mp4") ? "video/mp4" : lower.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
		res.body = data;
		return res;
	}

	/** The pattern's "*" parts of the path, or null when the path does not have the pattern's form. */
	static String[] m(String path, String pattern) {
		String[] p = path.split("/"), q = pattern.split("/");
		if (p.length != q.length) {
			return null;
		}
		List<String> parts = new ArrayList<String>();
		for (int k = 0; k < q.length; k++) {
			if (q[k].equals("*")) {
				parts.add(p[k]);
			} else if (!q[k].equals(p[k])) {
				return null;
			}
		}
		return parts.toArray(new String[0]);
	}

	static int num(String s) {
		return Integer.parseInt(s);
	}

	static String str(Map<String, Object> o, String key) {
		Object v = o.get(key);
		return v == null ? null : String.valueOf(v);
	}

	static <T> List<T> page(List<T> all, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	Response handle(Request r) {
		String p = r.path;
		if (p.equals("/iplookup/iplookup.php")) {
			// The place of the caller's address: this stand-in knows the place of this machine only.
			if (!r.loopback) {
				return json(obj("ret", -1));
			}
			String[] place = System.getProperty("standin.place", "中国,广东,深圳").split(",");
			return json(obj("ret", 1, "country", place[0], "province", place[1], "city", place[2]));
		}
		synchronized (this) {
			if (p.startsWith("/download/") || p.startsWith("/photo/")) {
				return download(p.substring(1));
			}
			if (!p.startsWith(API) || !p.endsWith(SUFFIX)) {
				return status(404, "not found");
			}
			return api(r, p.substring(API.length(), p.length() - SUFFIX.length()));
		}
	}

	// ----- the cloud's API -----

	User user(int id) {
		for (User u : users.values()) {
			if (u.id == id) {
				return u;
			}
		}
		return null;
	}

	String sessionId(Request r) {
		List<String> cookies = r.headers.get("cookie");
		if (cookies != null) {
			for (String header : cookies) {
				for (String cookie : header.split(";")) {
					String c = cookie.trim();
					if (c.startsWith("JSESSIONID=") && sessions.containsKey(c.substring(11))) {
						return c.substring(11);
					}
				}
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	Response api(Request r, String a) {
		String[] w;
		String sid = sessionId(r);
		User me = sid == null ? null : user(sessions.get(sid));

		// Requests that need no session
		if (a.equals("user/login")) {
			return login(r.object());
		}
		if ((w = m(a, "user/register/validate/*")) != null) {
			return sendCode(w[0], false);
		}
		if (a.equals("user/register")) {
			return register(r.object());
		}
		if ((w = m(a, "user/findPwd/validate/*")) != null) {
			return sendCode(w[0], true);
		}
		if (a.equals("user/findPwd")) {
			return findPwd(r.object());
		}
		if (a.equals("user/updating/version")) {
			List<Object> list = new ArrayList<Object>();
			for (Map.Entry<String, Map<String, byte[]>> e : firmware.entrySet()) {
				for (String version : e.getValue().keySet()) {
					list.add(obj("product", e.getKey(), "version", version));
				}
			}
			return list(list);
		}
		if ((w = m(a, "user/updating/download/*/*")) != null) {
			Map<String, byte[]> versions = firmware.get(w[0]);
			return file(versions == null ? null : versions.get(w[1]), w[1]);
		}
		if ((w = m(a, "user/id/*")) != null || ((w = m(a, "user/*")) != null && w[0].matches("\\d+"))) {
			User u = user(num(w[0]));
			return u == null ? fail("该用户不存在") : json(obj("success", true, "data", accountJson(u)));
		}
		if ((w = m(a, "user/downloadPhoto/*")) != null) {
			return photoPath(user(num(w[0])));
		}
		if ((w = m(a, "user/piazza/allshare/page/*/*")) != null) {
			return list(sharePage(null, num(w[0]), num(w[1]), me));
		}
		if ((w = m(a, "user/piazza/share/page/*/*/*")) != null) {
			return list(sharePage(num(w[0]), num(w[1]), num(w[2]), me));
		}
		if (a.equals("user/piazza/share/byId")) {
			List<Object> list = new ArrayList<Object>();
			for (Object id : (List<?>) r.json()) {
				Share s = shares.get(String.valueOf(id));
				if (s != null) {
					list.add(shareJson(s, me));
				}
			}
			return list(list);
		}
		if ((w = m(a, "user/piazza/share/isfocus/*/*")) != null) {
			User u = user(num(w[0]));
			return u != null && u.follows.contains(num(w[1])) ? ok("已关注") : fail("未关注");
		}
		if ((w = m(a, "user/piazza/comment/all/*")) != null) {
			Share s = shares.get(w[0]);
			if (s == null) {
				return fail("分享不存在");
			}
			s.visits++;
			return list(s.comments);
		}
		if ((w = m(a, "resource/download/*")) != null) {
			return stage(r.object());
		}
		if ((w = m(a, "driving/userDrivingRecord/*")) != null) {
			Record d = records.get(w[0]);
			return d == null ? fail("记录不存在") : json(obj("success", true, "data", recordJson(d)));
		}
		if ((w = m(a, "driving/device/gps/*/*")) != null) {
			for (Record d : records.values()) {
				if (d.trackId.equals(w[0])) {
					List<Object> list = new ArrayList<Object>();
					for (double[] f : d.fixes) {
						list.add(obj("latitude", f[0], "longitude", f[1], "course", f[2], "speed", f[3], "time", (long) f[4]));
					}
					return list(list);
				}
			}
			return fail("记录不存在");
		}
		if ((w = m(a, "driving/resource/*/*")) != null) {
			Record d = records.get(w[0]);
			List<Object> list = new ArrayList<Object>();
			if (d != null) {
				for (Resource res : recordPictures(d)) {
					list.add(obj("id", res.id, "fileName", res.fileName, "longitude", res.longitude, "latitude", res.latitude));
				}
			}
			return list(list);
		}
		if ((w = m(a, "driving/downloadDRThumbnail/*/*")) != null) {
			return drivingThumbs.containsKey(w[1]) ? ok("/download/drthumb/" + w[1] + ".jpg") : fail("没有缩略图");
		}

		// Requests of a signed-in user
		if (me == null) {
			return fail(SESSION_TIMEOUT);
		}
		if (a.equals("user/session")) {
			return ok("sessionValid");
		}
		if (a.equals("user/logout")) {
			sessions.remove(sid);
			return ok("退出成功");
		}
		if (a.equals("user/loginHistory") || a.equals("user/logoutHistory")) {
			return ok("");
		}
		if ((w = m(a, "user/account/*")) != null) {
			User u = users.get(w[0]);
			return u == null ? fail("该用户不存在") : json(obj("success", true, "data", accountJson(u)));
		}
		if (a.equals("user/changePassword")) {
			Map<String, Object> o = r.object();
			if (!me.account.equals(str(o, "userAccount")) || !me.password.equals(str(o, "oldPassword"))) {
				return fail("原密码错误");
			}
			me.password = str(o, "newPassword");
			modified(me);
			return ok("修改成功");
		}
		if (a.equals("user/changeUserBasicInfo")) {
			Map<String, Object> o = r.object();
			me.name = str(o, "name");
			me.description = str(o, "description");
			me.region = str(o, "region");
			me.gender = num(str(o, "gender"));
			modified(me);
			return ok("修改成功");
		}
		if (a.equals("user/uploadPhoto")) {
			byte[] photo = multipart(r).get("file");
			if (photo == null) {
				return fail("没有图片");
			}
			me.photo = photo;
			modified(me);
			return ok("上传成功");
		}
		if (a.equals("user/downloadPhoto")) {
			return photoPath(me);
		}
		if (a.equals("resource/list")) {
			Map<String, Object> o = r.object();
			List<Object> list = new ArrayList<Object>();
			for (Resource res : page(ownResources(me.id, str(o, "resourceType")), num(str(o, "page")), num(str(o, "size")))) {
				list.add(obj("id", res.id, "fileName", res.fileName, "uploadTime", res.uploadTime,
						"longitude", res.longitude, "latitude", res.latitude));
			}
			return list(list);
		}
		if (a.equals("resource/deletion/files")) {
			for (Object id : (List<?>) r.json()) {
				Resource res = resources.get(String.valueOf(id));
				if (res != null && res.owner == me.id) {
					resources.remove(res.id);
					staged.values().removeAll(Collections.singleton(res));
				}
			}
			return ok("删除成功");
		}
		if ((w = m(a, "resource/getResourceName/*/Picture/App")) != null
				|| (w = m(a, "resource/getResourceName/*/Picture/App/*/*")) != null) {
			List<Object> names = new ArrayList<Object>();
			for (Resource res : ownResources(num(w[0]), PICTURE)) {
				if (w.length == 1 || (res.uploadTime >= Long.parseLong(w[1]) && res.uploadTime <= Long.parseLong(w[2]))) {
					names.add(res.fileName);
				}
			}
			return list(names);
		}
		if (a.equals("user/piazza/share/add")) {
			Map<String, Object> o = r.object();
			Map<String, String> contents = new LinkedHashMap<String, String>();
			for (Map.Entry<String, Object> e : ((Map<String, Object>) o.get("contentIdMap")).entrySet()) {
				String type = String.valueOf(e.getValue());
				boolean mine = type.equals(DRIVING_TYPE)
						? records.containsKey(e.getKey()) && records.get(e.getKey()).owner == me.id
						: resources.containsKey(e.getKey()) && resources.get(e.getKey()).owner == me.id;
				if (!mine) {
					return fail("分享内容不存在");
				}
				contents.put(e.getKey(), type);
			}
			return contents.isEmpty() ? fail("分享内容为空") : ok(createShare(me.id, contents, str(o, "shareDescription")).id);
		}
		if ((w = m(a, "user/piazza/collection/page/*/*/*")) != null) {
			User u = user(num(w[0]));
			List<String> ids = new ArrayList<String>(u.collections);
			Collections.reverse(ids);
			List<Object> list = new ArrayList<Object>();
			for (String id : page(ids, num(w[1]), num(w[2]))) {
				list.add(obj("shareId", id));
			}
			return list(list);
		}
		if ((w = m(a, "user/piazza/share/focusList/*/*/*")) != null) {
			List<Object> list = new ArrayList<Object>();
			for (Integer id : page(new ArrayList<Integer>(user(num(w[0])).follows), num(w[1]), num(w[2]))) {
				User f = user(id);
				list.add(obj("id", f.id, "name", f.name, "userAccount", f.account, "region", f.region));
			}
			return list(list);
		}
		if ((w = m(a, "user/piazza/share/focus/*/*")) != null) {
			if (num(w[1]) == me.id || user(num(w[1])) == null) {
				return fail("无法关注该用户");
			}
			me.follows.add(num(w[1]));
			return ok("关注成功");
		}
		if ((w = m(a, "user/piazza/share/unfocus/*/*")) != null) {
			return me.follows.remove(num(w[1])) ? ok("已取消关注") : fail("未关注");
		}
		if ((w = m(a, "user/piazza/approval/exist/*/*")) != null) {
			Share s = shares.get(w[1]);
			return s != null && s.approvals.contains(me.id) ? ok("已点赞") : fail("未点赞");
		}
		if (a.equals("user/piazza/approval/add")) {
			Share s = shares.get(str(r.object(), "shareId"));
			return s == null ? fail("分享不存在") : s.approvals.add(me.id) ? ok("点赞成功") : fail("已点赞");
		}
		if ((w = m(a, "user/piazza/approval/delete/*/*")) != null) {
			Share s = shares.get(w[1]);
			return s != null && s.approvals.remove(me.id) ? ok("已取消点赞") : fail("未点赞");
		}
		if ((w = m(a, "user/piazza/collection/exist/*/*")) != null) {
			Share s = shares.get(w[1]);
			return s != null && s.collectors.contains(me.id) ? ok("已收藏") : fail("未收藏");
		}
		if (a.equals("user/piazza/collection/add")) {
			Share s = shares.get(str(r.object(), "shareId"));
			if (s == null || !s.collectors.add(me.id)) {
				return fail(s == null ? "分享不存在" : "已收藏");
			}
			me.collections.add(s.id);
			return ok("收藏成功");
		}
		if ((w = m(a, "user/piazza/collection/delete/*/*")) != null) {
			Share s = shares.get(w[1]);
			if (s == null || !s.collectors.remove(me.id)) {
				return fail("未收藏");
			}
			me.collections.remove(s.id);
			return ok("已取消收藏");
		}
		if (a.equals("user/piazza/comment/add")) {
			Map<String, Object> o = r.object();
			Share s = shares.get(str(o, "shareId"));
			if (s == null) {
				return fail("分享不存在");
			}
			s.comments.add(obj("content", str(o, "commentContent"), "userId", me.id, "time", System.currentTimeMillis()));
			return ok("评论成功");
		}
		if ((w = m(a, "driving/record/page/*/*/*")) != null) {
			List<Record> own = new ArrayList<Record>();
			for (Record d : records.values()) {
				if (d.owner == num(w[0])) {
					own.add(0, d);
				}
			}
			List<Object> list = new ArrayList<Object>();
			for (Record d : page(own, num(w[1]), num(w[2]))) {
				list.add(recordJson(d));
			}
			return list(list);
		}
		if (a.equals("driving/uploadDRThumbnail")) {
			Map<String, byte[]> parts = multipart(r);
			String recordId = new String(parts.get("recordId"), StandardCharsets.UTF_8);
			Record d = records.get(recordId);
			if (d == null || d.owner != me.id || parts.get("file") == null) {
				return fail("记录不存在");
			}
			drivingThumbs.put(recordId, parts.get("file"));
			return ok("上传成功");
		}
		if (a.equals("driving/share")) {
			String recordId = str(r.object(), "recordId");
			return records.containsKey(recordId)
					? ok("http://www.share-host.example/cloud-ws/user/share/driving/" + recordId + SUFFIX) : fail("记录不存在");
		}
		if (a.equals("driving/delete")) {
			for (Object id : (List<?>) r.json()) {
				Record d = records.get(String.valueOf(id));
				if (d != null && d.owner == me.id) {
					records.remove(d.id);
				}
			}
			return ok("删除成功");
		}
		return status(404, "not found");
	}

	Response login(Map<String, Object> o) {
		User u = users.get(str(o, "userAccount"));
		if (u == null || !u.password.equals(str(o, "userPassword"))) {
			return fail("用户名或密码错误");
		}
		String sid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		sessions.put(sid, u.id);
		Response res = ok("登录成功");
		res.cookie = "JSESSIONID=" + sid + "; Path=/";
		return res;
	}

	/** "Sends" a 4-digit code by SMS: for a new account, or for a registered one to reset its password. */
	Response sendCode(String account, boolean registered) {
		if (users.containsKey(account) != registered) {
			return fail(registered ? "该账号未注册" : "该账号已注册");
		}
		String code = String.format("%04d", random.nextInt(10000));
		smsCodes.put(account, code);
		System.out.println("[cloud stand-in] SMS to " + account + ": 验证码 " + code);
		return ok("验证码已发送");
	}

	/** The check shared by register and password reset; null when the request may go on. */
	Response checkCode(Map<String, Object> o, boolean registered) {
		String account = str(o, "userAccount");
		String password = str(o, "userPassword");
		if (account == null || users.containsKey(account) != registered) {
			return fail(registered ? "该账号未注册" : "该账号已注册");
		}
		if (str(o, "checkCode") == null || !str(o, "checkCode").equals(smsCodes.get(account))) {
			return fail("验证码错误");
		}
		if (password == null || password.isEmpty() || !password.equals(str(o, "confirmPassword"))) {
			return fail("两次密码不一致");
		}
		smsCodes.remove(account);
		return null;
	}

	Response register(Map<String, Object> o) {
		Response refused = checkCode(o, false);
		if (refused != null) {
			return refused;
		}
		User u = new User();
		u.id = nextId++;
		u.account = str(o, "userAccount");
		u.password = str(o, "userPassword");
		u.createDate = now();
		u.lastModifyTime = u.createDate;
		users.put(u.account, u);
		return ok("注册成功");
	}

	Response findPwd(Map<String, Object> o) {
		Response refused = checkCode(o, true);
		if (refused != null) {
			return refused;
		}
		User u = users.get(str(o, "userAccount"));
		u.password = str(o, "userPassword");
		modified(u);
		return ok("密码已重置");
	}

	static void modified(User u) {
		u.version++;
		u.lastModifyTime = now();
	}

	static Map<String, Object> accountJson(User u) {
		return obj("id", u.id, "name", u.name, "userAccount", u.account, "createDate", u.createDate,
				"email", u.account.contains("@") ? u.account : null,
				"telePhone", u.account.contains("@") ? null : u.account,
				"description", u.description, "region", u.region, "gender", u.gender,
				"photo", u.photo == null ? null : "/photo/" + u.id + ".jpg",
				"version", u.version, "lastModifyTime", u.lastModifyTime, "disabled", 0);
	}

	static Response photoPath(User u) {
		return u == null || u.photo == null ? fail("没有头像") : ok("/photo/" + u.id + ".jpg");
	}

	List<Resource> ownResources(int owner, String type) {
		List<Resource> own = new ArrayList<Resource>();
		for (Resource res : resources.values()) {
			if (res.owner == owner && res.type.equals(type)) {
				own.add(res);
			}
		}
		Collections.sort(own, (x, y) -> Long.compare(y.uploadTime, x.uploadTime));
		return own;
	}

	Resource ownResource(int owner, String fileName) {
		for (Resource res : resources.values()) {
			if (res.owner == owner && res.fileName.equals(fileName)) {
				return res;
			}
		}
		return null;
	}

	/**
	 * Makes files ready for the viewer named in the request ("userId") under /download/<viewer>/:
	 * {fileName, resourceId, userId, resourceType} or {fileEntry:{id:fileName}, userId, ...}.
	 */
	@SuppressWarnings("unchecked")
	Response stage(Map<String, Object> o) {
		List<String> ids = new ArrayList<String>();
		if (o.get("fileEntry") instanceof Map) {
			ids.addAll(((Map<String, Object>) o.get("fileEntry")).keySet());
		} else {
			ids.add(str(o, "resourceId"));
		}
		String viewer = str(o, "userId");
		for (String id : ids) {
			Resource res = resources.get(id);
			if (res == null) {
				return fail("资源不存在");
			}
			staged.put(viewer + "/" + res.fileName, res);
		}
		return ok("/download/" + viewer + "/");
	}

	/** The files under /download/ (and the head images under /photo/), by the path after the first '/'. */
	Response download(String p) {
		String[] w;
		if ((w = m(p, "photo/*")) != null) {
			User u = user(num(w[0].replace(".jpg", "")));
			return file(u == null ? null : u.photo, w[0]);
		}
		if ((w = m(p, "download/drthumb/*")) != null) {
			return file(drivingThumbs.get(w[0].replace(".jpg", "")), w[0]);
		}
		if ((w = m(p, "download/flv/*/*")) != null) {
			Resource res = viewable(w[0], w[1]);
			return file(res == null ? null : res.data, w[1]);
		}
		if ((w = m(p, "download/*/*")) != null) {
			if (w[1].startsWith("ldpi-")) {
				String name = w[1].substring(5);
				Resource res = viewable(w[0], name);
				if (res == null && name.endsWith(".jpg")) {
					res = viewable(w[0], name.substring(0, name.length() - 4)); // a video's thumbnail
				}
				return file(res == null ? null : thumbnail(res), w[1]);
			}
			Resource res = viewable(w[0], w[1]);
			return file(res == null ? null : res.data, w[1]);
		}
		return status(404, "not found");
	}

	/** A file of that viewer, or one made ready for that viewer. */
	Resource viewable(String viewer, String fileName) {
		Resource res = staged.get(viewer + "/" + fileName);
		return res != null ? res : viewer.matches("\\d+") ? ownResource(num(viewer), fileName) : null;
	}

	/** A picture 160 pixels wide; a video (or a picture that cannot be read) gets a plain dark frame. */
	static byte[] thumbnail(Resource res) {
		if (res.thumb == null) {
			BufferedImage picture = null;
			try {
				picture = res.type.equals(PICTURE) ? ImageIO.read(new ByteArrayInputStream(res.data)) : null;
			} catch (IOException e) {
			}
			int width = 160;
			int height = picture == null ? 90 : Math.max(1, picture.getHeight() * width / picture.getWidth());
			BufferedImage thumb = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = thumb.createGraphics();
			if (picture == null) {
				g.setColor(Color.DARK_GRAY);
				g.fillRect(0, 0, width, height);
			} else {
				g.drawImage(picture, 0, 0, width, height, null);
			}
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				ImageIO.write(thumb, "jpg", out);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			res.thumb = out.toByteArray();
		}
		return res.thumb;
	}

	Share createShare(int owner, Map<String, String> contents, String description) {
		Share s = new Share();
		s.id = "s" + nextId++;
		s.owner = owner;
		s.time = System.currentTimeMillis();
		s.contents = contents;
		s.description = description;
		shares.put(s.id, s);
		return s;
	}

	/** A page of all shares, or of one user's, newest first, as the viewer sees them. */
	List<Object> sharePage(Integer owner, int page, int size, User viewer) {
		List<Share> list = new ArrayList<Share>();
		for (Share s : shares.values()) {
			if (owner == null || s.owner == owner) {
				list.add(0, s);
			}
		}
		List<Object> json = new ArrayList<Object>();
		for (Share s : page(list, page, size)) {
			json.add(shareJson(s, viewer));
		}
		return json;
	}

	Map<String, Object> shareJson(Share s, User viewer) {
		Map<String, Object> fileEntry = new LinkedHashMap<String, Object>();
		String thumb = "null";
		for (Map.Entry<String, String> e : s.contents.entrySet()) {
			if (e.getValue().equals(RESOURCE_TYPE) && resources.containsKey(e.getKey())) {
				fileEntry.put(e.getKey(), resources.get(e.getKey()).fileName);
			} else if (e.getValue().equals(DRIVING_TYPE) && drivingThumbs.containsKey(e.getKey())) {
				thumb = e.getKey();
			}
		}
		return obj("shareId", s.id, "userId", s.owner, "existFocus", viewer != null && viewer.follows.contains(s.owner),
				"shareDescription", s.description, "shareTime", s.time, "visitCount", s.visits,
				"contentIdMap", s.contents, "fileEntry", fileEntry, "thumbnailIndexID", thumb, "addressId", s.id,
				"approvalCount", s.approvals.size(), "collectionCount", s.collectors.size(), "commentCount", s.comments.size());
	}

	/** The owner's pictures taken (uploaded) while the record ran. */
	List<Resource> recordPictures(Record d) {
		List<Resource> list = new ArrayList<Resource>();
		for (Resource res : ownResources(d.owner, PICTURE)) {
			if (res.uploadTime >= d.start && res.uploadTime <= d.end) {
				list.add(res);
			}
		}
		return list;
	}

	/** A record as the app reads it: its figures come from its GPS fixes (0 without any). */
	Map<String, Object> recordJson(Record d) {
		double mileage = 0, sum = 0, max = 0;
		for (int k = 0; k < d.fixes.size(); k++) {
			double[] f = d.fixes.get(k);
			sum += f[3];
			max = Math.max(max, f[3]);
			if (k > 0) {
				mileage += metres(d.fixes.get(k - 1), f);
			}
		}
		double average = d.fixes.isEmpty() ? 0 : sum / d.fixes.size();
		return obj("recordId", d.id, "deviceDrivingRecordId", d.trackId, "resourceCount", recordPictures(d).size(),
				"deviceDrivingRecord", obj("recordId", d.trackId, "averageSpeed", average, "maxSpeed", max, "mileage", mileage,
						"startTime", d.start, "endTime", d.end, "uploadTime", d.upload, "gpsDataCount", d.fixes.size()));
	}

	/** The distance between two fixes in metres (haversine). */
	static double metres(double[] a, double[] b) {
		double dLat = Math.toRadians(b[0] - a[0]), dLon = Math.toRadians(b[1] - a[1]);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	/** The parts of a multipart/form-data body, by name. */
	static Map<String, byte[]> multipart(Request r) {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(r.header("content-type"));
		if (!b.find()) {
			return parts;
		}
		byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(r.body, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length + 2; // past the line end
			int next = indexOf(r.body, delimiter, start);
			int headEnd = indexOf(r.body, blank, start);
			if (next < 0 || headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(r.body, start, headEnd - start, StandardCharsets.UTF_8);
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (name.find()) {
				parts.put(name.group(1), Arrays.copyOfRange(r.body, headEnd + 4, next - 2));
			}
			at = next;
		}
		return parts;
	}

	static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int k = from; k <= data.length - what.length; k++) {
			for (int j = 0; j < what.length; j++) {
				if (data[k + j] != what[j]) {
					continue outer;
				}
			}
			return k;
		}
		return -1;
	}

	// ----- the upload link's work (UploadPort) -----

	synchronized boolean isRegistered(String account) {
		return users.containsKey(account);
	}

	/**
	 * Keeps an uploaded file as a cloud file of the account: .jpg a picture, .mp4 a video (a file of
	 * the same name is replaced), .gps a driving record (its content is kept; no GPS fixes are read
	 * from it, see addTrack). Returns the new resource or record id, or null for another kind of file.
	 */
	synchronized String upload(String account, String name, String lon, String lat, byte[] data) {
		User u = users.get(account);
		String lower = name.toLowerCase();
		long time = System.currentTimeMillis();
		if (lower.endsWith(".gps")) {
			Record d = new Record();
			d.id = "d" + nextId++;
			d.trackId = "g" + d.id.substring(1);
			d.owner = u.id;
			d.start = d.end = d.upload = time;
			d.data = data;
			records.put(d.id, d);
			return d.id;
		}
		String type = lower.endsWith(".jpg") ? PICTURE : lower.endsWith(".mp4") ? VIDEO : null;
		if (type == null) {
			return null;
		}
		Resource res = ownResource(u.id, name);
		if (res == null) {
			res = new Resource();
			res.id = "r" + nextId++;
			res.owner = u.id;
			res.fileName = name;
			resources.put(res.id, res);
		}
		res.type = type;
		res.data = data;
		res.thumb = null;
		res.uploadTime = time;
		res.longitude = coordinate(lon);
		res.latitude = coordinate(lat);
		return res.id;
	}

	static double coordinate(String s) {
		try {
			return Double.parseDouble(s);
		} catch (RuntimeException e) {
			return 0; // "-" or nothing: no position known
		}
	}

	/** Shares the account's uploaded files of those names (paths allowed) to the piazza: all, or none. */
	synchronized boolean shareFiles(String account, String names, String description) {
		User u = users.get(account);
		Map<String, String> contents = new LinkedHashMap<String, String>();
		for (String n : names.split(",")) {
			if (n.trim().isEmpty()) {
				continue;
			}
			Resource res = ownResource(u.id, n.trim().substring(n.trim().lastIndexOf('/') + 1));
			if (res == null) {
				return false;
			}
			contents.put(res.id, RESOURCE_TYPE);
		}
		if (contents.isEmpty()) {
			return false;
		}
		createShare(u.id, contents, description);
		return true;
	}
}
