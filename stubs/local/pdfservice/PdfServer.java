/*
 * Stand-in for the PDF service, which can't be had here: a small HTTP server on 127.0.0.1 (a free
 * port) that turns posted HTML into a PDF with openhtmltopdf and answers it with the Content-Type
 * application/pdf. It takes the posts the app makes: multipart/form-data (the "data" part, with
 * "signkey"/"file"/"width"/"height" for a signature image and "wmtext" for a watermark),
 * application/x-www-form-urlencoded ("data", "format"), and GET /test.pdf (the service test).
 * Anything it cannot turn into a PDF gets a 500 in text/plain. The app reaches it through the
 * default preference that core.PdfServiceSettings.getSelectedKey reads, set to url().
 * Run alone: java local.pdfservice.PdfServer  starts it and prints its address.
 */
package local.pdfservice;

import com.openhtmltopdf.pdfboxout.PdfRendererBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PdfServer implements HttpHandler {

	/** The key under which the app keeps the PDF service address (read by PdfServiceSettings.getSelectedKey). */
	public static final String PREFERENCE = "024176B3DB84260E670EEECD3C2C07D2";

	private static final Charset UTF_8 = Charset.forName("UTF-8");
	private static final Charset LATIN_1 = Charset.forName("ISO-8859-1");

	private final HttpServer server;
	/** The fields of the last post, for a run to look at. */
	public volatile Map<String, String> lastFields = new HashMap<String, String>();

	public PdfServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
		server.start();
	}

	/** The service address to put in the preference PREFERENCE. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/pdf";
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String html;
			if ("GET".equals(exchange.getRequestMethod())) {
				if (!exchange.getRequestURI().getPath().endsWith("/test.pdf")) {
					answer(exchange, 404, "text/plain", "not found".getBytes(UTF_8));
					return;
				}
				html = "<html><body><h1>PDF service test</h1><p>The PDF service works.</p></body></html>";
			} else {
				byte[] body = readAll(exchange.getRequestBody());
				String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
				Map<String, String> fields = type.startsWith("multipart/") ? multipart(body, type) : form(new String(body, LATIN_1));
				lastFields = fields;
				html = fields.get("data");
				if (html == null) {
					answer(exchange, 400, "text/plain", "no data".getBytes(UTF_8));
					return;
				}
				html = page(html, fields);
			}
			answer(exchange, 200, "application/pdf", render(html));
		} catch (Exception e) {
			answer(exchange, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
		}
	}

	/** The posted HTML with the signature image in place of the signature token and the watermark text on top. */
	private static String page(String html, Map<String, String> fields) {
		String key = fields.get("signkey");
		if (key != null && key.length() > 0) {
			String image = fields.get("file");
			String img = image == null ? "" : "<img src=\"data:image/png;base64," + image + "\" width=\"" + fields.get("width")
					+ "\" height=\"" + fields.get("height") + "\"/>";
			html = html.replace(key, img);
		}
		String watermark = fields.get("wmtext");
		if (watermark != null && watermark.length() > 0) {
			String mark = "<div style=\"position:absolute;top:40%;width:100%;text-align:center;font-size:60px;color:#cccccc\">"
					+ escape(watermark) + "</div>";
			Matcher body = Pattern.compile("<body[^>]*>", Pattern.CASE_INSENSITIVE).matcher(html);
			html = body.find() ? html.substring(0, body.end()) + mark + html.substring(body.end()) : mark + html;
		}
		return html;
	}

	/** HTML as the app writes it made into the XHTML that openhtmltopdf reads. */
	private static byte[] render(String html) throws Exception {
		String xhtml = html.replaceAll("(?is)<!DOCTYPE[^>]*>", "").replaceAll("(?i)<(br|hr|meta|link|img|input)([^>]*?)/?>", "<$1$2/>")
				.replace("&nbsp;", "&#160;").replaceAll("&(?!#?\\w+;)", "&amp;");
		if (!xhtml.toLowerCase().contains("<html")) {
			xhtml = "<html><body>" + xhtml + "</body></html>";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PdfRendererBuilder builder = new PdfRendererBuilder();
		builder.useFastMode();
		builder.withHtmlContent(xhtml, null);
		builder.toStream(out);
		builder.run();
		return out.toByteArray();
	}

	private static Map<String, String> form(String body) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), "ISO-8859-1"), URLDecoder.decode(pair.substring(eq + 1), "ISO-8859-1"));
			}
		}
		return fields;
	}

	/** The parts of a multipart body: text parts as text (in their charset), file parts in Base64. */
	private static Map<String, String> multipart(byte[] body, String type) {
		Map<String, String> fields = new HashMap<String, String>();
		String boundary = "--" + type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
		String all = new String(body, LATIN_1);
		for (String part : all.split(Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String headers = part.substring(0, split);
			String content = part.substring(split + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			if (!name.find()) {
				continue;
			}
			byte[] bytes = content.getBytes(LATIN_1);
			Matcher charset = Pattern.compile("(?i)charset=([\\w-]+)").matcher(headers);
			if (headers.contains("filename=")) {
				fields.put(name.group(1), Base64.getEncoder().encodeToString(bytes));
			} else {
				fields.put(name.group(1), new String(bytes, charset.find() ? Charset.forName(charset.group(1)) : LATIN_1));
			}
		}
		return fields;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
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

	private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws Exception {
		PdfServer server = new PdfServer();
		System.out.println("PDF service stand-in at " + server.url() + " (set the preference " + PREFERENCE + " to it)");
	}
}
