/*
 * Tests the static methods AppActivity offers the game: progress indicator, saving an image to a
 * ghost folder and registering it with the media store, and sharing. It also covers a text-field
 * overlay, review and message dialogs, toasts, URL intents, restart, and device queries. Each test
 * starts from a launched activity with its looper drained and its log cleared, so only calls made
 * by the test show up. Calls back into the game appear as cocos2dcpp log lines such as "cbShare
 * 0". Dialogs, toasts, intents and alarms are read through Robolectric shadows.
 */
package jp.co.dalrenex.ghost;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    private AppActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Draining before clearing drops launch-time lines such as cbAd 100, so nativeCalls sees
        // only the test's own calls.
        idle();
        ShadowLog.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every message under cocos2dcpp, in the order it was logged.
     */
    private static List<String> nativeCalls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cocos2dcpp")) {
            calls.add(item.msg);
        }
        return calls;
    }

    @Test
    public void indicatorShowsTheTitleThenGoes() {
        AppActivity.onShowIndicator("画像保存中...");
        idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals("画像保存中...", shadowOf((android.app.ProgressDialog) shown).getMessage().toString());

        AppActivity.onHideIndicator();
        idle();
        assertFalse(shown.isShowing());

        AppActivity.onShowIndicator("投稿処理中...");
        idle();
        // Checked without idling: remove closes the dialog at once and sets the static field to
        // null, unlike hide.
        AppActivity.onRemoveIndicator();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(AppActivity.loadingIndicator);
    }

    @Test
    public void saveImageCopiesIntoGhostFolderAndRegistersIt() throws Exception {
        File source = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            // A 4x4 PNG gives a real, small image file to copy.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Epoch seconds taken before saving bound the time encoded in the saved file's name.
        long before = System.currentTimeMillis() / 1000;

        LegacyMediaStore media = new LegacyMediaStore();
        // Routes inserts under the MediaStore authority to LegacyMediaStore, so the inserted URI
        // and values can be inspected.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        AppActivity.onSaveImageToPhotos(source.getPath());
        idle();

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "ghost").listFiles();
        assertEquals(1, saved.length);
        // The name must be eight digits, an underscore, six digits and .png, matching the
        // yyyyMMdd_HHmmss pattern parsed below.
        assertTrue(saved[0].getName().matches("\\d{8}_\\d{6}\\.png"));
        String bytes = new String(java.nio.file.Files.readAllBytes(saved[0].toPath()), "ISO-8859-1");
        // A PNG ends with the IEND chunk type followed by its 4-byte CRC, so IEND at length minus
        // 8 shows the copy reached the end. ISO-8859-1 maps each byte to one char, so string
        // indices equal byte offsets.
        assertEquals(bytes.length() - 8, bytes.indexOf("IEND"));
        long stamp = new java.text.SimpleDateFormat("yyyyMMdd_HHmmss").parse(saved[0].getName().substring(0, 15)).getTime() / 1000;
        // The name has one-second resolution and saving takes time, so the stamp may fall 1 s
        // before or up to 2 s after the reference.
        assertTrue(stamp >= before - 1 && stamp <= before + 2);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media.uri);
        assertEquals(saved[0].getAbsolutePath(), media.values.getAsString(MediaStore.Images.Media.DATA));
        // The indicator used during saving is hidden, not removed, since the static field is still
        // set.
        assertFalse(AppActivity.loadingIndicator.isShowing());
    }

    /**
     * The media store of a device running this legacy-storage app (targetSdk 22), which takes the
     * _data path that Robolectric's own fake refuses.
     */
    static class LegacyMediaStore extends ContentProvider {
        /**
         * Last insert URI and values, kept for the assertions.
         */
        Uri uri;
        ContentValues values;

        /**
         * Returns a row URI with id 1 so the caller gets a non-null result. The other operations
         * do nothing.
         */
        @Override public Uri insert(Uri uri, ContentValues values) {
            this.uri = uri;
            this.values = values;
            return Uri.withAppendedPath(uri, "1");
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void saveImageOfMissingFileFails() {
        AppActivity.onSaveImageToPhotos(new File(activity.getCacheDir(), "none.png").getPath());
        idle();
        assertEquals("保存失敗", ShadowToast.getTextOfLatestToast());
        // A failed save must not even create the ghost folder.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "ghost").exists());
    }

    @Test
    public void shareAppReportsDone() {
        AppActivity.onShareApp();
        // Checked without idling, so the share callback code 0 is reported synchronously.
        assertEquals(List.of("cbShare 0"), nativeCalls());
    }

    @Test
    public void textFieldOverlay() {
        AppActivity.initTextField(10, 20, 200, 40, "名前");
        View overlay = activity.mLayout;
        TextView field = activity.mShareTextField;
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        assertEquals("名前", field.getHint().toString());
        float density = activity.getResources().getDisplayMetrics().density;
        // Width is 200 dp converted to pixels and rounded: at density 1.5, 200 * 1.5 + 0.5 =
        // 300.5, which truncates to 300.
        assertEquals((int) (200 * density + 0.5f), field.getLayoutParams().width);

        AppActivity.setTextFieldVisible(true);
        AppActivity.setTextFieldString("ghost");
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("ghost", AppActivity.getTextFieldString());

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(field, 0);
        // A touch on the overlay must hide the keyboard that was just shown.
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertFalse(shadowOf(imm).isSoftInputVisible());

        // DONE and NEXT hide the overlay, while SEARCH leaves it visible, so the overlay is shown
        // again before each action.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        AppActivity.setTextFieldVisible(true);
        field.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        AppActivity.setTextFieldVisible(true);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.VISIBLE, overlay.getVisibility());
    }

    /**
     * Shows a review dialog with title, message, yes, no and cancel labels, then presses the given
     * button.
     */
    private static void review(String cancel, int button) {
        AppActivity.showMsgReview("評価", "お願い", "はい", "いいえ", cancel);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void reviewDialogButtons() {
        review("あとで", DialogInterface.BUTTON_POSITIVE);
        AlertDialog three = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("お願い", shadowOf(three).getMessage().toString());
        // With a non-empty cancel label the dialog has three buttons, and "いいえ" sits on the
        // neutral button.
        assertEquals("いいえ", three.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        review("あとで", DialogInterface.BUTTON_NEUTRAL);
        review("あとで", DialogInterface.BUTTON_NEGATIVE);
        // An empty cancel label gives two buttons: the neutral one is hidden and "いいえ" moves to
        // the negative button.
        review("", DialogInterface.BUTTON_NEGATIVE);
        AlertDialog two = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, two.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        assertEquals("いいえ", two.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Positive reports 0, neutral reports 1 and negative reports 2. In the two-button dialog
        // the negative button carries "いいえ" and reports 1.
        assertEquals(List.of("cbReview 0", "cbReview 1", "cbReview 2", "cbReview 1"), nativeCalls());
    }

    @Test
    public void messageAndToast() {
        AppActivity.showMsg("接続できません");
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("接続できません", shadowOf(dialog).getMessage().toString());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        AppActivity.showToast("こんにちは");
        idle();
        assertEquals("こんにちは", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void urlsOpenAViewIntent() {
        AppActivity.openURL("https://example.com/a");
        AppActivity.onLaunchBrowser("https://example.com/b");
        // Started intents come back most recent first, so the onLaunchBrowser intent is read
        // before the openURL one.
        Intent second = shadowOf(activity).getNextStartedActivity();
        Intent first = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, first.getAction());
        assertEquals("https://example.com/a", first.getDataString());
        assertEquals(Intent.ACTION_VIEW, second.getAction());
        assertEquals("https://example.com/b", second.getDataString());
    }

    @Test
    public void restartSchedulesRelaunchAndReloadRestartsItself() {
        AppActivity.restartApp();
        AlarmManager alarm = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The scheduled alarm's PendingIntent holds the relaunch intent for AppActivity.
        Intent relaunch = shadowOf(shadowOf(alarm).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(AppActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        AppActivity other = Robolectric.buildActivity(AppActivity.class).setup().get();
        // After a second launch, reloadIntent finishes that newer activity and starts AppActivity
        // again with no animation.
        AppActivity.reloadIntent();
        assertTrue(other.isFinishing());
        Intent again = shadowOf(other).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), again.getComponent().getClassName());
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);
    }

    @Test
    public void deviceQueries() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.other";
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = "com.example.other";
        shadowOf(activity.getPackageManager()).installPackage(info);
        assertTrue(AppActivity.isInstalledApp("com.example.other"));
        assertFalse(AppActivity.isInstalledApp("com.example.absent"));

        // getUserAgent must return the http.agent system property, so setting it fixes the
        // expected value.
        System.setProperty("http.agent", "Dalvik/2.1.0");
        assertEquals("Dalvik/2.1.0", call("getUserAgent"));
        assertEquals("1.0", call("getVerString"));
        assertEquals("接続中...", AppActivity.onTest());
    }

    /** The game calls these private statics through JNI. */
    private static Object call(String name) throws Exception {
        // No parameter types selects the no-argument method; setAccessible lifts the private
        // access, and invoke gets null because the method is static.
        Method method = AppActivity.class.getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(null);
    }
}
