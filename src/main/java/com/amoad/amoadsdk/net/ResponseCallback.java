/*
 * Receives the body and status for a 200 reply, otherwise only the status.
 */
package com.amoad.amoadsdk.net;

public interface ResponseCallback {
	public void onSuccess(String body, String statusCode);

    public void onFailure(String statusCode);
}
