package jp.co.Share.Twitter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import jp.co.dalrenex.ghost.AppActivity;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Runs Twitter's OAuth flow: gets a request token for CALLBACK_URL, opens the authorization page in
 * the browser and, when the browser comes back to CALLBACK_URL (the manifest routes it here, and
 * singleTask hands it to onNewIntent), trades the oauth_verifier for an access token. The token is
 * stored, and the tweet kept by setTweetContent goes out through AppActivity.onShareTwitter.
 */
public class TwitterOAuthActivity extends Activity {
    static final String CALLBACK_URL = "ghost://twitter";
    private static final String TAG = "TwitterOAuthActivity";

    /** Static, so the content outlives the activity that startActivity creates for it. */
    private static String mTweetText;
    private static String mTweetImagePath;

    private Twitter mTwitter;
    private RequestToken mRequestToken;

    public static void setTweetContent(String text, String imagePath) {
        mTweetText = text;
        mTweetImagePath = imagePath;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTwitter = TwitterUtils.getTwitterInstance(this);
        startAuthorize();
    }

    private void startAuthorize() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    mRequestToken = mTwitter.getOAuthRequestToken(CALLBACK_URL);
                    return mRequestToken.getAuthorizationURL();
                } catch (TwitterException e) {
                    Log.e(TAG, "request token: " + e.getMessage());
                }
                return null;
            }

            @Override
            protected void onPostExecute(String url) {
                if (url != null) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    failed();
                }
            }
        }.execute();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getData() == null || !intent.getData().toString().startsWith(CALLBACK_URL)) {
            return;
        }
        String verifier = intent.getData().getQueryParameter("oauth_verifier");
        new AsyncTask<String, Void, AccessToken>() {
            @Override
            protected AccessToken doInBackground(String... params) {
                try {
                    return mTwitter.getOAuthAccessToken(mRequestToken, params[0]);
                } catch (TwitterException e) {
                    Log.e(TAG, "access token: " + e.getMessage());
                }
                return null;
            }

            @Override
            protected void onPostExecute(AccessToken accessToken) {
                if (accessToken != null) {
                    TwitterUtils.storeAccessToken(TwitterOAuthActivity.this, accessToken);
                    AppActivity.onShareTwitter(mTweetText, mTweetImagePath);
                    finish();
                } else {
                    failed();
                }
            }
        }.execute(verifier);
    }

    private void failed() {
        AppActivity.showToast("ツイート失敗");
        finish();
    }
}
