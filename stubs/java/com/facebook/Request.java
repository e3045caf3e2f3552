package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for the Facebook SDK's Request (the Graph API is not reached). As in the SDK, a photo
 * upload needs its file to exist. executeAsync sends nothing: it answers on the main thread, with
 * no error only when the session is open with publish_actions (then it logs the upload, photo and
 * message, under "FacebookRequest"), else with the error the Graph API gives for that.
 */
public class Request {
    private final Session session;
    private final File photo;
    private final Callback callback;
    private final Bundle parameters = new Bundle();

    public interface Callback {
        void onCompleted(Response response);
    }

    private Request(Session session, File photo, Callback callback) {
        this.session = session;
        this.photo = photo;
        this.callback = callback;
    }

    public static Request newUploadPhotoRequest(Session session, File file, Callback callback) throws FileNotFoundException {
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath() + ": open failed: ENOENT (No such file or directory)");
        }
        return new Request(session, file, callback);
    }

    public final Bundle getParameters() {
        return parameters;
    }

    public final void executeAsync() {
        final FacebookRequestError error;
        if (session == null || !session.isOpened()) {
            error = new FacebookRequestError(2500, "OAuthException", "An active access token must be used to query information about the current user.");
        } else if (!session.getPermissions().contains("publish_actions")) {
            error = new FacebookRequestError(200, "OAuthException", "(#200) Requires extended permission: publish_actions");
        } else {
            error = null;
            Log.i("FacebookRequest", "POST me/photos source=" + photo.getPath() + " message=" + parameters.getString("message"));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(new Response(error));
            }
        });
    }
}
