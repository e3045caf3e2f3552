/*
 * Runs an HTTP request on a background thread and delivers its result on the main thread. enqueue
 * starts one shared HandlerThread the first time it is called, then posts a task to that thread's
 * looper. The task calls performRequest, which runs HttpHelper.request synchronously and then
 * posts the outcome to the main looper. Because every enqueued request goes to the same single
 * worker, requests run one after another in the order they were queued.
 */
package com.amoad.amoadsdk.net;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.util.HashMap;

public class  AsyncRequest {
	private static HandlerThread workerThread;

    public static void enqueue(final String connectType, final String url, final HashMap<String, String> params,
                               final float timeout, final ResponseCallback callback) {
        if (workerThread == null) {
            workerThread = new HandlerThread("connection");
            workerThread.start();
        }

        final Handler requestHandler = new Handler(workerThread.getLooper());
        requestHandler.post(new Runnable() {

            @Override
            public void run() {
                System.out.println(Thread.currentThread().getName());
                (new AsyncRequest()).performRequest(connectType, url, params, timeout, callback);
            }
        });
        
    }
    
    final void performRequest(final String connectType, final String url, final HashMap<String, String> params, final float timeout,
                              final ResponseCallback callback) {
        final String[] responses = HttpHelper.request(connectType, url, params, timeout, new RequestContext());

        Handler mainHandler = new Handler(Looper.getMainLooper());
        
        mainHandler.post(new Runnable() {

			@Override
			public void run() {
				 if (callback != null) {
                     // responses[1] is "-1" when HttpHelper.request threw, so that case reaches
                     // onFailure too, along with every status other than 200.
                     String responseCode = responses[1];
                     if (String.valueOf(HttpURLConnection.HTTP_OK).equals(responseCode)) {
                         callback.onSuccess(responses[0], responses[1]);

                     } else {
                         callback.onFailure(responses[1]);
                     }
                 }
			}
		});
	
    }
}
