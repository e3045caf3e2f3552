/*
 * Reports No, as the neutral button when a Cancel button exists, to native code as 1, the same as
 * the two-button case.
 */
package jp.co.dalrenex.ghost;

import android.content.DialogInterface;

final class ReviewNeutralNoListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppActivity.cbReview(1);
    }
}
