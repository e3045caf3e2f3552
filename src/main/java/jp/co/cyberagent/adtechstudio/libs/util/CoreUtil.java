/*
 * Empty subclass of BaseUtil that StringUtil extends.
 */
package jp.co.cyberagent.adtechstudio.libs.util;

public class CoreUtil extends BaseUtil {
}
