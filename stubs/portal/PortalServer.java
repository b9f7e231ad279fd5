/*
 * Stand-in for the portal server, which can't be had here: serves ValidateAccess.aspx and PostMobile.aspx
 * on a plain ServerSocket, so that the reason phrase can be set.
 * Start: java stubs/portal/PortalServer.java PORT USER:PASSWORD:DOMAIN [USER:PASSWORD:DOMAIN ...]
 */
package portal;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PortalServer extends Thread {
	private final ServerSocket serverSocket;
	private final Set<String> accounts;

	/** accounts as user:password:domain; port 0 takes a free one */
	public PortalServer(int port, String... accounts) throws IOException {
		this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		this.accounts = Set.of(accounts);
		setDaemon(true);
		start();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void close() throws IOException {
		serverSocket.close();
	}

	@Override
	public void run() {
		while (!serverSocket.isClosed()) {
			try (Socket socket = serverSocket.accept()) {
				answer(new BufferedInputStream(socket.getInputStream()), socket.getOutputStream());
			} catch (IOException e) {
				// a broken connection ends that request only
			}
		}
	}

	private void answer(InputStream in, OutputStream out) throws IOException {
		String[] requestLine = readLine(in).split(" ");
		int length = 0;
		for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
			if (header.toLowerCase().startsWith("content-length:")) {
				length = Integer.parseInt(header.substring(15).trim());
			}
		}
		String body = new String(in.readNBytes(length), StandardCharsets.ISO_8859_1);
		String page = requestLine.length > 1 ? requestLine[1].replaceAll(".*/", "") : "";
		if (page.equals("ValidateAccess.aspx")) {
			// form-encoded: cpbase=<url-encoded Base64>
			Map<String, String> values = decode(URLDecoder.decode(field(body), StandardCharsets.UTF_8));
			boolean known = isKnown(values);
			write(out, known ? 200 : 403, known ? "CliquePerformance|Sucesso" : "CliquePerformance|Falha", "");
		} else if (page.equals("PostMobile.aspx")) {
			// raw body: cpbase=<Base64>
			Map<String, String> values = decode(field(body));
			if (isKnown(values)) {
				write(out, 200, "OK", "<html><body><h1>" + html(values.get("user")) + "</h1><p>Dom\u00ednio: " + html(values.get("domain"))
						+ "</p><p>" + html(values.get("device")) + " " + html(values.get("width")) + "x" + html(values.get("height")) + "</p></body></html>");
			} else {
				write(out, 403, "Forbidden", "<html><body><h1>Acesso negado</h1></body></html>");
			}
		} else {
			write(out, 404, "Not Found", "");
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
			if (c != '\r') {
				line.write(c);
			}
		}
		return line.toString(StandardCharsets.ISO_8859_1);
	}

	private static String field(String body) {
		return body.startsWith("cpbase=") ? body.substring(7) : "";
	}

	/** user=..&password=..&domain=..&device=..&height=..&width=.. (values url-encoded) from the Base64 of cpbase */
	private static Map<String, String> decode(String cpbase) {
		Map<String, String> values = new HashMap<>();
		try {
			String text = new String(Base64.getMimeDecoder().decode(cpbase), StandardCharsets.UTF_8);
			for (String pair : text.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0) {
					values.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
				}
			}
		} catch (IllegalArgumentException e) {
			// not Base64: no values, no account
		}
		return values;
	}

	private boolean isKnown(Map<String, String> values) {
		return accounts.contains(values.get("user") + ":" + values.get("password") + ":" + values.get("domain"));
	}

	private static String html(String value) {
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void write(OutputStream out, int status, String reason, String html) throws IOException {
		byte[] content = html.getBytes(StandardCharsets.UTF_8);
		out.write(("HTTP/1.1 " + status + " " + reason + "\r\nContent-Type: text/html; charset=utf-8\r\nContent-Length: " + content.length
				+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		out.write(content);
		out.flush();
	}

	public static void main(String[] args) throws Exception {
		String[] accounts = java.util.Arrays.copyOfRange(args, 1, args.length);
		PortalServer server = new PortalServer(Integer.parseInt(args[0]), accounts);
		System.out.println("portal stand-in on http://127.0.0.1:" + server.getPort());
		server.join();
	}
}
