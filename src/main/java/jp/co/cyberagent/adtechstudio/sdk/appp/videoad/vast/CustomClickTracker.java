/*
 * Pings the custom click trackers of an ad whose customId matches the given id, such as "back"
 * from the back handler. The playback position is formatted and substituted for "${duration}" in
 * each URL. Each tracker's inProgress flag is set when its GET starts and cleared only on error.
 * With isOnce true, which fireCustomClick always passes, a tracker fires at most once unless its
 * request fails.
 */
package jp.co.cyberagent.adtechstudio.sdk.appp.videoad.vast;

import java.io.BufferedInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.adtechstudio.libs.http.HttpCallback;
import jp.co.cyberagent.adtechstudio.libs.http.HttpClient;
import jp.co.cyberagent.adtechstudio.libs.time.TimeFormatter;

public class CustomClickTracker {
	public String url;
	public String customId;
	public boolean inProgress;
	
	public static void fireCustomClick( final VastAd ad, String customId, int  milliSeconds ) {
		final String time = TimeFormatter.formatMillis( milliSeconds );
		final HashMap<String, String> vars = new HashMap<String, String>();
		vars.put( "${duration}", time );
		dispatchCustomClick( ad, customId, vars, true );
	}
	
	private static void dispatchCustomClick( final VastAd ad, final String customId, final HashMap<String, String> vars, final boolean isOnce ) {
		for ( final CustomClickTracker cCT : ad.linear.customClickTrackers ) {
			// The id check comes first, so trackers with other ids are never marked or sent.
			if ( cCT.customId.equals( customId ) && ( !isOnce || !cCT.inProgress ) ) {
				cCT.inProgress = true;
				String url = MacroReplacer.replace( vars, Macros.durationMacros, cCT.url );
				HttpClient.request( "GET", url, null, 5000, new HttpCallback() {
					
					@Override
					public void onError( String message ) {
						super.onError( message );
						cCT.inProgress = false;
					}
					
					@Override
					public void onResponse( String filepath, BufferedInputStream stream, Map<String, List<String>> headers ) {
						super.onResponse( filepath, stream, headers );
					}
				} );
			}
		}
	}
}
