/*
 * Opens the landing page activity for an ad session. It uses the host's registered activity class
 * when that class implements LandingPageDelegate, and the default controller otherwise. Before
 * starting the activity, it hands the session to the AdEventManager obtained for the calling
 * activity and detaches that manager view from its parent. attachVideoAd performs only the session
 * hand-over, without launching.
 */
package jp.co.cyberagent.adtechstudio.sdk.appp.videoad.controller;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.ViewGroup;

import jp.co.cyberagent.adtechstudio.sdk.appp.videoad.AdEventManager;
import jp.co.cyberagent.adtechstudio.sdk.appp.videoad.AdSession;
import jp.co.cyberagent.adtechstudio.sdk.appp.videoad.ApppDefaultLandingPageViewController;
import jp.co.cyberagent.adtechstudio.sdk.appp.videoad.LandingPageDelegate;

public class LandingPageLauncher {

    private static Class<?> landingPageClass;

    /**
     * Registers the host's landing page activity; it is used only if it implements
     * LandingPageDelegate.
     */
    public static void setLandingPageClass(Class<?> landingPageClass) {
        LandingPageLauncher.landingPageClass = landingPageClass;
    }

    public static void attachVideoAd(AdSession adSession, Activity activity) {
    	
    	AdEventManager eventManager = AdEventManager.getInstance(activity);
    	eventManager.setVideoAd(adSession);    	
    }

    public static void launchLandingPage(AdSession adSession, Activity activity) {
        Intent launchIntent;
        // Example: if no class is registered, or the registered class does not implement
        // LandingPageDelegate, the class name (or "(null)") is logged and
        // ApppDefaultLandingPageViewController is launched instead.
        if (landingPageClass == null
                || !(LandingPageDelegate.class
                        .isAssignableFrom(landingPageClass))) {
            String className = (landingPageClass == null) ?
                            "(null)" : landingPageClass.getName();
            Log.d("ApppVideoAdSDK",
                    className + " is not implement " + LandingPageDelegate.class.getSimpleName());
            
        	launchIntent = new Intent(activity, ApppDefaultLandingPageViewController.class);
        } else {
        	launchIntent = new Intent(activity, landingPageClass);            
        }        
        
        // With CLEAR_TOP and SINGLE_TOP, if the target activity is already in the task, the
        // activities above it are finished and that existing instance receives the intent through
        // onNewIntent instead of a new instance being created.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        AdEventManager eventManager = AdEventManager.getInstance(activity);
        {
        	eventManager.setVideoAd(adSession);
        }
        {            
    		// A View can have at most one parent, so removing it here lets it be added to another
    		// layout later. When the view has no parent, this step is skipped.
    		ViewGroup parent = (ViewGroup)eventManager.getParent();    		
    		if (parent != null) {
    			parent.removeView(eventManager);
    		}
        }
        
        activity.startActivity(launchIntent);
    }

}
