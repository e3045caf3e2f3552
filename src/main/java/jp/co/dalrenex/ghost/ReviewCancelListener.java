/*
 * Reports the Cancel button of the three-button review dialog to native code as 2.
 */
package jp.co.dalrenex.ghost;

import android.content.DialogInterface;

final class ReviewCancelListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppActivity.cbReview(2);
    }
}
