/*
 * Stand-in for Dropbox's servers (they can't be had here): an HttpRequestor that the Dropbox SDK
 * is handed through DbxRequestConfig instead of its real one. It answers the routes this app calls
 * (files upload, download, list_folder, create_folder, get_temporary_link,
 * sharing create_shared_link_with_settings, users get_current_account, auth token/revoke) and keeps
 * the account's files in a local folder. Any token that was not revoked is let in; revoked tokens
 * are listed in the folder's ".revoked" file. Links point at the local files.
 */
package com.dropbox.core.http;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class LocalDropboxRequestor extends HttpRequestor {

	private static final String REVOKED = ".revoked";

	private final File root;

	public LocalDropboxRequestor(File root) {
		this.root = root;
		root.mkdirs();
	}

	@Override
	public Response doGet(String url, Iterable<Header> headers) throws IOException {
		// Here every GET gets a fixed 404; only the POST and PUT routes in handle are answered.
		return reply(404, "text/plain", "not found".getBytes("UTF-8"), null);
	}

	@Override
	public Uploader startPost(String url, Iterable<Header> headers) throws IOException {
		return new LocalUploader(url, headers);
	}

	@Override
	public Uploader startPut(String url, Iterable<Header> headers) throws IOException {
		return new LocalUploader(url, headers);
	}

	private final class LocalUploader extends Uploader {
		private final String url;
		private final Iterable<Header> headers;
		private final ByteArrayOutputStream body = new ByteArrayOutputStream();

		LocalUploader(String url, Iterable<Header> headers) {
			this.url = url;
			this.headers = headers;
		}

		@Override
		public OutputStream getBody() {
			return body;
		}

		@Override
		public void close() {
		}

		@Override
		public void abort() {
			body.reset();
		}

		@Override
		public Response finish() throws IOException {
			try {
				return handle(url.substring(url.indexOf("/2/") + 3), headers, body.toByteArray());
			} catch (JSONException e) {
				return reply(400, "text/plain", ("bad request: " + e.getMessage()).getBytes("UTF-8"), null);
			}
		}
	}

	private Response handle(String route, Iterable<Header> headers, byte[] body) throws IOException, JSONException {
		String token = null;
		String apiArg = null;
		for (Header header : headers) {
			if ("Authorization".equalsIgnoreCase(header.getKey()) && header.getValue().startsWith("Bearer ")) {
				token = header.getValue().substring(7).trim();
			} else if ("Dropbox-API-Arg".equalsIgnoreCase(header.getKey())) {
				apiArg = header.getValue();
			}
		}
		if (token == null || token.length() == 0 || revokedTokens().contains(token)) {
			return reply(401, "application/json", error("invalid_access_token/", new JSONObject().put(".tag", "invalid_access_token")), null);
		}
		JSONObject arg = apiArg != null ? new JSONObject(apiArg)
				: body.length > 0 && !"null".equals(new String(body, "UTF-8").trim()) ? new JSONObject(new String(body, "UTF-8")) : new JSONObject();
		String path = arg.optString("path", "");
		File file = resolve(path);

		if ("files/upload".equals(route)) {
			Object mode = arg.opt("mode");
			// Here any tagged mode but "add" overwrites, "update" included, without comparing
			// revs; Dropbox's update mode refuses a file whose rev differs from the one given.
			boolean overwrite = "overwrite".equals(mode) || mode instanceof JSONObject && !"add".equals(((JSONObject) mode).optString(".tag"));
			if (file.exists() && !overwrite) {
				if (!arg.optBoolean("autorename")) {
					return conflict("path/conflict/file/", "file");
				}
				file = freeName(file);
			}
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(body);
			} finally {
				out.close();
			}
			return json(metadata(file));
		}
		if ("files/create_folder".equals(route)) {
			if (file.exists()) {
				return conflict("path/conflict/folder/", "folder");
			}
			file.mkdirs();
			return json(metadata(file));
		}
		if ("auth/token/revoke".equals(route)) {
			OutputStream out = new FileOutputStream(new File(root, REVOKED), true);
			try {
				out.write((token + "\n").getBytes("UTF-8"));
			} finally {
				out.close();
			}
			return reply(200, "application/json", "null".getBytes("UTF-8"), null);
		}
		if ("users/get_current_account".equals(route)) {
			return json(account(token));
		}
		if (!file.exists() || REVOKED.equals(file.getName())) {
			return reply(409, "application/json", error("path/not_found/", new JSONObject().put(".tag", "path")
					.put("path", new JSONObject().put(".tag", "not_found"))), null);
		}
		if ("files/download".equals(route)) {
			Map<String, List<String>> headersOut = new HashMap<String, List<String>>();
			headersOut.put("Dropbox-API-Result", Collections.singletonList(metadata(file).toString()));
			return reply(200, "application/octet-stream", readAll(file), headersOut);
		}
		if ("files/list_folder".equals(route)) {
			JSONArray entries = new JSONArray();
			File[] children = file.listFiles();
			if (children != null) {
				Arrays.sort(children);
				for (File child : children) {
					if (!REVOKED.equals(child.getName())) {
						entries.put(metadata(child));
					}
				}
			}
			// The recursive argument is ignored: only direct children are listed, all at once with
			// has_more false, and the cursor just echoes the path, whereas Dropbox can page
			// results and list subfolders.
			return json(new JSONObject().put("entries", entries).put("cursor", "local:" + path).put("has_more", false));
		}
		if ("files/get_temporary_link".equals(route)) {
			return json(new JSONObject().put("metadata", metadata(file)).put("link", file.toURI().toString()));
		}
		if ("sharing/create_shared_link_with_settings".equals(route)) {
			JSONObject link = metadata(file).put("url", file.toURI().toString())
					.put("link_permissions", new JSONObject().put("can_revoke", true));
			return json(link);
		}
		return reply(400, "text/plain", ("unknown route " + route).getBytes("UTF-8"), null);
	}

	// Dropbox paths ignore case: each part names the entry there whatever its case, or a new one
	private File resolve(String path) {
		File file = root;
		for (String part : path.split("/")) {
			if (part.length() == 0) {
				continue;
			}
			File next = new File(file, part);
			String[] names = file.list();
			for (int i = 0; names != null && i < names.length; i++) {
				if (names[i].equalsIgnoreCase(part)) {
					next = new File(file, names[i]);
				}
			}
			file = next;
		}
		return file;
	}

	private List<String> revokedTokens() throws IOException {
		File list = new File(root, REVOKED);
		return list.exists() ? Arrays.asList(new String(readAll(list), "UTF-8").split("\n")) : new ArrayList<String>();
	}

	// "name (1).ext", "name (2).ext"... the first one that is free
	private static File freeName(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		String base = dot > 0 ? name.substring(0, dot) : name;
		String ext = dot > 0 ? name.substring(dot) : "";
		File free = file;
		for (int i = 1; free.exists(); i++) {
			free = new File(file.getParentFile(), base + " (" + i + ")" + ext);
		}
		return free;
	}

	private JSONObject metadata(File file) throws JSONException {
		String display = file.getAbsolutePath().substring(root.getAbsolutePath().length()).replace(File.separatorChar, '/');
		JSONObject meta = new JSONObject()
				.put(".tag", file.isDirectory() ? "folder" : "file")
				.put("name", file.getName())
				.put("id", "id:" + digest(display.toLowerCase(Locale.US)).substring(0, 22))
				.put("path_lower", display.toLowerCase(Locale.US))
				.put("path_display", display);
		if (file.isFile()) {
			String modified = timestamp(file.lastModified());
			meta.put("client_modified", modified).put("server_modified", modified)
					.put("rev", String.format(Locale.US, "%012x", file.lastModified())).put("size", file.length());
		}
		return meta;
	}

	private JSONObject account(String token) throws JSONException {
		String name = root.getName();
		return new JSONObject()
				.put("account_id", "dbid:" + digest(token).substring(0, 35))
				.put("name", new JSONObject().put("given_name", name).put("surname", "").put("familiar_name", name)
						.put("display_name", name).put("abbreviated_name", name.substring(0, 1).toUpperCase(Locale.US)))
				.put("email", name + "@localhost")
				.put("email_verified", true)
				.put("disabled", false)
				.put("locale", "en")
				.put("referral_link", root.toURI().toString())
				.put("is_paired", false)
				.put("account_type", new JSONObject().put(".tag", "basic"))
				.put("root_info", new JSONObject().put(".tag", "user").put("root_namespace_id", "1").put("home_namespace_id", "1"));
	}

	private static String digest(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
				hex.append(String.format(Locale.US, "%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String timestamp(long millis) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(millis));
	}

	private static byte[] error(String summary, JSONObject error) throws JSONException, IOException {
		return new JSONObject().put("error_summary", summary).put("error", error).toString().getBytes("UTF-8");
	}

	private static Response conflict(String summary, String kind) throws JSONException, IOException {
		JSONObject conflict = new JSONObject().put(".tag", "conflict").put("conflict", new JSONObject().put(".tag", kind));
		JSONObject error = "file".equals(kind)
				? new JSONObject().put(".tag", "path").put("reason", conflict).put("upload_session_id", "local")
				: new JSONObject().put(".tag", "path").put("path", conflict);
		return reply(409, "application/json", error(summary, error), null);
	}

	private static Response json(JSONObject object) throws IOException {
		return reply(200, "application/json", object.toString().getBytes("UTF-8"), null);
	}

	private static Response reply(int status, String contentType, byte[] body, Map<String, List<String>> headers) {
		Map<String, List<String>> all = headers != null ? headers : new HashMap<String, List<String>>();
		all.put("Content-Type", Collections.singletonList(contentType));
		return new Response(status, new ByteArrayInputStream(body), all);
	}

	private static byte[] readAll(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int count; (count = in.read(buffer)) > 0;) {
				out.write(buffer, 0, count);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
