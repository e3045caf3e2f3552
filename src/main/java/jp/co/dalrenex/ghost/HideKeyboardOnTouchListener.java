/*
 * Closes the soft keyboard when the text-entry overlay built by TextFieldSetupTask is touched, and
 * leaves the touch unconsumed.
 */
package jp.co.dalrenex.ghost;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardOnTouchListener implements View.OnTouchListener {
    final TextFieldSetupTask task;

    HideKeyboardOnTouchListener(TextFieldSetupTask task) {
        super();
        this.task = task;
    }

    /**
     * Reads the activity only through the static AppActivity.me, so that reference must be set
     * before any touch arrives.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Hides the keyboard on ACTION_DOWN. Returning false leaves the touch unconsumed for other
        // views.
        if (AppActivity.me.mLayout != null && event.getAction() == MotionEvent.ACTION_DOWN)
        {
            InputMethodManager inputMethodManager = (InputMethodManager)AppActivity.me.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // The text field's window token picks the window whose input is hidden, and
            // HIDE_NOT_ALWAYS keeps a keyboard that was shown with SHOW_FORCED.
            inputMethodManager.hideSoftInputFromWindow(AppActivity.me.mShareTextField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return false;
    }
}
