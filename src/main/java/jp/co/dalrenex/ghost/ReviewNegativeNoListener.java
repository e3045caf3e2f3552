/*
 * Reports No, as the negative button of the two-button review dialog, to native code as 1.
 */
package jp.co.dalrenex.ghost;

import android.content.DialogInterface;

final class ReviewNegativeNoListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppActivity.cbReview(1);
    }
}
