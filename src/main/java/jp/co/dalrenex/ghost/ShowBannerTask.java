/*
 * Makes the banner visible on the UI thread; does nothing while the banner view has not been
 * created.
 */
package jp.co.dalrenex.ghost;

import android.view.View;

final class ShowBannerTask implements Runnable
{
    @Override
    public void run() {
        if (AppActivity.mFluctBannerView != null) {
            AppActivity.mFluctBannerView.setVisibility(View.VISIBLE);
        }
    }
}
