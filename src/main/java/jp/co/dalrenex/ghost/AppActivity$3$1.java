package jp.co.dalrenex.ghost;

import com.facebook.Request;
import com.facebook.Response;

class AppActivity$3$1 implements Request.Callback {
    final AppActivity$3 task;

    AppActivity$3$1(AppActivity$3 task) {
        super();
        this.task = task;
    }

    /**
     * The error is null on success; showPublishResult picks the toast and cbShare from it.
     */
    @Override
    public void onCompleted(Response response) {
        task.activity.showPublishResult(response.getError());
    }
}
