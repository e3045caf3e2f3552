package jp.co.cyberagent.adtechstudio.sdk.appp.videoad;

/**
 * A landing page activity; EventDispatcher.notifyLandingPage calls the one registered for an ad id.
 */
public interface LandingPageDelegate {
	public void onClose();
	public void onFail();
	public void onLaunchExternalBrowser();
}
