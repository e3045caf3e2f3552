/*
 * Makes the banner invisible on the UI thread while it keeps its layout space; does nothing before
 * the banner exists.
 */
package jp.co.dalrenex.ghost;

import android.view.View;

final class HideBannerTask implements Runnable {

    @Override
    public void run() {
        if (AppActivity.mFluctBannerView != null) {
            AppActivity.mFluctBannerView.setVisibility(View.INVISIBLE);
        }
    }
}
