/*
 * String helpers: a literal replace and a test that treats only null and "" as empty, so a
 * whitespace-only string counts as non-empty.
 */
package jp.co.cyberagent.adtechstudio.libs.util;

public class StringUtil extends CoreUtil {
    public static String replaceLiteral(String str, String lookup, String replacement) {
        // String.replace matches lookup literally, not as a regex, and replaces every occurrence.
        return str.replace(lookup, replacement);
    }

    public static boolean isNullOrEmpty(String str) {
        if (str == null || str.equals("")) {
            return true;
        }
        return false;
    }
}
