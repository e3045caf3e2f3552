/*
 * Launches AppActivity and lets two seconds of looper time pass. It then checks the layout: the
 * game surface view first in content, and a bottom-centred banner container second whose ad view
 * ends at the content's bottom edge. It checks that several SDKs logged under their tags and that
 * the first game callback is cbAd 100. Finally it walks the activity through a full lifecycle to
 * destruction.
 */
package jp.co.dalrenex.ghost;

import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import jp.co.voyagegroup.android.fluct.jar.c_2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void launchSetsUpGameViewBannerAndSdksThenRunsLifecycle() {
        ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        ViewGroup content = app.get().findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        LinearLayout banner = (LinearLayout) content.getChildAt(1);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, banner.getGravity());
        assertTrue(banner.getChildAt(0) instanceof c_2);
        assertEquals(content.getBottom(), banner.getChildAt(0).getBottom());
        for (String tag : new String[]{"com.a.a", "imobile", "FlurryAgent", "app-c"}) {
            assertFalse(tag, ShadowLog.getLogsForTag(tag).isEmpty());
        }
        assertEquals("cbAd 100", ShadowLog.getLogsForTag("cocos2dcpp").get(0).msg);

        Bundle saved = new Bundle();
        // The chain covers saving state, a restart and a second resume before destroy; the test
        // passes only if none of these callbacks throws.
        app.pause().saveInstanceState(saved).stop().restart().start().resume().pause().stop().destroy();
        assertTrue(app.get().isDestroyed());
    }
}
