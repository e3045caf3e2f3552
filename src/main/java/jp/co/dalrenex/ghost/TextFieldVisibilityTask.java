/*
 * Shows or hides the text-entry overlay on the UI thread.
 */
package jp.co.dalrenex.ghost;

import android.view.View;

final class TextFieldVisibilityTask implements Runnable {
    final boolean visible;

    /**
     * The flag is fixed when the task is built and is not read again when it runs.
     */
    TextFieldVisibilityTask(boolean vo) {
        visible = vo;
    }

    @Override
    public void run() {
        // Needs initTextField to have built mLayout first.
        if(visible) AppActivity.me.mLayout.setVisibility(View.VISIBLE);
        else AppActivity.me.mLayout.setVisibility(View.INVISIBLE);
    }
}
