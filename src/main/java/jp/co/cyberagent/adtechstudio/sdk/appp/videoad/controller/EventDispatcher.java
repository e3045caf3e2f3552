/*
 * Static registry of ad listeners that turns named events into listener calls on the main thread.
 * Video ad listeners are keyed by ad id, and the empty key means every ad. dispatchEvent picks the
 * entries that match a session and posts one main-thread call per listener; dispatchToListener
 * maps the event name to the listener method to call. Landing page delegates live in a separate
 * public map keyed by video ad id, and notifyLandingPage reaches them.
 */
package jp.co.cyberagent.adtechstudio.sdk.appp.videoad.controller;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

import jp.co.cyberagent.adtechstudio.libs.dev.DevLog;
import jp.co.cyberagent.adtechstudio.libs.thread.ThreadDispatcher;
import jp.co.cyberagent.adtechstudio.libs.util.StringUtil;
import jp.co.cyberagent.adtechstudio.sdk.appp.videoad.AdSession;
import jp.co.cyberagent.adtechstudio.sdk.appp.videoad.LandingPageDelegate;
import jp.co.cyberagent.adtechstudio.sdk.appp.videoad.VideoAdListener;

public class EventDispatcher {

    /**
     * Key "" holds a listener that receives events for every ad. Registering again with the same
     * key replaces the earlier listener.
     */
    private final static HashMap<String, VideoAdListener> listeners = new HashMap<String, VideoAdListener>();

    public static final HashMap<String, LandingPageDelegate> landingPageListeners = new HashMap<String, LandingPageDelegate>();

    /**
     * Returns the live map, not a copy, so changes made through it affect dispatch.
     */
    public static HashMap<String, VideoAdListener> getListeners() {
        return EventDispatcher.listeners;
    }

    public static void notifyLandingPage(final String eventName, final String videoAdId) {
        ThreadDispatcher.runOnMainThread( new Runnable() {
            @Override
            public void run() {
                // The id and the delegate are checked only when the runnable runs on the main
                // thread. A null or empty id, or no registered delegate, produces no call.
                if (!TextUtils.isEmpty(videoAdId)) {
                    DevLog.log("notifyEventForLP videoAdId " + videoAdId);
                    LandingPageDelegate delegate =  landingPageListeners.get(videoAdId);
                    if (delegate != null) {
                        DevLog.log("notifyEventForLP delegate " + delegate );

                        // Event names other than these three reach no delegate method.
                        if (eventName.equals("EVENT_TYPE_ON_CLOSE")) {
                            delegate.onClose();
                        } else if (eventName.equals("EVENT_TYPE_ON_FAIL")) {
                            delegate.onFail();
                        } else if (eventName.equals("EVENT_TYPE_ON_LAUNCH_EXTERNAL_BROWSER")) {
                            delegate.onLaunchExternalBrowser();
                        }
                        // Removes any still-queued posts of this same runnable instance from the
                        // dispatcher's handlers. This runs only when a delegate was found.
                        ThreadDispatcher.cancel(this);
                    }
                }
            }
        });
    }

    public static void dispatchEvent(final String eventName, final AdSession videoAd) {
        HashMap<String, VideoAdListener> listeners = EventDispatcher.getListeners();
        Iterator<Entry<String, VideoAdListener>> entries = listeners.entrySet().iterator();
        while (entries.hasNext()) {
            Entry<String, VideoAdListener> entry = entries.next();
            String key = entry.getKey();
            // Example: with listeners {"": A, "ad1": B}, an event for session ad1 goes to A and B,
            // and an event for ad2 goes only to A. A null session reaches no listener. HashMap
            // iteration order decides which listener's call is posted first.
            if (videoAd != null && (key.equals(videoAd.adId)
                    || StringUtil.isNullOrEmpty(key))) {
                EventDispatcher.dispatchToListener(eventName, videoAd,
                        entry.getValue());
            }
        }
    }

    private static void dispatchToListener(final String eventName, final AdSession videoAd,
                                               final VideoAdListener listener) {
        ThreadDispatcher.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // An unknown event name calls no listener method; the runnable still cancels
                // itself.
                if (eventName.equals("EVENT_TYPE_ON_START")) {
                    listener.onStart(videoAd);
                } else if (eventName.equals("EVENT_TYPE_ON_STOP")) {
                    listener.onStop(videoAd);
                } else if (eventName
                        .equals("EVENT_TYPE_ON_FAIL_START")) {
                    listener.onFailStart(videoAd);
                } else if (eventName.equals("EVENT_TYPE_ON_CLICK")) {
                    listener.onClick(videoAd);
                } else if (eventName.equals("EVENT_TYPE_ON_CLOSE")) {
                    listener.onClose(videoAd);
                } else if (eventName
                        .equals("EVENT_TYPE_ON_CONVERSION")) {
                    listener.onConversion(videoAd);
                }
                ThreadDispatcher.cancel(this);
            }
        });
    }

    public static void registerListener(String apmsId, VideoAdListener listener) {
        // A null id is stored as "", which makes the listener receive events for all ads.
        listeners.put(apmsId == null ? "" : apmsId, listener);
    }
}
