package com.facebook;

/**
 * Stand-in for the Facebook SDK's Response (the Graph API is not reached): what a stand-in Request
 * answers, an error or none.
 */
public class Response {
    private final FacebookRequestError error;

    Response(FacebookRequestError error) {
        this.error = error;
    }

    public final FacebookRequestError getError() {
        return error;
    }
}
