/*
 * Holds the linear creative's tracker lists, which the click, custom click and event trackers loop
 * over, and the paths of VAST element names for its parts, such as VideoClicks then ClickTracking.
 */
package jp.co.cyberagent.adtechstudio.sdk.appp.videoad.vast;

import java.util.ArrayList;

public class LinearCreative {
	public static final String[] durationPath = { "Duration" };
	public static final String[] trackingEventsPath = { "TrackingEvents", "Tracking" };
	public static final String[] clickThroughPath = { "VideoClicks", "ClickThrough" };
	public static final String[] clickTrackingPath = { "VideoClicks", "ClickTracking" };
	public static final String[] customClickPath = { "VideoClicks", "CustomClick" };
	public static final String[] mediaFilesPath = { "MediaFiles", "MediaFile" };
	public ArrayList<EventTracker> eventTrackers;
	public ArrayList<ClickTracker> clickTrackers;
	public ArrayList<CustomClickTracker> customClickTrackers;
}
