/*
 * Replaces the share field's text on the UI thread; it needs initTextField's setup to have run
 * first.
 */
package jp.co.dalrenex.ghost;

final class TextFieldTextTask implements Runnable {
    final String text;

    TextFieldTextTask(String str) {
        text = str;
    }

    @Override
    public void run() {
        AppActivity.me.mShareTextField.setText(text);
    }
}
