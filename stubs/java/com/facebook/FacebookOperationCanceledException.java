package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookOperationCanceledException (the sign-in service is not
 * rebuilt): a Session hands it to its callbacks when the login or permission screen is cancelled.
 */
public class FacebookOperationCanceledException extends RuntimeException {
    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
