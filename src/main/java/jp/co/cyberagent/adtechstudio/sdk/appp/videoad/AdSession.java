package jp.co.cyberagent.adtechstudio.sdk.appp.videoad;

/**
 * One ad shown by the host: the ad id names its VastAd in VastAd.adsById and its listener in
 * EventDispatcher. The aspect ratio is handed to the video view, which keeps it as the video's
 * width / height ratio (0 keeps the parent's size).
 */
public class AdSession {
	public String adId;
	private float aspectRatio;

	public AdSession( String adId, float aspectRatio ) {
		this.adId = adId;
		this.aspectRatio = aspectRatio;
	}

	public float getAspectRatio() {
		return aspectRatio;
	}
}
