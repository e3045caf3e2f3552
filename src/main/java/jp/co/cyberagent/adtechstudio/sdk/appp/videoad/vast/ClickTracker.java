/*
 * Holds one VAST click-tracking URL and pings every click tracker of an ad's linear creative with
 * a GET request. fireClickTracking formats the milliseconds with TimeFormatter, maps "${duration}"
 * to that text and dispatches with isOnce true. Each tracker's inProgress flag is set when its
 * request starts and cleared only on error. After a successful ping, later calls skip that
 * tracker, while a failed one can fire again.
 */
package jp.co.cyberagent.adtechstudio.sdk.appp.videoad.vast;

import java.io.BufferedInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.adtechstudio.libs.http.HttpCallback;
import jp.co.cyberagent.adtechstudio.libs.http.HttpClient;
import jp.co.cyberagent.adtechstudio.libs.time.TimeFormatter;

public class ClickTracker {
	public String url;
	boolean inProgress;
	
	public static void fireClickTracking( final VastAd ad, int milliSeconds ) {
		String stringTime = TimeFormatter.formatMillis( milliSeconds );
		HashMap<String, String> variableMap = new HashMap<String, String>();
		variableMap.put( "${duration}" , stringTime );
		dispatchClickTracking( ad, variableMap , true );
	}
	
	private static void dispatchClickTracking( final VastAd ad,final HashMap<String, String> vars, boolean isOnce ) {
		for ( final ClickTracker  cT : ad.linear.clickTrackers ) {
			// Only isOnce true is passed here, so a tracker that is already marked is skipped.
			if ( !isOnce || !cT.inProgress ) {
				cT.inProgress = true;
				// The "${duration}" placeholder in the tracker URL becomes the formatted position.
				String url = MacroReplacer.replace( vars, Macros.durationMacros, cT.url );
				HttpClient.request( "GET",url, null, 5000, new HttpCallback() {
					
					@Override
					public void onError( String message ) {
						super.onError( message );
						cT.inProgress = false;
					}
					
					@Override
					public void onResponse( String filepath,BufferedInputStream stream, Map<String, List<String>> headers  ) {
						super.onResponse( filepath, stream, headers );
					}
				} );
			}
		}
	}
}
