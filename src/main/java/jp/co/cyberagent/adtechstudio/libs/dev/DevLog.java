package jp.co.cyberagent.adtechstudio.libs.dev;

import android.util.Log;

/**
 * Debug log of the SDK, written under the tag "DevLog".
 */
public class DevLog {
	public static void log(String message) {
		Log.d("DevLog", message);
	}
}
