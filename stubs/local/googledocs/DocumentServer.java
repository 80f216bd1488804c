/*
 * Stand-in for Google's document service, which can't be had here: a small HTTP server on
 * 127.0.0.1 (a free port) that hands out the CSV documents it holds. GET /docs/NAME answers the
 * text put under NAME, to requests that carry an "Authorization: Bearer ..." credential; others get
 * 401, unknown names 404. The app reaches it through the CSV import's setting
 * "csvimport_url_Items" or "csvimport_url_Customers" set to url(NAME).
 * Run alone: java local.googledocs.DocumentServer NAME FILE ... serves the files and prints their URLs.
 */
package local.googledocs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DocumentServer implements HttpHandler {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private final Map<String, String> documents = new ConcurrentHashMap<String, String>();
	private final HttpServer server;

	public DocumentServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/docs/", this);
		server.start();
	}

	/** Holds the text as the document NAME. */
	public DocumentServer put(String name, String text) {
		documents.put(name, text);
		return this;
	}

	public String url(String name) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/docs/" + name;
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/docs/".length());
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		String document = documents.get(name);
		int status = 200;
		if (authorization == null || !authorization.startsWith("Bearer ") || authorization.trim().length() <= "Bearer".length()) {
			status = 401;
		} else if (document == null || !"GET".equals(exchange.getRequestMethod())) {
			status = 404;
		}
		byte[] body = (status == 200 ? document : "").getBytes(UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/csv; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		DocumentServer server = new DocumentServer();
		for (int i = 0; i + 1 < args.length; i += 2) {
			server.put(args[i], new String(Files.readAllBytes(Paths.get(args[i + 1])), UTF_8));
			System.out.println(server.url(args[i]));
		}
	}
}
