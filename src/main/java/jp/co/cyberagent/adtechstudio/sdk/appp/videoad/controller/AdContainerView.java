/*
 * Concrete ad view that builds its child views on construction and drives a single
 * SimpleVideoPlayer. startAd creates the player on first use, or resets and reuses it after that.
 * prepareToPlay starts playback, and stopAd or detaching from the window resets the player. When
 * created, the player also becomes the view's playbackCallbacks, so taps on the image and buttons
 * are sent to it.
 */
package jp.co.cyberagent.adtechstudio.sdk.appp.videoad.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import jp.co.cyberagent.adtechstudio.libs.dev.DevLog;
import jp.co.cyberagent.adtechstudio.libs.graphics.GraphicsUtil;
import jp.co.cyberagent.adtechstudio.sdk.appp.videoad.AdSession;

public class AdContainerView extends AdView {

    public AdContainerView(Context context) {
        super(context);
        initialize();
    }

    private void initialize() {
        // Views are built only on API 14 or later and outside the layout editor's preview;
        // otherwise the child views stay null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && !isInEditMode()) {
            requestLayout();
            initViews();
        }
    }

    public void startAd(AdSession adSession, Activity activity) {

        GraphicsUtil.clearImage(imageView);

        // Reusing the player keeps playbackCallbacks pointing at the same object that was assigned
        // when the player was created.
        if (videoPlayer != null) {
            videoPlayer.resetPlayer();
            videoPlayer.initAd(adSession);
            videoPlayer.restart();
        } else {
	        videoPlayer = new SimpleVideoPlayer(adSession, this, activity);
            playbackCallbacks = videoPlayer;
        }
    }

    public void prepareToPlay() {
        // Does nothing until startAd has created a player.
        if (videoPlayer != null) {
            DevLog.log("コード計測adViewInnerの中のprepareToPlay()の前");
            videoPlayer.prepareAndPlay();
            DevLog.log("コード計測adViewInnerの中のprepareToPlay()の後");
        }
    }

    public void stopAd() {
        if (videoPlayer != null) {
            videoPlayer.resetPlayer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (videoPlayer != null) {
            videoPlayer.resetPlayer();
        }
    }

}
