package jp.co.cyberagent.adtechstudio.libs.http;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpClient {

	/**
	 * Sends the request on a new thread, so it may be called from the UI thread. A status below
	 * 400 gives onResponse with the body stream; any other status or a failure gives onError.
	 * params, when given, are appended to the URL as a percent-encoded query.
	 */
	public static void request(final String method, final String url, final Map<String, String> params,
			final int timeoutMs, final HttpCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				send(method, url, params, timeoutMs, callback);
			}
		}, "HttpClient").start();
	}

	private static void send(String method, String url, Map<String, String> params, int timeoutMs,
			HttpCallback callback) {
		HttpURLConnection con = null;
		try {
			StringBuilder target = new StringBuilder(url);
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					target.append(target.indexOf("?") < 0 ? "?" : "&")
							.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
							.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				}
			}
			con = (HttpURLConnection) new URL(target.toString()).openConnection();
			con.setRequestMethod(method);
			con.setConnectTimeout(timeoutMs);
			con.setReadTimeout(timeoutMs);
			int code = con.getResponseCode();
			if (code >= 400) {
				callback.onError("status " + code + " " + url);
				return;
			}
			BufferedInputStream stream = new BufferedInputStream(con.getInputStream());
			try {
				callback.onResponse(null, stream, con.getHeaderFields());
			} finally {
				stream.close();
			}
		} catch (IOException e) {
			callback.onError(e + " " + url);
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}
}
