package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookAuthorizationException (the sign-in service is not
 * rebuilt). The stand-in login screen has no authorization errors, so nothing throws it.
 */
public class FacebookAuthorizationException extends RuntimeException {
}
