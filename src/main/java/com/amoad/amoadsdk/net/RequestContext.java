package com.amoad.amoadsdk.net;

/**
 * Passed to HttpHelper.request; holds no state.
 */
public class RequestContext {
}
