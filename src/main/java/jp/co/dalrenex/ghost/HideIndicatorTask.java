/*
 * Dismisses the current progress dialog but leaves AppActivity.loadingIndicator set.
 */
package jp.co.dalrenex.ghost;

final class HideIndicatorTask implements Runnable {

    @Override
    public void run() {
        AppActivity.loadingIndicator.dismiss();
    }
}
