/*
 * Creates and shows the review dialog from the builder current when this runs.
 */
package jp.co.dalrenex.ghost;

final class ShowReviewDialogTask implements Runnable {

    @Override
    public void run() {
        AppActivity.me.mAlertDialogBuilder.create().show();
    }
}
