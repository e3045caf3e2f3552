/*
 * Hides the whole text field container when the keyboard's Next or Done action fires. The action
 * ID is masked with IME_MASK_ACTION so that option flags do not break the comparison. Returning
 * false lets the default handling run as well.
 */
package jp.co.dalrenex.ghost;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class TextFieldEditorActionListener implements TextView.OnEditorActionListener {

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        switch (actionId & EditorInfo.IME_MASK_ACTION) {
            case EditorInfo.IME_ACTION_NEXT:
            case EditorInfo.IME_ACTION_DONE:
                AppActivity.me.mLayout.setVisibility(View.INVISIBLE);
                break;
        }
        return false;
    }
}
