/*
 * Holds one VAST ad's data and keeps ads in a static map keyed by ad id, shared across the
 * process. findAd looks up a session's adId there and returns null when it is missing.
 * getTransitionUrl returns templateUrl as is until a transition type is set; after
 * setTransitionType("click"), "a=${transitionType}" becomes "a=click". getPlayableUrl prefers
 * localPath when it is set and the file exists on disk, and falls back to remoteUrl otherwise.
 */
package jp.co.cyberagent.adtechstudio.sdk.appp.videoad.vast;

import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import jp.co.cyberagent.adtechstudio.libs.util.StringUtil;
import jp.co.cyberagent.adtechstudio.sdk.appp.videoad.AdSession;

/**
 * VAST ad data, cached by ad id.
 */
public class VastAd extends VastPaths {
	public static HashMap<String, VastAd> adsById = new HashMap<String, VastAd>();
	
	/**
	 * Only the getter is synchronized; it returns the map itself, not a copy.
	 */
	public static synchronized HashMap<String, VastAd> getAds() {
		return adsById;
	}
	
	public static VastAd findAd( AdSession adSession ) {
		return getAds().get( adSession.adId );
	}
	
	public AdSession adContext;
	public String displayMode;
	public String title;
	public float volume;
	private String transitionType;
	public double conversionOffsetMillis;
	public float skipOffsetSeconds;
	public Drawable image;
	public Drawable closeButton;
	public Drawable titleBackground;
	public LinearCreative linear;
	public String remoteUrl;
	public String localPath;
	public VastAd companionAd;
	public String clickUrl;
	public boolean autoStart;
	public boolean closable;
	public boolean skippable;
	public String templateUrl;
	public String soundSetting;
	public String mimeType;
	public String orientation;
	public ArrayList<ImpressionTracker> impressions;
	public DurationTracker durationTracker;
	
	public void setTransitionType( String transitionType ) {
		this.transitionType = transitionType;
	}
	
	public String getTransitionUrl() {
		return transitionType == null ? this.templateUrl : StringUtil.replaceLiteral( templateUrl, "${transitionType}", transitionType );
	}
	
	public String getPlayableUrl() {
		return hasLocalFile() ? localPath : remoteUrl;
	}
	
	public boolean hasLocalFile() {
		return localPath == null ? false : new File( localPath ).exists();
	}
	
	public Drawable getImage() {
		return image;
	}
}
