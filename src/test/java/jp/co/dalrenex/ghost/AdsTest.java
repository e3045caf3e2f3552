/*
 * Drives the ad-related statics of AppActivity in an activity launched before each test: banner
 * visibility, interstitial status logging, reward video callbacks, and pause, resume and destroy.
 * Assertions read log lines filtered by tag and prefix; "cbAd N" lines under the cocos2dcpp tag
 * record the codes passed to the game. Time is advanced by idling the main looper, so delayed ad
 * steps run without real waiting.
 */
package jp.co.dalrenex.ghost;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private ActivityController<AppActivity> app;

    @Before
    public void launch() {
        app = Robolectric.buildActivity(AppActivity.class).setup();
    }

    /**
     * Runs tasks due now, then moves the clock forward by seconds and runs what becomes due;
     * idle(0) only drains pending tasks.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static List<String> logs(String tag, String prefix) {
        List<String> out = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) out.add(item.msg);
        }
        return out;
    }

    @Test
    public void bannerHidesAndShows() {
        AppActivity.hideBannerAd();
        assertEquals(View.INVISIBLE, AppActivity.mFluctBannerView.getVisibility());
        AppActivity.showBannerAd();
        assertEquals(View.VISIBLE, AppActivity.mFluctBannerView.getVisibility());
    }

    @Test
    public void interstitialStatusIsLogged() {
        AppActivity.showInterstitialAd();
        idle(0);
        // The interstitial lives in a dialog. Clicking its ad view's child 0 and then child 1 must
        // log the tap status and then the close status.
        ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ViewGroup ad = (ViewGroup) content.getChildAt(0);
        ad.getChildAt(0).performClick();
        ad.getChildAt(1).performClick();
        idle(0);
        assertEquals(Arrays.asList("FluctInterstitial.STATUS_DISPLAY_DONE", "FluctInterstitial.STATUS_AD_TAP",
                "FluctInterstitial.STATUS_AD_CLOSE"), logs("AppActivity", "FluctInterstitial.STATUS"));
    }

    @Test
    public void unknownInterstitialStatusTakesTheDefault() {
        // Calls the callback directly with status 9, which must be logged as the unexpected-status
        // message.
        new InterstitialCallback(app.get()).a(9);
        assertEquals(Arrays.asList("FluctInterstitial.予期せぬStatusが通知された場合"),
                logs("AppActivity", "FluctInterstitial.予"));
    }

    @Test
    public void rewardVideoLoadsAndPlays() {
        AppActivity.loadAdstirVideo();
        idle(1);
        AppActivity.showAdstirVideo();
        idle(3);
        // One cbAd 100 comes from the launch, as the first cocos2dcpp line in AppActivityTest also
        // shows. The other comes from the explicit load.
        assertEquals(Arrays.asList("cbAd 100", "cbAd 100", "cbAd 102", "cbAd 104", "cbAd 105"),
                logs("cocos2dcpp", "cbAd"));
    }

    @Test
    public void rewardVideoShownBeforeLoadFailsToStart() {
        // No looper time has passed, so the launch's load has not logged 100 yet and only code 103
        // appears.
        AppActivity.showAdstirVideo();
        idle(0);
        assertEquals(Arrays.asList("cbAd 103"), logs("cocos2dcpp", "cbAd"));
    }

    @Test
    public void pauseHoldsTheVideoUntilResume() {
        // One second lets the launch's load finish, so show works without an explicit load.
        idle(1);
        AppActivity.showAdstirVideo();
        idle(0);
        // Three seconds pass while paused, yet only 100 and 102 are logged; 104 and 105 come only
        // after resume.
        app.pause();
        idle(3);
        assertEquals(Arrays.asList("cbAd 100", "cbAd 102"), logs("cocos2dcpp", "cbAd"));
        app.resume();
        idle(3);
        assertEquals(Arrays.asList("cbAd 100", "cbAd 102", "cbAd 104", "cbAd 105"), logs("cocos2dcpp", "cbAd"));
    }

    @Test
    public void destroyDropsTheBannerAndSilencesTheVideo() {
        // After destroy, the banner must be detached from its parent and no cbAd code may be
        // logged, even after a second of looper time.
        app.pause().stop().destroy();
        idle(1);
        assertNull(AppActivity.mFluctBannerView.getParent());
        assertEquals(0, logs("cocos2dcpp", "cbAd").size());
    }
}
