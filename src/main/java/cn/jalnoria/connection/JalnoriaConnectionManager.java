/*
 * Sends every server request and passes the reply back to the caller's handler on the main thread.
 * post builds the call, send reads the URL, saved cookie and store id on the calling thread and
 * then runs the HTTP exchange on a pool of four daemon threads. The result returns to the main
 * Looper, where any session cookie from the reply is saved before the callback runs. One post
 * overload passes the raw reply to an HttpResponseHandler; the other decodes "body" with Gson for
 * a GsonHttpResponseHandler. Transport and parse failures become a ConnectionException with a
 * fixed network-error message.
 */
package cn.jalnoria.connection;

// Protocol (the backend replacement in stubs/server follows it): every call is POST <server_url>api/<group>/<method> with a
// JSON object body holding the arguments under the key names written in each manager; header X-Store-Id: <current store>;
// cookie "session" (set by sign/signin, kept in preference "cookie", sent back as "Cookie: session=..."). Reply envelope
// {"status":"SUCCESSFUL","body":...} or {"status":"FAILED","body":{"error":{"code":"E4001","message":"...","data":{...}}}}.

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.os.Handler;
import android.os.Looper;

import cn.jalnoria.JalnoriaApplication;
import cn.jalnoria.R;
import cn.jalnoria.connection.http.HttpResponse;
import cn.jalnoria.model.Store;

public class JalnoriaConnectionManager {
	/**
	 * Both methods are called on the main thread. onSuccess gets the whole reply, envelope
	 * included.
	 */
	public interface HttpResponseHandler {
		void onSuccess(JSONObject obj);

		void onException(ConnectionException exc);
	}

