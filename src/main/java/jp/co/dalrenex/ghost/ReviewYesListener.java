/*
 * Reports the Yes button of the review dialog to native code as 0.
 */
package jp.co.dalrenex.ghost;

import android.content.DialogInterface;

final class ReviewYesListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppActivity.cbReview(0);
    }
}
