/*
 * Posts runnables either to the main looper or to one shared background HandlerThread, which is
 * started on the first runInBackground call. cancel removes a runnable from every handler that
 * exists. All handlers are static, so every caller shares the same queues. Work posted to the
 * background thread runs one item at a time, in the order it was posted.
 */
package jp.co.cyberagent.adtechstudio.libs.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class ThreadDispatcher {

	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	private static HandlerThread backgroundThread = new HandlerThread("ThreadUtil");
	private static Handler backgroundHandler;

	private static HandlerThread downloadThread = new HandlerThread("ThreadUtilDL");
	private static Handler extraHandler;

	public static void runOnMainThread(Runnable callback) {
		mainHandler.post(callback);
	}
	
	public static void runInBackground(Runnable callback) {
		// The thread is started on first use. getLooper then blocks until the thread's looper is
		// ready, so the handler below is created once and reused after that.
		if (!backgroundThread.isAlive()) {
			backgroundThread.start();
		}
		if (backgroundHandler == null) {
			backgroundHandler = new Handler(backgroundThread.getLooper());
		}
		backgroundHandler.post(callback);
	}

	public static void cancel(Runnable callback) {
		mainHandler.removeCallbacks(callback);
		if (backgroundHandler != null) {
			backgroundHandler.removeCallbacks(callback);
		}
		if (extraHandler != null) {
			extraHandler.removeCallbacks(callback);
		}
	}
}