	static final String PREF_COOKIE = "cookie";
	private static final String PREF_SERVER_URL = "server_url";
	private static final String SESSION = "session";
	private static final String NETWORK_ERROR = "网络连接失败，请稍后再试";

	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	/**
	 * At most four requests run at once and the rest wait in the queue. Daemon threads do not keep
	 * the process alive.
	 */
	private static final Executor EXECUTOR = Executors.newFixedThreadPool(4, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "jalnoria-http");
			t.setDaemon(true);
			return t;
		}
	});

	public static void clearCookie() {
		// Saving null removes the session, so the next send adds no Cookie header.
		JalnoriaApplication.save(PREF_COOKIE, (String) null);
	}

	public static void changeStoreId(int storeId) {
		// The value send reads for X-Store-Id and ExchangeCityAdapter reads for its mark. Requests
		// already queued keep the id they read.
		JalnoriaApplication.save(JalnoriaApplication.STORE_ID, storeId);
	}

	public static void changeStoreId(Store store) {
		// store_id must not be null: intValue on null throws.
		changeStoreId(store.store_id.intValue());
		JalnoriaApplication.save(JalnoriaApplication.STORE_NAME, store.name);
	}

	/** The server's base URL, ending in "/": the stored "server_url" preference, else the string resource. */
	public static String getServerUrl() {
		String url = JalnoriaApplication.getString(PREF_SERVER_URL);
		if (url == null || url.length() == 0) {
			url = JalnoriaApplication.getContext().getString(R.string.server_url);
		}
		return url.endsWith("/") ? url : url + "/";
	}

	/** Resolves a server-relative address; absolute ones come back unchanged, "www…" ones as http://. */
	public static String absoluteUrl(String url) {
		// Anything with a scheme, and null, comes back as is.
		if (url == null || url.contains("://")) {
			return url;
		}
		if (url.startsWith("www")) {
			return "http://" + url;
		}
		// Example: "/img/a.png" becomes the base URL plus "img/a.png", without a doubled slash.
		return getServerUrl() + (url.startsWith("/") ? url.substring(1) : url);
	}

	/** Builds the arguments object from key/value pairs; null values are sent as JSON null. */
	static JSONObject args(Object... keyValues) {
		JSONObject o = new JSONObject();
		try {
			// Keys are at even indexes and values at odd ones. An odd count reads past the end and
			// throws; a non-String key fails the cast.
			for (int i = 0; i < keyValues.length; i += 2) {
				Object v = keyValues[i + 1];
				o.put((String) keyValues[i], v == null ? JSONObject.NULL : v);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return o;
	}

	/** An object (Address, Customer, a list of them) as JSON through the shared Gson. */
	static Object json(Object o) {
		try {
			String s = GsonHttpResponseHandler.GSON.toJson(o);
			// Decides by the first character: a list gives a JSONArray, anything else is parsed as
			// an object. A value that serialises to a string or number fails and is rethrown as
			// IllegalArgumentException.
			return s.startsWith("[") ? new JSONArray(s) : new JSONObject(s);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	static void post(String route, JSONObject args, final HttpResponseHandler handler) {
		send(route, args, new Callback() {
			@Override
			void done(int status, Header[] headers, JSONObject reply, ConnectionException error) {
				if (error == null) {
					handler.onSuccess(reply);
				} else {
					handler.onException(error);
				}
			}
		});
	}

	static <T> void post(String route, JSONObject args, final GsonHttpResponseHandler<T> handler) {
		send(route, args, new Callback() {
			@Override
			void done(int status, Header[] headers, JSONObject reply, ConnectionException error) {
				HttpResponse<T> response = new HttpResponse<T>();
				if (error != null) {
					// On a transport error, reply is null and the response body stays empty.
					handler.onFailure(status, headers, error, response);
					return;
				}
				try {
					Object body = reply.opt("body");
					// A missing or null body still reaches onSuccess, with response.body left
					// null.
					if (body != null && body != JSONObject.NULL) {
						response.body = GsonHttpResponseHandler.GSON.fromJson(body.toString(), handler.mType);
					}
				} catch (RuntimeException e) {
					// A Gson decode error reaches onFailure as the raw RuntimeException, not as a
					// ConnectionException.
					handler.onFailure(status, headers, e, response);
					return;
				}
				handler.onSuccess(status, headers, response);
			}
		});
	}

	private abstract static class Callback {
		abstract void done(int status, Header[] headers, JSONObject reply, ConnectionException error);
	}

	/** Runs the request off the main thread and answers on it; the request state is read on the calling thread. */
	private static void send(String route, final JSONObject args, final Callback callback) {
		// These three reads run on the caller's thread before the request is queued, so a later
		// cookie or store change does not alter a request already queued.
		final String url = getServerUrl() + "api/" + route;
		final String cookie = JalnoriaApplication.getString(PREF_COOKIE);
		final int storeId = JalnoriaApplication.getInt(JalnoriaApplication.STORE_ID, 0);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				int status = 0;
				Header[] headers = new Header[0];
				JSONObject reply = null;
				ConnectionException error = null;
				String session = null;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
					// Sends 0 when no store was ever chosen.
					conn.setRequestProperty("X-Store-Id", String.valueOf(storeId));
					if (cookie != null && cookie.length() > 0) {
						conn.setRequestProperty("Cookie", SESSION + "=" + cookie);
					}
					OutputStream out = conn.getOutputStream();
					out.write(args.toString().getBytes("UTF-8"));
					out.close();
					status = conn.getResponseCode();
					headers = headersOf(conn);
					session = sessionOf(conn);
					// From 400 on, the body comes from the error stream, so a server error
					// envelope can still be read.
					InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
					String text = in == null ? "" : read(in);
					try {
						// An empty or non-JSON body, for example an HTML error page, becomes an
						// IOException and is caught below as a network error.
						reply = new JSONObject(text);
					} catch (JSONException e) {
						throw new IOException("HTTP " + status + ": not a JSON reply", e);
					}
					// Compared case-insensitively; any other or missing status makes a
					// ConnectionException from the reply.
					if (!"SUCCESSFUL".equalsIgnoreCase(reply.optString("status"))) {
						error = new ConnectionException(reply);
					}
				} catch (Exception e) {
					// Any failure, including the non-JSON case above, replaces the error with the
					// fixed network message. Any session already read is still kept.
					error = new ConnectionException(NETWORK_ERROR, e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				final int fStatus = status;
				final Header[] fHeaders = headers;
				final JSONObject fReply = reply;
				final ConnectionException fError = error;
				final String fSession = session;
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						// Saved before the callback, so a request sent from inside the callback
						// already carries the new session. An expired cookie arrives as "" and is
						// saved as null, which clears it.
						if (fSession != null) {
							JalnoriaApplication.save(PREF_COOKIE, fSession.length() == 0 ? null : fSession);
						}
						callback.done(fStatus, fHeaders, fReply, fError);
					}
				});
			}
		});
	}

	private static Header[] headersOf(HttpURLConnection conn) {
		List<Header> list = new ArrayList<Header>();
		for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
			// Skips the null key, which HttpURLConnection uses for the status line.
			if (e.getKey() != null) {
				for (String v : e.getValue()) {
					list.add(new BasicHeader(e.getKey(), v));
				}
			}
		}
		return list.toArray(new Header[list.size()]);
	}

	/** The value of a "session" cookie the reply sets ("" when it expires it), or null when it sets none. */
	private static String sessionOf(HttpURLConnection conn) {
		for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
			if ("Set-Cookie".equalsIgnoreCase(e.getKey())) {
				for (String c : e.getValue()) {
					// Only the text before the first ";" is the name=value pair. Example:
					// "session=abc; Path=/" gives "abc".
					String pair = c.split(";", 2)[0].trim();
					if (pair.startsWith(SESSION + "=")) {
						// Searches the whole header, attributes included, case-insensitively:
						// "session=; Max-Age=0" gives "".
						boolean expired = c.toLowerCase().contains("max-age=0");
						return expired ? "" : pair.substring(SESSION.length() + 1);
					}
				}
			}
		}
		return null;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) != -1;) {
			buf.write(b, 0, n);
		}
		in.close();
		// The reply is always decoded as UTF-8, whatever charset the response declares.
		return buf.toString("UTF-8");
	}
}
