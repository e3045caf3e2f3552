/*
 * Forwards every Facebook session state change, together with any exception, to the activity's
 * onSessionStateChange, which decides whether to log, post or publish.
 */
package jp.co.dalrenex.ghost;

import com.facebook.Session;
import com.facebook.SessionState;

class SessionStatusCallback implements Session.StatusCallback {
    final AppActivity activity;

    SessionStatusCallback(AppActivity activity) {
        super();
        this.activity = activity;
    }
    @Override
    public void call(Session session, SessionState state, Exception exception) {
        activity.onSessionStateChange(session, state, exception);
    }
}
