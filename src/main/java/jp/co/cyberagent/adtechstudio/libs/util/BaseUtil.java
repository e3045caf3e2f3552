/*
 * Empty base class that CoreUtil, and through it StringUtil, extend.
 */
package jp.co.cyberagent.adtechstudio.libs.util;

public class BaseUtil {
}
