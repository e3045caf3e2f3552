package jp.co.cyberagent.adtechstudio.sdk.appp.videoad;

/**
 * Receives an ad's events on the main thread; registered through EventDispatcher.registerListener.
 */
public interface VideoAdListener {
	public void onStart( AdSession adSession );
	public void onStop( AdSession adSession );
	public void onFailStart( AdSession adSession );
	public void onClick( AdSession adSession );
	public void onClose( AdSession adSession );
	public void onConversion( AdSession adSession );
}
