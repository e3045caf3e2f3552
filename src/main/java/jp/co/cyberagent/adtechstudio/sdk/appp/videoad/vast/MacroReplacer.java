package jp.co.cyberagent.adtechstudio.sdk.appp.videoad.vast;

import java.util.HashMap;

import jp.co.cyberagent.adtechstudio.libs.util.StringUtil;

public class MacroReplacer {
	/**
	 * Replaces each listed macro that vars holds with its value, literally; macros that vars lacks
	 * stay in the URL. For example ${duration} with "00:00:05" in "t?d=${duration}" gives
	 * "t?d=00:00:05".
	 */
	public static String replace( HashMap<String, String> vars, String[] macros, String url ) {
		for ( String macro : macros ) {
			if ( vars.containsKey( macro ) ) {
				url = StringUtil.replaceLiteral( url, macro, vars.get( macro ) );
			}
		}
		return url;
	}
}
