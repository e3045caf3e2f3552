/*
 * Formats a millisecond count as zero-padded hours, minutes and seconds, dropping leftover
 * milliseconds and whole days.
 */
package jp.co.cyberagent.adtechstudio.libs.time;

import java.util.Locale;

public class TimeFormatter {
	public static String formatMillis(int millis) {
	    int seconds = millis / 1000;
	    long s = (seconds % 60);
	    long m = ((seconds / 60) % 60);
	    // Hours wrap at 24: 90061000 ms is 90061 s, which is 25 h 1 m 1 s and gives "01:01:01".
	    long h = ((seconds / 3600) % 24);
	    return String.format(Locale.getDefault(),"%02d:%02d:%02d",h,m,s);
	}
}
