/*
 * Posts a tweet off the UI thread and handles the result back on it. doInBackground hands the
 * execute argument to postTweet, which attaches the image only when the file exists. postTweet
 * returns 200 on success or the TwitterException error code. onPostExecute passes that number to
 * onTweetResult, which hides the indicator and then reports success, restarts OAuth, or shows a
 * failure toast.
 */
package jp.co.dalrenex.ghost;

import android.content.Intent;
import android.os.AsyncTask;

import java.io.File;

import jp.co.Share.Twitter.TwitterOAuthActivity;
import jp.co.Share.Twitter.TwitterUtils;

import twitter4j.StatusUpdate;
import twitter4j.TwitterException;

final class TweetTask extends AsyncTask {
    final String imagePath;
    final String text;

TweetTask(String imagePath, String text) {
	this.imagePath = imagePath;
	this.text = text;
}

/**
 * Only message[0] becomes the status text; the text field is kept for the re-authentication
 * branch.
 */
protected Integer postTweet(String... message) {
    Integer result = -1;
    try {
        StatusUpdate _status = new StatusUpdate(message[0]);
        File file = new File(imagePath);
        if (file.exists())
        {
            _status.media(file);
        }
        else
        {
            _status.media(null);
        }
        TwitterUtils.getTwitterInstance(AppActivity.me).updateStatus(_status);
        result = 200;
    } catch (TwitterException e) {
        e.printStackTrace();
        result = e.getErrorCode();
    }
    return result;
}
/**
 * For code 89, the stored token is removed and the OAuth screen is reopened with the same text and
 * image, so the tweet is sent again after login. Every other non-200 code shows the failure toast
 * without calling native code.
 */
protected void onTweetResult(Integer result) {
    AppActivity.onHideIndicator();
    switch (result) {
        case 200:
            AppActivity.cbShare(0);
            AppActivity.showToast("ツイート完了");
            break;
        case 89:
            //認証エラー
            TwitterUtils.removeAccessToken(AppActivity.me);
            Intent intent = new Intent(AppActivity.me, TwitterOAuthActivity.class);
            TwitterOAuthActivity.setTweetContent(text, imagePath);
            AppActivity.me.startActivity(intent);
            break;
        default:
            AppActivity.showToast("ツイート失敗");
    }
}

	@Override
	protected Object doInBackground(Object[] params) {
		// The cast succeeds because onShareTwitter passes a String[], which raw varargs hand over
		// unchanged as the params array.
		return postTweet((String[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onTweetResult((Integer) result);
	}
}
