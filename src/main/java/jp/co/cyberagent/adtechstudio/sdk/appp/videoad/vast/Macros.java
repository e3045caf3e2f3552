/*
 * "${duration}" is the only macro the trackers replace; baseUrl and userAgent start empty.
 */
package jp.co.cyberagent.adtechstudio.sdk.appp.videoad.vast;

public class Macros {
	public static final String[] durationMacros = { "${duration}" };
	public static String baseUrl = "";
	public static String userAgent = "";
}
