/*
 * Sends the VAST tracking-event URLs whose eventName matches a given event, with the playback
 * position in place of "${duration}". fireEventTracker formats the milliseconds and hands a macro
 * map to dispatchEventTracker. That method loops over the ad's event trackers on a background
 * thread and calls fireTracker for each match. Each tracker's inProgress flag is set when its GET
 * starts and cleared only on error.
 */
package jp.co.cyberagent.adtechstudio.sdk.appp.videoad.vast;

import java.io.BufferedInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.adtechstudio.libs.http.HttpCallback;
import jp.co.cyberagent.adtechstudio.libs.http.HttpClient;
import jp.co.cyberagent.adtechstudio.libs.thread.ThreadDispatcher;
import jp.co.cyberagent.adtechstudio.libs.time.TimeFormatter;

public class EventTracker {
	public double offsetMillis;
	public String url;
	public String eventName;
	public boolean inProgress;
	
	public static void fireTracker( HashMap<String, String> vars, final EventTracker eventTracker ) {
		// The check here applies even when isOnce is false, so a tracker whose request is running
		// or has succeeded is not sent again.
		if( !eventTracker.inProgress ){
			eventTracker.inProgress = true;
			String url = MacroReplacer.replace( vars, Macros.durationMacros, eventTracker.url );
			HttpClient.request( "GET",url , null, 5000, new HttpCallback() {
				@Override
				public void onError( String message ){
					super.onError( message );
					eventTracker.inProgress = false;
				}
				@Override
				public void onResponse( String filepath,BufferedInputStream stream, Map<String, List<String>> headers ){
					super.onResponse( filepath, stream, headers );
				}
			} );
		}
	}
	
	/**
	 * Unlike the other trackers, the caller chooses isOnce.
	 */
	public static void fireEventTracker( final VastAd ad, final String eventName, int milliSeconds, boolean isOnce) {
		final String  time  = TimeFormatter.formatMillis( milliSeconds );
		final HashMap<String, String> vars = new HashMap<String, String>();
		vars.put( "${duration}", time );
		dispatchEventTracker( ad, eventName, vars , isOnce );
	}
		
	
	private static void dispatchEventTracker( final VastAd ad, final String eventName, final HashMap<String, String> vars,  final boolean isOnce ) {
		ThreadDispatcher.runInBackground(new Runnable() {
			@Override
			public void run() {
				for (final EventTracker eventTracker:ad.linear.eventTrackers) {
					if (eventTracker.eventName.equals(eventName)) {
						if(  !isOnce || !eventTracker.inProgress ) {
							EventTracker.fireTracker( vars, eventTracker );
						}
					}
				}
				// The runnable cancels itself with the dispatcher once every matching tracker has
				// been handled.
				ThreadDispatcher.cancel(this);
			}
		});
	}
	
}
