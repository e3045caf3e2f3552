package jp.co.cyberagent.adtechstudio.sdk.appp.videoad.controller;

/** Callbacks for clicks on the ad view */
public interface AdPlaybackCallbacks {
	/**
	 * The close, more and sound buttons and the video or its image each have their own callback;
	 * implementers must provide all four.
	 */
	public void onCloseClick();
	public void onMoreClick();
	public void onVideoClick();
	public void onSoundClick();
}
