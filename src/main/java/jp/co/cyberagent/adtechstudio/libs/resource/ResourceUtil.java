/*
 * Opens a classpath resource as a stream through this class's class loader, and returns null when
 * no such resource exists.
 */
package jp.co.cyberagent.adtechstudio.libs.resource;

import java.io.InputStream;

public class ResourceUtil {
	public static InputStream openResource(String name, String queryPath) {
		// The two parts are joined with no separator, so queryPath must end in a slash or be
		// empty.
		return ResourceUtil.class.getClassLoader().getResourceAsStream(queryPath + name);
	}
}
