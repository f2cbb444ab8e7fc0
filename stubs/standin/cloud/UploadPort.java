// Cloud stand-in (part of the plain stand-in for the app's cloud service): its upload link on
// 127.0.0.1:8090, the server side of the protocol the jniNetwork replacement speaks:
//   TCP; each header line is UTF-8 text ending in '\n'; payload bytes follow a header where said.
//   C->S "HELLO <clientId>"                       S->C "LOGIN <n>" (1 ok, 2 account not registered)
//   C->S "UPLOAD <taskId> <size> <name>", a line "<lon>", a line "<lat>", then <size> bytes
//                                                 S->C "UPLOADED <resourceId>" or "FAILED <reason>"
//   C->S "SHARE <type> <namesLen> <descLen>", namesLen bytes (comma-separated file paths), descLen
//        bytes (the description)                  S->C "SHARED <n>" (1 ok)
//        (the link first sends each shared file as an UPLOAD; the share takes the account's files of
//        those names, and an upload under a name the account holds replaces that file)
//   C->S "BYE" (no reply; both close)
package standin.cloud;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

final class UploadPort {
	private final CloudStandIn cloud;

	private UploadPort(CloudStandIn cloud) {
		this.cloud = cloud;
	}

	static void start(final CloudStandIn cloud, int port) throws IOException {
		final ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		CloudStandIn.daemon("cloud-standin-upload", new Runnable() {
			public void run() {
				while (true) {
					try {
						final Socket socket = server.accept();
						CloudStandIn.daemon("cloud-standin-upload-link", new Runnable() {
							public void run() {
								new UploadPort(cloud).serve(socket);
							}
						});
					} catch (IOException e) {
						return;
					}
				}
			}
		});
	}

	private void serve(Socket socket) {
		try {
			InputStream in = new BufferedInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			String account = null;
			String line;
			while ((line = CloudStandIn.readLine(in)) != null) {
				String[] w = line.split(" ", 4);
				String reply;
				if (w[0].equals("HELLO") && w.length > 1) {
					account = cloud.isRegistered(w[1]) ? w[1] : null;
					reply = "LOGIN " + (account != null ? 1 : 2);
				} else if (w[0].equals("UPLOAD") && w.length == 4) {
					String lon = CloudStandIn.readLine(in);
					String lat = CloudStandIn.readLine(in);
					byte[] data = CloudStandIn.readFully(in, Integer.parseInt(w[2]));
					String resourceId = account == null ? null : cloud.upload(account, w[3], lon, lat, data);
					reply = resourceId != null ? "UPLOADED " + resourceId
							: account == null ? "FAILED not logged in" : "FAILED unsupported file type";
				} else if (w[0].equals("SHARE") && w.length == 4) {
					String names = new String(CloudStandIn.readFully(in, Integer.parseInt(w[2])), StandardCharsets.UTF_8);
					String desc = new String(CloudStandIn.readFully(in, Integer.parseInt(w[3])), StandardCharsets.UTF_8);
					reply = "SHARED " + (account != null && cloud.shareFiles(account, names, desc) ? 1 : 0);
				} else if (w[0].equals("BYE")) {
					break;
				} else {
					continue;
				}
				out.write((reply + "\n").getBytes(StandardCharsets.UTF_8));
				out.flush();
			}
		} catch (IOException | RuntimeException e) {
			System.out.println("[cloud stand-in] upload link: " + e);
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}
}
