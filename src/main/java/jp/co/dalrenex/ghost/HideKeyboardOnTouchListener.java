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

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Hides the keyboard on ACTION_DOWN (0); 2 is HIDE_NOT_ALWAYS. Returning false leaves the
        // touch unconsumed for other views.
        if (((AppActivity) (AppActivity.me)).mLayout != null && event.getAction() == 0)
        {
            InputMethodManager inputMethodManager = (InputMethodManager)AppActivity.me.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(((AppActivity) AppActivity.me).mShareTextField.getWindowToken(), 2);
        }
        return false;
    }
}
