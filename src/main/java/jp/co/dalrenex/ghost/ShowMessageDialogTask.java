/*
 * Creates and shows a dialog from whatever builder the activity holds when this runs.
 */
package jp.co.dalrenex.ghost;

final class ShowMessageDialogTask implements Runnable {

    @Override
    public void run() {
        AppActivity.me.mAlertDialogBuilder.create().show();
    }
}
