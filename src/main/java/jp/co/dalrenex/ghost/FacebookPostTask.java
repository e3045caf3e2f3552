/*
 * Reads the image path and message from AppActivity's static fields, so these must be set before
 * run. The result reaches activity.showPublishResult through FacebookPostCallback.
 */
package jp.co.dalrenex.ghost;

import android.os.Bundle;
import android.util.Log;

import com.facebook.Request;
import com.facebook.Session;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Shows the indicator and uploads the image at mShareImagePath with mShareText as its message. The
 * request itself runs asynchronously.
 */
class FacebookPostTask implements Runnable {
    final AppActivity activity;

    FacebookPostTask(AppActivity appActivity) {
        super();
        this.activity = appActivity;
    }

    @Override
    public void run() {
        AppActivity.onShowIndicator("投稿処理中...");
        Log.d(getClass().getSimpleName(), "postFacebook");

        File file = new File(AppActivity.mShareImagePath);
        Request request = null;
        try {
            // A missing file throws here, before the request is sent, so no callback arrives and
            // only the log line below runs.
            request = Request.newUploadPhotoRequest(Session.getActiveSession(), file, new FacebookPostCallback(this));
            Bundle params = request.getParameters();
            params.putString("message", AppActivity.mShareText);    // 書き込む文章のみ渡す
            request.executeAsync();
        } catch (FileNotFoundException e) {
            Log.e(getClass().getSimpleName(), e.getMessage());
        }

    }
}
