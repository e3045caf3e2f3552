/*
 * Pings every impression URL of an ad with a GET on a background thread, using each URL as given
 * with no macro replacement. A tracker's inProgress flag is set when its request starts and
 * cleared only on error. Repeated calls send each impression once unless it fails.
 */
package jp.co.cyberagent.adtechstudio.sdk.appp.videoad.vast;

import java.io.BufferedInputStream;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.adtechstudio.libs.http.HttpCallback;
import jp.co.cyberagent.adtechstudio.libs.http.HttpClient;
import jp.co.cyberagent.adtechstudio.libs.thread.ThreadDispatcher;

public class ImpressionTracker {
	public String url;
	protected boolean inProgress;
	
	public static void fireImpressions( final VastAd ad ) {
		ThreadDispatcher.runInBackground( new Runnable() {
			
			@Override
			public void run() {
				for ( final ImpressionTracker impression : ad.impressions ) {
					if ( !impression.inProgress ) {
						impression.inProgress = true;
						HttpClient.request( "GET", impression.url, null, 5000, new HttpCallback() {
							
							@Override
							public void onError( String message ) {
								super.onError( message );
								impression.inProgress = false;
							}
							
							@Override
							public void onResponse( String filepath, BufferedInputStream stream, Map<String, List<String>> headers ) {
								super.onResponse( filepath, stream, headers );
							}
						} );
					}
				}
				// The runnable cancels itself with the dispatcher after the loop.
				ThreadDispatcher.cancel( this );
			}
		} );
	}
}
