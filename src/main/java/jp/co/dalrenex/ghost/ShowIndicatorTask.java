/*
 * Builds a new non-cancelable spinner dialog with the given message on the UI thread and stores it
 * in AppActivity.loadingIndicator before showing it. An earlier reference is overwritten, so a
 * later HideIndicatorTask dismisses only the newest dialog.
 */
package jp.co.dalrenex.ghost;

import android.app.ProgressDialog;

final class ShowIndicatorTask implements Runnable {
    final String message;

    ShowIndicatorTask(final String message){
        this.message = message;
    }

    @Override
    public void run() {
        AppActivity.loadingIndicator = new ProgressDialog(AppActivity.me);
        AppActivity.loadingIndicator.setCancelable(false);
        AppActivity.loadingIndicator.setMessage(message);
        AppActivity.loadingIndicator.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        AppActivity.loadingIndicator.show();
    }
}
