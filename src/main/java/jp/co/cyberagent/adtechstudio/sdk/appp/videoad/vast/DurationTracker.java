/*
 * Sends the ad's single duration tracker, not a list, with the playback position in place of
 * "${duration}". fireDuration formats the milliseconds and dispatches with isOnce true. The
 * tracker's inProgress flag is set when the GET starts and cleared only on error. Later calls send
 * nothing after a successful request, while a failed one can be retried.
 */
package jp.co.cyberagent.adtechstudio.sdk.appp.videoad.vast;

import java.io.BufferedInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.adtechstudio.libs.http.HttpCallback;
import jp.co.cyberagent.adtechstudio.libs.http.HttpClient;
import jp.co.cyberagent.adtechstudio.libs.time.TimeFormatter;

public class DurationTracker {
	public double offsetSeconds;
	public String url;
	boolean inProgress;
	public String event;
	
	public static void fireDuration( final VastAd ad, int milliseconds ) {
		String strDuration = TimeFormatter.formatMillis( milliseconds );
		HashMap<String, String> vars = new HashMap<String, String>();
		vars.put( "${duration}", strDuration );
		dispatchDuration( ad, vars, true );
	}
	
	private static void dispatchDuration( final VastAd ad, final HashMap<String, String> vars, boolean isOnce ) {
		// The ad's durationTracker must be set, since its flag is read without a null check.
		final DurationTracker tracker = ad.durationTracker;
		if ( !isOnce || !tracker.inProgress ) {
			tracker.inProgress = true;
			String url = MacroReplacer.replace( vars, Macros.durationMacros, tracker.url );
			HttpClient.request( "GET", url, null, 5000, new HttpCallback() {
				
				@Override
				public void onError( String message ) {
					super.onError( message );
					tracker.inProgress = false;
				}
				
				@Override
				public void onResponse( String filepath, BufferedInputStream stream,
						Map<String, List<String>> headers ) {
					super.onResponse( filepath, stream, headers );
				}
			} );
		}
	}
}
