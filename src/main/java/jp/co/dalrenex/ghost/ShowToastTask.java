/*
 * Shows a short toast with AppActivity.toastMsg as it reads at the moment this runs.
 */
package jp.co.dalrenex.ghost;

import android.widget.Toast;

final class ShowToastTask implements Runnable {

    @Override
    public void run() {
        Toast.makeText(AppActivity.me, AppActivity.me.toastMsg, Toast.LENGTH_SHORT).show();
    }
}
