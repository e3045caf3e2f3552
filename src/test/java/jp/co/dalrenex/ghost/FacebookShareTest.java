package jp.co.dalrenex.ghost;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FacebookShareTest {
    private AppActivity app;
    private String image;

    @Before
    public void launch() throws Exception {
        // The active session is static, so without this a session left by an earlier test would
        // still take this test's activity results.
        Session.setActiveSession(null);
        app = Robolectric.buildActivity(AppActivity.class).setup().get();
        File file = File.createTempFile("share", ".png");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        image = file.getPath();
        AppActivity.onShareFacebook("おばけ", image);
    }

    /** Ends the screen the session started; null data answers with the screen's own Intent. */
    private Intent answer(String action, int result, Intent data) {
        ShadowActivity.IntentForResult screen = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(action, screen.intent.getAction());
        // The screen's own Intent still carries EXTRA_PERMISSIONS with what it asked for, so a
        // RESULT_OK answer with null data grants every asked permission.
        app.onActivityResult(screen.requestCode, result, data == null ? screen.intent : data);
        // Session callbacks and Request answers are posted to the main looper; without idling,
        // none of them would have run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return screen.intent;
    }

    private static List<String> logs(String tag) {
        List<String> out = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Messages starting with "cbAd" are dropped, so the size and equality checks see only
            // the other messages under that tag.
            if (!item.msg.startsWith("cbAd")) out.add(item.msg);
        }
        return out;
    }

    @Test
    public void logsInAsksPermissionAndUploads() {
        answer(Session.LOGIN_ACTION, Activity.RESULT_OK, null);
        Intent permission = answer(Session.PERMISSIONS_ACTION, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("publish_actions"), permission.getStringArrayListExtra(Session.EXTRA_PERMISSIONS));
        assertEquals(Arrays.asList("POST me/photos source=" + image + " message=おばけ"), logs("FacebookRequest"));
        assertEquals("Facebook投稿完了", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("cbShare 0"), logs("cocos2dcpp"));
    }

    @Test
    public void cancelledLoginIsLoggedAndPostsNothing() {
        answer(Session.LOGIN_ACTION, Activity.RESULT_CANCELED, null);
        assertTrue(logs("AppActivity").contains("error occured:User canceled log in."));
        // A cancelled login must not go on to the permission screen.
        assertNull(shadowOf(app).getNextStartedActivityForResult());
        assertNull(ShadowToast.getTextOfLatestToast());
        // The sum is zero only when both tags logged nothing.
        assertEquals(0, logs("cocos2dcpp").size() + logs("FacebookRequest").size());
    }

    @Test
    public void declinedPermissionFailsTheUpload() {
        answer(Session.LOGIN_ACTION, Activity.RESULT_OK, null);
        answer(Session.PERMISSIONS_ACTION, Activity.RESULT_OK, new Intent());
        assertEquals("Facebook投稿失敗", ShadowToast.getTextOfLatestToast());
        assertEquals(0, logs("cocos2dcpp").size());
    }
}
