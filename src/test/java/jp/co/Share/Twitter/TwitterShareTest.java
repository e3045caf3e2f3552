/*
 * Runs AppActivity.onShareTwitter end to end against a stub Twitter API server. The static
 * initializer points twitter4j's OAuth and REST endpoints at that server through system
 * properties. AsyncTask work runs inline, and each test starts with no stored access token. One
 * test goes through the first-time OAuth flow and then a second tweet that uses the saved token;
 * the other checks that a stored token is cleared and OAuth restarts. Both tests count native
 * share callbacks from log lines.
 */
package jp.co.Share.Twitter;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import jp.co.dalrenex.ghost.AppActivity;
import stubs.twitter.TwitterApiServer;
import twitter4j.auth.AccessToken;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TwitterShareTest {
    /** twitter4j reads its settings once, so they are set before its first use. */
    private static final TwitterApiServer SERVER = start();
    /**
     * Three bytes in a temp file, so the uploaded media can be compared byte for byte.
     */
    private static final byte[] IMAGE = {1, 2, 3};
    private AppActivity app;
    private String image;

    /**
     * Wraps IOException as unchecked because it runs from a static field initializer, which cannot
     * throw checked exceptions.
     */
    private static TwitterApiServer start() {
        try {
            TwitterApiServer server = new TwitterApiServer();
            System.setProperty("twitter4j.oauth.requestTokenURL", server.url() + "/oauth/request_token");
            System.setProperty("twitter4j.oauth.authorizationURL", server.url() + "/oauth/authorize");
            System.setProperty("twitter4j.oauth.accessTokenURL", server.url() + "/oauth/access_token");
            System.setProperty("twitter4j.restBaseURL", server.url() + "/1.1/");
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Before
    public void launch() throws IOException {
        // Runs AsyncTask work on the calling thread, so the post itself finishes at once. Its
        // result handler is still posted to the main looper and needs an idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Removes any token left by a previous test so each share starts on the unauthorized path.
        TwitterUtils.removeAccessToken(app);
        File file = File.createTempFile("tweet", ".png");
        Files.write(file.toPath(), IMAGE);
        image = file.getPath();
    }

    /**
     * Collects the cbShare lines logged under the cocos2dcpp tag. The tests count these as native
     * share callbacks.
     */
    private static List<String> cbShare() {
        List<String> out = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cocos2dcpp")) {
            if (item.msg.startsWith("cbShare")) out.add(item.msg);
        }
        return out;
    }

    @Test
    public void authorizesThenTweetsAndLaterTweetsWithTheStoredToken() throws IOException {
        // SERVER is static and shared across tests, so updates are read relative to the count
        // before this test.
        int before = SERVER.updates().size();
        // The ".missing" suffix makes the image absent, so TweetTask posts without media. With no
        // token, the share starts TwitterOAuthActivity, built on the next line from that intent.
        AppActivity.onShareTwitter("はじめて", image + ".missing");
        ActivityController<TwitterOAuthActivity> oauth =
                Robolectric.buildActivity(TwitterOAuthActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // Idling lets the OAuth activity request a token and open the authorization URL, which
        // shows up as the next activity started from app.
        shadowOf(Looper.getMainLooper()).idle();
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(app).getNextStartedActivity().getDataString()).openConnection();
        // Redirects are not followed, so the stub's Location header can be handed to the OAuth
        // activity as a VIEW intent, as a browser would hand it back.
        page.setInstanceFollowRedirects(false);
        oauth.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location"))));
        shadowOf(Looper.getMainLooper()).idle();
        // Finishing shows that the OAuth flow completed. The pending first tweet is the first
        // update checked below.
        assertTrue(oauth.get().isFinishing());

        AppActivity.onShareTwitter("二回目", image);
        shadowOf(Looper.getMainLooper()).idle();
        // The token is now stored, so the second share starts no OAuth activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        List<TwitterApiServer.Update> updates = SERVER.updates().subList(before, before + 2);
        assertEquals("はじめて", updates.get(0).text);
        // A null image confirms the missing file was posted without media.
        assertNull(updates.get(0).image);
        assertEquals("二回目", updates.get(1).text);
        assertArrayEquals(IMAGE, updates.get(1).image);
        assertEquals("ツイート完了", ShadowToast.getTextOfLatestToast());
        // Two cbShare entries, one for each successful tweet.
        assertEquals(2, cbShare().size());
    }

    @Test
    public void unknownTokenIsClearedAndOAuthStartsAgain() {
        // A token is stored before sharing, so the call skips OAuth and posts straight away.
        TwitterUtils.storeAccessToken(app, new AccessToken("7-unknown", "secret"));
        AppActivity.onShareTwitter("x", image);
        shadowOf(Looper.getMainLooper()).idle();
        // These outcomes match TweetTask's code 89 branch: the token is removed, OAuth starts, and
        // there is neither a success toast nor a cbShare call.
        assertFalse(TwitterUtils.hasAccessToken(app));
        assertEquals(TwitterOAuthActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(cbShare().isEmpty());
    }
}
