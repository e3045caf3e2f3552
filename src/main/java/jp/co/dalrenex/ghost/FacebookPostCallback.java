/*
 * Passes the error of a finished Facebook post to the activity's showPublishResult, which treats
 * null as success.
 */
package jp.co.dalrenex.ghost;

import com.facebook.Request;
import com.facebook.Response;

class FacebookPostCallback implements Request.Callback {
    final FacebookPostTask task;

    FacebookPostCallback(FacebookPostTask task) {
        super();
        this.task = task;
    }

    @Override
    public void onCompleted(Response response) {
        task.activity.showPublishResult(response.getError());
    }
}
