package jp.co.cyberagent.adtechstudio.sdk.appp.videoad.controller;

/** Callbacks for ad playback events */
public interface AdPlaybackCallbacks {
	/**
	 * Start, pause, resume and finish each have their own callback; implementers must provide all
	 * four.
	 */
	public void onAdStart();
	public void onAdPause();
	public void onAdResume();
	public void onAdFinish();
}
