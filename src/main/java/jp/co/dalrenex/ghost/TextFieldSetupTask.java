/*
 * Runs on the UI thread to build the share text box. It adds a wrap-content RelativeLayout over
 * the content view, creates a 14sp EditText, and lets setupTxtBox place it at the stored dp
 * position and size. mLayout is assigned before setupTxtBox runs, because setupTxtBox adds nothing
 * while mLayout is null. The container starts invisible, so it has to be shown separately, and a
 * touch listener built from this task is attached to it.
 */
package jp.co.dalrenex.ghost;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

final class TextFieldSetupTask implements Runnable {
    final String hint;
    final float boxHeight;
    final float boxWidth;
    final float posY;
    final float posX;

    TextFieldSetupTask(float x, float y, float w, float h, String placeholder) {
        posX = x;
        posY = y;
        boxWidth = w;
        boxHeight = h;
        hint = placeholder;
    }

    @Override
    public void run() {
        /* 追加するViewGroup */

        AppActivity.me.mLayout = new RelativeLayout(AppActivity.me);
        RelativeLayout.LayoutParams alp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        AppActivity.me.addContentView(AppActivity.me.mLayout, alp);

        AppActivity.me.mShareTextField = new EditText(AppActivity.me);
        AppActivity.me.mShareTextField.setTextSize(14);

        AppActivity.setupTxtBox(AppActivity.me.mShareTextField, posX, posY, boxWidth, boxHeight);
        AppActivity.me.mShareTextField.setHint(hint);
        AppActivity.me.mShareTextField.requestFocus();

        AppActivity.me.mLayout.setOnTouchListener(
                new HideKeyboardOnTouchListener(this));

        AppActivity.me.mLayout.setVisibility(View.INVISIBLE);
    }
}
