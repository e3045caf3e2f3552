package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Facebook SDK's UiLifecycleHelper (the sign-in service is not rebuilt). It hands
 * the activity's results to the active session, which ends its login or permission screen with
 * them, and saves the active session with the activity's state. The stand-in keeps no other UI
 * state, so the other lifecycle calls have nothing to do.
 */
public class UiLifecycleHelper {
    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Session session = Session.getActiveSession();
        if (session != null) {
            session.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        Session.saveSession(Session.getActiveSession(), outState);
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
