package com.facebook;

/**
 * Stand-in for the Facebook SDK's SessionState (the sign-in service is not rebuilt): the states a
 * stand-in Session moves through.
 */
public enum SessionState {
    CREATED,
    CREATED_TOKEN_LOADED,
    OPENING,
    OPENED,
    OPENED_TOKEN_UPDATED,
    CLOSED_LOGIN_FAILED
}
