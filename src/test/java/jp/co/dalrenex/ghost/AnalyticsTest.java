/*
 * Checks that a screen hit and an event hit sent through AppActivity's statics reach Google
 * Analytics in order, screenview first. The hits are read back as log lines under the
 * GoogleAnalytics tag and compared as an exact list, so any extra or reordered hit fails the test.
 */
package jp.co.dalrenex.ghost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @Test
    public void screenAndEventReachTheKeptTracker() {
        Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity.sendScreen("title");
        AppActivity.sendEvent("game", "play", "stage1");
        List<String> hits = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalytics")) hits.add(item.msg);
        // The event hit carries the screen name only if both went through the same tracker.
        assertEquals(Arrays.asList("hit {&cd=title, &t=screenview, &tid=YOUR_GA_TRACKING_ID}",
                "hit {&cd=title, &ea=play, &ec=game, &el=stage1, &ev=1, &t=event, &tid=YOUR_GA_TRACKING_ID}"), hits);
    }
}
