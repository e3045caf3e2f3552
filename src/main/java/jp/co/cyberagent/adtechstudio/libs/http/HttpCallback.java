package jp.co.cyberagent.adtechstudio.libs.http;

import java.io.BufferedInputStream;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.adtechstudio.libs.dev.DevLog;

/**
 * Answer of HttpClient.request, called on the request's own thread. Subclasses override what they
 * need and may call these: onError logs the message, onResponse does nothing.
 */
public class HttpCallback {
	public void onError(String message) {
		DevLog.log("http error " + message);
	}

	/**
	 * filepath is null, since the body is not saved to a file: it is read from stream, which is
	 * closed after this returns.
	 */
	public void onResponse(String filepath, BufferedInputStream stream, Map<String, List<String>> headers) {
	}
}
