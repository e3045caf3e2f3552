/*
 * Stores the access token and secret in a private preferences file and builds a new Twitter
 * instance on each call. The token is attached only when both parts are stored, so hasAccessToken
 * and getTwitterInstance agree with loadAccessToken.
 */
package jp.co.Share.Twitter;

import android.content.Context;
import android.content.SharedPreferences;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/**
 * Keeps the Twitter access token in the app's preferences and builds Twitter instances with the
 * app's consumer key and the stored token. twitter4j takes its server URLs from its own settings.
 */
public class TwitterUtils {
    private static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
    private static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

    private static final String PREF_NAME = "twitter_access_token";
    private static final String TOKEN = "token";
    private static final String TOKEN_SECRET = "token_secret";

    /**
     * A token stored after this call reaches only instances built later.
     */
    public static Twitter getTwitterInstance(Context context) {
        Twitter twitter = new TwitterFactory().getInstance();
        twitter.setOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
        if (hasAccessToken(context)) {
            twitter.setOAuthAccessToken(loadAccessToken(context));
        }
        return twitter;
    }

    /**
     * commit writes synchronously; its boolean result is not checked.
     */
    static void storeAccessToken(Context context, AccessToken accessToken) {
        getPreferences(context).edit()
                .putString(TOKEN, accessToken.getToken())
                .putString(TOKEN_SECRET, accessToken.getTokenSecret())
                .commit();
    }

    /** Null while no token is stored. */
    private static AccessToken loadAccessToken(Context context) {
        SharedPreferences preferences = getPreferences(context);
        String token = preferences.getString(TOKEN, null);
        String tokenSecret = preferences.getString(TOKEN_SECRET, null);
        // With only one of the two strings present, no token is returned.
        if (token != null && tokenSecret != null) {
            return new AccessToken(token, tokenSecret);
        }
        return null;
    }

    public static void removeAccessToken(Context context) {
        // clear empties the whole preferences file, which holds just these two keys.
        getPreferences(context).edit().clear().commit();
    }

    public static boolean hasAccessToken(Context context) {
        return loadAccessToken(context) != null;
    }

    private static SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE keeps the file readable by this app only.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
