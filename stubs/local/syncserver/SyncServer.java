/*
 * Stand-in for the sync server, which can't be had here: a small HTTP server on 127.0.0.1 (a free
 * port) that keeps one database file and hands it out, as services.DataSyncTask asks. A POST
 * (application/octet-stream, the device's database) replaces the file it keeps and gets 200; a GET
 * answers the file it keeps as application/octet-stream, or 404 while it keeps none. The app
 * reaches it through the setting "sync_url" set to url().
 * Run alone: java local.syncserver.SyncServer [FILE]  serves the database FILE and prints its address.
 */
package local.syncserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class SyncServer implements HttpHandler {

	private final HttpServer server;
	/** The database file it keeps, null while it keeps none. */
	private volatile byte[] database;

	/** @param database the database file to hand out, or null to wait for a POST */
	public SyncServer(File database) throws IOException {
		this.database = database == null ? null : Files.readAllBytes(database.toPath());
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
		server.start();
	}

	/** The address to put in the setting "sync_url". */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/sync";
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		byte[] body = new byte[0];
		int status = 200;
		if ("POST".equals(exchange.getRequestMethod())) {
			database = readAll(exchange.getRequestBody());
		} else if (database == null) {
			status = 404;
		} else {
			body = database;
		}
		exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
		exchange.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) > 0) {
			out.write(buffer, 0, count);
		}
		return out.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		SyncServer server = new SyncServer(args.length > 0 ? new File(args[0]) : null);
		System.out.println("Sync server stand-in at " + server.url() + " (set the setting sync_url to it)");
	}
}
