package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's Session (the sign-in service is not rebuilt). A session moves
 * CREATED -> OPENING -> OPENED, or ends CLOSED_LOGIN_FAILED; more permissions make it
 * OPENED_TOKEN_UPDATED. As in the SDK, logging in and asking for permissions start a screen for a
 * result: an Intent with LOGIN_ACTION or PERMISSIONS_ACTION and the asked permissions in
 * EXTRA_PERMISSIONS, request code 0xface. The result, fed through UiLifecycleHelper.onActivityResult,
 * ends it: RESULT_OK grants the permissions that the result Intent lists (the screen's own Intent
 * grants all it asked), any other result is a cancel. Callbacks hear each change on the main thread.
 * There is no token cache: only a session saved in a bundle comes back, as CREATED_TOKEN_LOADED.
 */
public class Session {
    public static final String LOGIN_ACTION = "com.facebook.stand_in.LOGIN";
    public static final String PERMISSIONS_ACTION = "com.facebook.stand_in.PERMISSIONS";
    public static final String EXTRA_PERMISSIONS = "com.facebook.stand_in.extra.PERMISSIONS";
    static final int REQUEST_CODE = 0xface;
    private static final String SAVED_PERMISSIONS = "com.facebook.Session.permissions";

    private static Session activeSession;

    private SessionState state = SessionState.CREATED;
    private final ArrayList<String> permissions = new ArrayList<String>();
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    /** Action of the screen that waits for its result, or null. */
    private String pendingAction;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static final class OpenRequest {
        final Activity activity;
        StatusCallback callback;

        public OpenRequest(Activity activity) {
            this.activity = activity;
        }

        public final OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    public static final class NewPermissionsRequest {
        final Activity activity;
        final List<String> permissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.activity = activity;
            this.permissions = permissions;
        }
    }

    public Session(Context currentContext) {
    }

    public static final Session getActiveSession() {
        return activeSession;
    }

    public static final void setActiveSession(Session session) {
        activeSession = session;
    }

    public static final void saveSession(Session session, Bundle bundle) {
        if (session != null && session.isOpened()) {
            bundle.putStringArrayList(SAVED_PERMISSIONS, session.permissions);
        }
    }

    /** tokenCachingStrategy is unused: the stand-in caches no token. */
    public static final Session restoreSession(Context context, Object tokenCachingStrategy,
                                               StatusCallback callback, Bundle bundle) {
        ArrayList<String> saved = bundle.getStringArrayList(SAVED_PERMISSIONS);
        if (saved == null) {
            return null;
        }
        Session session = new Session(context);
        session.state = SessionState.CREATED_TOKEN_LOADED;
        session.permissions.addAll(saved);
        session.addCallback(callback);
        return session;
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Session(activity);
        setActiveSession(session);
        if (allowLoginUI) {
            session.openForRead(new OpenRequest(activity).setCallback(callback));
        }
        return session;
    }

    public final SessionState getState() {
        return state;
    }

    public final boolean isOpened() {
        return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
    }

    public final boolean isClosed() {
        return state == SessionState.CLOSED_LOGIN_FAILED;
    }

    public final List<String> getPermissions() {
        return new ArrayList<String>(permissions);
    }

    /** A loaded token opens at once; otherwise the login screen is started. */
    public final void openForRead(OpenRequest openRequest) {
        addCallback(openRequest.callback);
        if (state == SessionState.CREATED_TOKEN_LOADED) {
            postState(SessionState.OPENED, null);
        } else {
            postState(SessionState.OPENING, null);
            startScreen(openRequest.activity, LOGIN_ACTION, new ArrayList<String>());
        }
    }

    public final void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
        startScreen(newPermissionsRequest.activity, PERMISSIONS_ACTION, new ArrayList<String>(newPermissionsRequest.permissions));
    }

    /** Ends the waiting screen; false when the result is not for it. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pendingAction == null) {
            return false;
        }
        boolean forPermissions = pendingAction.equals(PERMISSIONS_ACTION);
        pendingAction = null;
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<String> granted = data == null ? null : data.getStringArrayListExtra(EXTRA_PERMISSIONS);
            if (granted != null) {
                for (String permission : granted) {
                    if (!permissions.contains(permission)) {
                        permissions.add(permission);
                    }
                }
            }
            postState(forPermissions ? SessionState.OPENED_TOKEN_UPDATED : SessionState.OPENED, null);
        } else if (forPermissions) {
            postState(state, new FacebookOperationCanceledException("User canceled permissions request."));
        } else {
            postState(SessionState.CLOSED_LOGIN_FAILED, new FacebookOperationCanceledException("User canceled log in."));
        }
        return true;
    }

    private void addCallback(StatusCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    private void startScreen(Activity activity, String action, ArrayList<String> asked) {
        pendingAction = action;
        activity.startActivityForResult(new Intent(action).putStringArrayListExtra(EXTRA_PERMISSIONS, asked), REQUEST_CODE);
    }

    private void postState(final SessionState newState, final Exception exception) {
        state = newState;
        for (final StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.call(Session.this, newState, exception);
                }
            });
        }
    }
}
