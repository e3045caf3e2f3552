package com.amoad.amoadsdk.core;

import android.util.Log;

/**
 * Debug log of the SDK, under the same "AP" tag that HttpHelper uses.
 */
public class Logger {
	public static void log(String message) {
		Log.d("AP", message);
	}
}
