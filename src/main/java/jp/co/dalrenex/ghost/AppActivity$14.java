package jp.co.dalrenex.ghost;

final class AppActivity$14 implements Runnable {
    final String text;

    AppActivity$14(String str) {
        text = str;
    }

    @Override
    public void run() {
        // Needs the text field from initTextField to exist.
        AppActivity.me.mShareTextField.setText(text);
    }
}
