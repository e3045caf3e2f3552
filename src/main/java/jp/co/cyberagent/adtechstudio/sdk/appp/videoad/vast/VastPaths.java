/*
 * Paths of VAST element names from the root to the Impression and the Extensions Trigger elements.
 */
package jp.co.cyberagent.adtechstudio.sdk.appp.videoad.vast;

public class VastPaths extends AdObject {
	public static final String[] impressionPath = { "VAST", "Ad", "InLine", "Impression" };
	public static final String[] extensionsTriggerPath = { "VAST", "Ad", "InLine", "Extensions", "Trigger" };
}
