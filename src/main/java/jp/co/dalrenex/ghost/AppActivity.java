/*
 * Hosts the Cocos2d-x game view and gives the native game static entry points for ads, sharing,
 * dialogs, notifications, image saving and analytics. Results go back to native code through
 * cbShare, cbReview and cbAd. Every static method reaches the running activity through the static
 * field me, which is set in onCreate, so none of them may be called before onCreate has run. Work
 * that touches views is posted to the UI thread as small Runnable classes; these read shared
 * static state such as loadingIndicator, mFluctBannerView, mAlertDialogBuilder and toastMsg.
 * Facebook sharing stores its content in static fields and moves from login to permission to post
 * through SessionStatusCallback and onSessionStateChange. Twitter sharing either opens the OAuth
 * screen or runs TweetTask.
 */
package jp.co.dalrenex.ghost;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.a.a.d;
import com.ad_stir.videoreward.AdstirVideoReward;
import com.ad_stir.videoreward.AdstirVideoRewardListener;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.g;
import com.google.android.gms.analytics.h;
import com.google.android.gms.analytics.n;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jp.co.Share.Twitter.TwitterOAuthActivity;
import jp.co.voyagegroup.android.fluct.jar.a_2;
import jp.co.voyagegroup.android.fluct.jar.b_2;
import jp.co.voyagegroup.android.fluct.jar.c_2;

import net.app_c.cloud.sdk.f;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

public class AppActivity extends Cocos2dxActivity {
    /**
     * Pending share content. It is kept static so it survives the Facebook login round trip, and
     * FacebookPostTask reads it when the post finally runs.
     */
    static String mShareText;
    static String mShareImagePath;
    /**
     * Stays null until TextFieldSetupTask has run on the UI thread; getTextFieldString,
     * deleteKeyboard and TextFieldTextTask all dereference it.
     */
    EditText mShareTextField = null;
    /**
     * Container for the share text box, added over the content view by TextFieldSetupTask;
     * TextFieldEditorActionListener hides it on Next or Done.
     */
    RelativeLayout mLayout = null;
    /**
     * The one instance the static entry points and the Runnable tasks work on; onCreate reassigns
     * it, so after recreation it points at the newest activity.
     */
    static AppActivity me = null;
    private static float iconAdX = 0;
    private static float iconAdY = 0;
    /**
     * Each ShowIndicatorTask replaces this with a new dialog, and HideIndicatorTask dismisses
     * whichever one it holds at that moment; only onRemoveIndicator sets it back to null.
     */
    static ProgressDialog loadingIndicator;

    public static final String saveImage = "画像保存中...";
    public static final String shareIndicator = "投稿処理中...";

    /**
     * Set true when a session open is started for sharing, so that onSessionStateChange goes on to
     * executePublish once the session opens; it is cleared as soon as that happens.
     */
    @SuppressWarnings("unused")
    private static boolean mShareConFirst = false;
    private UiLifecycleHelper mUiHelper;
    /**
     * Kept from onCreate so onShareFacebook can restore a session that onSaveInstanceState wrote
     * into the bundle.
     */
    private static Bundle mSavedInstanceState;
    private static RelativeLayout adRelativeLayout = null;
    /**
     * Created in onCreate; the lifecycle methods check it for null, but loadAdstirVideo and
     * showAdstirVideo do not.
     */
    private static AdstirVideoReward adstirVideoReward = null;

    /**
     * Called with 0 after a Facebook or Twitter post succeeds, and directly by onShareApp.
     */
    static native void cbShare(int com);
    /**
     * Receives 0 for Yes, 1 for No whichever button holds it, and 2 for Cancel, from the review
     * dialog listeners.
     */
    static native void cbReview(int com);
    static native void cbAd(int com);

    // ----------------------------- imobile start-----------------------------
    static final String IMOBILE_TEXTPOPUP_PID = "YOUR_IMOBILE_PUBLISHER_ID";
    static final String IMOBILE_TEXTPOPUP_MID = "YOUR_IMOBILE_MEDIA_ID";
    static final String IMOBILE_TEXTPOPUP_SID = "YOUR_IMOBILE_SPOT_ID";
    // ----------------------------- imobile end-----------------------------

    // ----------------------------- fluct banner start-----------------------------
    static c_2  mFluctBannerView = null;
    // ----------------------------- fluct banner end-----------------------------

    // ----------------------------- fluct interstitial start-----------------------------
    private static a_2  mFluctInterstitial = null;
    private final b_2 interstitialCallback = new InterstitialCallback(this);
    // ----------------------------- fluct interstitial end-----------------------------

    // ----------------------------- app_c begin-----------------------------
    private f appCCloud;
    // ----------------------------- app_c end-----------------------------

    // ----------------------------- adstir video start-----------------------------
    AlertDialog.Builder mAlertDialogBuilder;
    /**
     * VideoRewardListener sends these to native code, so a change here must be mirrored on the
     * native side.
     */
    static final int AD_CB_TYPE_ADSTIR_VIDEO_ON_LOAD = 100;				// Callback from onLoad()
    static final int AD_CB_TYPE_ADSTIR_VIDEO_ON_FAILED = 101;			// Callback from onFailed()
    static final int AD_CB_TYPE_ADSTIR_VIDEO_ON_START = 102;			// Callback from onStart()
    static final int AD_CB_TYPE_ADSTIR_VIDEO_ON_START_FAILED = 103;		// Callback from onStartFailed()
    static final int AD_CB_TYPE_ADSTIR_VIDEO_ON_FINISHED = 104;			// Callback from onFinished()
    static final int AD_CB_TYPE_ADSTIR_VIDEO_ON_REWARD = 105;			// Callback from onReward()
    static final int AD_CB_TYPE_ADSTIR_VIDEO_ON_REWARD_CANCELED = 106;	// Callback from onRewardCanceled()

    /**
     * Static, so the same listener instance is attached to the reward object each time onCreate
     * runs.
     */
    private static AdstirVideoRewardListener listener = new VideoRewardListener();
    // ----------------------------- adstir video end-----------------------------

    private Session.StatusCallback statusCallback = new SessionStatusCallback(this);

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Asks for an RGB565 surface with no alpha, a 16-bit depth buffer and an 8-bit stencil
        // buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so the Facebook login and permission screens can complete the
        // session.
        mUiHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        d.a(this);

        // Set before any SDK is initialised, because callbacks from those SDKs and the static
        // entry points reach the activity through it.
        me = AppActivity.this;

        mSavedInstanceState = savedInstanceState;

        // The helper must receive onCreate and every later lifecycle call; the overrides below
        // forward each one.
        mUiHelper = new UiLifecycleHelper(this, statusCallback);
        mUiHelper.onCreate(savedInstanceState);

        // ----------------------------- imobile start -----------------------------
        jp.co.imobile.sdkads.android.d.a(AppActivity.this, IMOBILE_TEXTPOPUP_PID, IMOBILE_TEXTPOPUP_MID, IMOBILE_TEXTPOPUP_SID);
        jp.co.imobile.sdkads.android.d.a(IMOBILE_TEXTPOPUP_SID);
        jp.co.imobile.sdkads.android.d.a(AppActivity.this, IMOBILE_TEXTPOPUP_SID);
        // ----------------------------- imobile end -----------------------------

        // ----------------------------- adstir video start -----------------------------
        // hard coded user id
        AdstirVideoReward.setMediaUserID("developer@studio.example");

        // The instance is created with the same media ID and spot 1 that init receives, and the
        // listener is attached before load so the load callbacks are delivered.
        AdstirVideoReward.init(this, "YOUR_ADSTIR_MEDIA_ID", new int[]{1});
        // メンバ変数に保持する
        adstirVideoReward = new AdstirVideoReward (this, "YOUR_ADSTIR_MEDIA_ID", 1);
        adstirVideoReward.setAdstirVideoRewardListener(listener);
        adstirVideoReward.load();
        // ----------------------------- adstir video end-----------------------------

        // ----------------------------- fluct banner start-----------------------------
        mFluctLayout = new LinearLayout(this);
        // A wrap-width, full-height vertical layout with bottom and centre gravity keeps the
        // banner at the bottom centre, over the GL view.
        LinearLayout.LayoutParams fluctLayout =
                new LinearLayout.LayoutParams(
                        // 幅指定
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        // 高さ指定
                        LinearLayout.LayoutParams.FILL_PARENT);
        mFluctLayout.setOrientation(LinearLayout.VERTICAL);
        mFluctLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addContentView(mFluctLayout, fluctLayout);

        mFluctBannerView = new c_2(getApplicationContext());
        mFluctLayout.addView(mFluctBannerView);
        // ----------------------------- fluct banner end-----------------------------

        // ----------------------------- fluct Interstitial start-----------------------------
        // インタースティシャル初期化
        mFluctInterstitial = new a_2(getApplicationContext(), "YOUR_FLUCT_MEDIA_ID");

        // コールバックを登録します。
        mFluctInterstitial.a(interstitialCallback);
        // ----------------------------- fluct Interstitial end-----------------------------

        // ----------------------------- FLurry begin----------------------------
        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
        // ----------------------------- FLurry end----------------------------

        // ----------------------------- app_c begin----------------------------
        appCCloud = new f(this).a(net.app_c.cloud.sdk.g.PUSH).a();
        // ----------------------------- app_c end----------------------------
    }

    public static String onTest() {
        return "接続中...";
    }

    /**
     * Declared here but assigned in onCreate.
     */
    private LinearLayout mFluctLayout = null;

    /**
     * Unlike the banner calls, this runs on the caller's thread and is not posted to the UI
     * thread.
     */
    public static void showInterstitialAd() {
        Log.d(me.getClass().getSimpleName(), "showInterstitialAd");
        if (mFluctInterstitial != null) {
            // ----------------------------- fluct interstitial start-----------------------------
            mFluctInterstitial.a();
            // ----------------------------- fluct interstitial end-----------------------------
        }
    }

    /**
     * Visibility must change on the UI thread, so the change is posted rather than made here.
     */
    public static void showBannerAd() {
        Log.d(me.getClass().getSimpleName(), "showBannerAd");
        // ----------------------------- fluct start -----------------------------
        Cocos2dxHelper.getActivity().runOnUiThread(new ShowBannerTask());
        // ----------------------------- fluct end -----------------------------
    }

    public static void hideBannerAd() {
        Log.d(me.getClass().getSimpleName(), "hideBannerAd");
        // ----------------------------- fluct start -----------------------------
        Cocos2dxHelper.getActivity().runOnUiThread(new HideBannerTask());
        // ----------------------------- fluct end -----------------------------
    }

    /** Called when the activity will start interacting with the user. */
    @Override
    public void onResume() {
        super.onResume();
        // The helper and the reward object are resumed after super, matching the pause order in
        // onPause.
        mUiHelper.onResume();

        // ----------------------------- adstir video start-----------------------------
        if(adstirVideoReward != null)  adstirVideoReward.resume();
        // ----------------------------- adstir video end-----------------------------
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        Log.d(getClass().getSimpleName(), "onSaveInstanceState");

        // facebook 認証の状態を保存します
        Session session = Session.getActiveSession();
        Session.saveSession(session, outState);

        mUiHelper.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        mUiHelper.onPause();

        // ----------------------------- adstir video start-----------------------------
        if(adstirVideoReward != null)  adstirVideoReward.pause();
        // ----------------------------- adstir video end-----------------------------
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mFluctBannerView is used without a null check, so this relies on onCreate having
        // completed.
        mUiHelper.onDestroy();

        // ----------------------------- fluct banner start-----------------------------
        mFluctBannerView.a();
        // ----------------------------- fluct banner end-----------------------------

        // ----------------------------- imobile begin-----------------------------
        jp.co.imobile.sdkads.android.d.b();
        // ----------------------------- imobile end-----------------------------

        // ----------------------------- adstir video start-----------------------------
        if(adstirVideoReward != null)  adstirVideoReward.destroy();
        // ----------------------------- adstir video end-----------------------------
    }

    @Override
    public void onRestart() {
        // The keyboard is hidden when the activity returns; the catch-all covers mShareTextField
        // still being null because initTextField was never called.
        super.onRestart();

        //  3 :   キーボード を表示しない
        try{
            InputMethodManager inputMethodManager = (InputMethodManager)me.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(me.mShareTextField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }catch(Throwable t){

        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mUiHelper.onStop();
    }

    /**
     * The delay is in seconds and is cast to int, so 90.7 waits 90 seconds; RTC_WAKEUP fires the
     * alarm even while the device sleeps, and a later call with the same notification_id replaces
     * the earlier alarm.
     */
    public static void onRegisterNotificationOnce(float delay, String message, int notification_id) {
        PendingIntent pendingIntent = getPendingIntent(message, notification_id);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, (int) delay);
        AlarmManager alarmManager = (AlarmManager) me.getSystemService(ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    /**
     * Cancels IDs 1 up to MAX_REMOTE_NOTIFICATION_ID minus 1; for 5 that is 1 to 4, leaving ID 0
     * untouched. A null message still matches, because intent extras play no part in PendingIntent
     * matching.
     */
    public static void onCancelAll(int MAX_REMOTE_NOTIFICATION_ID) {
        for (int i = 1; i < MAX_REMOTE_NOTIFICATION_ID; ++i) {
            PendingIntent pendingIntent = getPendingIntent(null, i);
            AlarmManager alarmManager = (AlarmManager) me.getSystemService(ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * notification_id is used as the request code, so each ID gets its own PendingIntent, and
     * FLAG_UPDATE_CURRENT overwrites the extras of one that already exists.
     */
    private static PendingIntent getPendingIntent(String message, int notification_id) {
        Intent intent = new Intent(me.getApplicationContext(), LocalNotificationReceiver.class);
        intent.putExtra("notification_id", notification_id);
        intent.putExtra("message", message);
        return PendingIntent.getBroadcast(me, notification_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    }


    public static void reloadIntent() {
        me.executeReloadIntent();
    }

    public static void onLaunchBrowser(final String code) {
        // Any URI string is accepted; when no activity can handle it, startActivity throws on the
        // caller's thread.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(code));
        me.startActivity(intent);
    }

    public static void loadAdstirVideo() {
        Log.d(me.getClass().getSimpleName(), "loadAdstirVideo called");
        // No null check: this needs onCreate to have created adstirVideoReward.
        adstirVideoReward.load();
    }

    public static void showAdstirVideo() {
        Log.d(me.getClass().getSimpleName(), "showAdstirVideo called");
        adstirVideoReward.showRewardVideo();
    }

    /**
     * Adding 0.5 before callers cast to int rounds to the nearest pixel: 7 dp at density 1.5 gives
     * 10.5 + 0.5 = 11.
     */
    private static float convertDpToPixel(float dp) {
        Resources r = me.getResources();
        return dp * r.getDisplayMetrics().density + 0.5f;
    }

    /**
     * Compares exact package names across every installed application; appPkg must not be null.
     */
    public static boolean isInstalledApp(final String appPkg) {
        final List<ApplicationInfo> packages;
        final PackageManager pm;
        pm = me.getPackageManager();
        packages = pm.getInstalledApplications(0);
        for (final ApplicationInfo packageInfo : packages){
            if (appPkg.equals(packageInfo.packageName)){
                return true;
            }
        }
        return false;
    }

    private static String getUserAgent() {
        Log.d(me.getClass().getSimpleName(), "getUserAgent");
        return System.getProperty("http.agent");
    }

    /**
     * Returns an empty string when the package lookup fails.
     */
    private static String getVerString() {
        PackageManager pm = me.getPackageManager();
        String versionName = "";
        try {
            versionName = pm.getPackageInfo(me.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static void onInitNotification() {
    }

    /**
     * Copies the file into a "ghost" folder on external storage, named from the current time to
     * the second, so two saves within one second write the same path. Any exception closes the
     * open streams, hides the indicator and shows the failure toast.
     */
    public static void onSaveImageToPhotos(String filename) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            me.onShowIndicator("画像保存中...");

            // The source file is opened first, so a missing file goes straight to the failure path
            // before any folder is created.
            fis = new FileInputStream(filename);
            FileChannel fcin = fis.getChannel();
            String SDPath = Environment.getExternalStorageDirectory().getPath();
            File fi = new File(SDPath  + "/ghost/");
            if(fi.exists() == false){
                // mkdir creates only the last directory level; if it fails, opening the output
                // stream throws and the failure toast is shown.
                fi.mkdir();
            }
            Date d = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String outFile = fi.getAbsolutePath() + "/" + sdf.format(d) + ".png";
            fos = new FileOutputStream(outFile);
            FileChannel fcout = fos.getChannel();
            try {
                fcin.transferTo(0,  fcin.size(),  fcout);
            } finally {
                fcin.close();
            }
            // A file that does not decode gives a null bitmap, so compress throws and the catch
            // block reports failure.
            Bitmap bmp = BitmapFactory.decodeFile(outFile);
            // The decoded copy is replaced by its PNG encoding, not appended to it.
            fcout.truncate(0);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fcout.close();
            fos.close();
            fis.close();
            // Registering the saved file with MediaStore lets gallery apps see it.
            registAndroidDB(outFile);

            me.onHideIndicator();
            me.showToast("保存成功");
        } catch(Exception e) {
            try {
                if (fis != null) fis.close();
                if (fos != null) fos.close();
            } catch (IOException ignored) {
            }
            me.onHideIndicator();
            me.showToast("保存失敗");
        }
    }

    /**
     * The dialog is built on the UI thread by ShowIndicatorTask and cannot be cancelled by the
     * user.
     */
    public static void onShowIndicator(final String dlgTitle) {
        Cocos2dxHelper.getActivity().runOnUiThread(new ShowIndicatorTask(dlgTitle));
    }

    /**
     * Dismisses the dialog but keeps the reference; onRemoveIndicator is the method that clears
     * it.
     */
    public static void onHideIndicator() {
        Cocos2dxHelper.getActivity().runOnUiThread(new HideIndicatorTask());
    }

    /**
     * Runs on the caller's thread and needs an indicator to exist.
     */
    public static void onRemoveIndicator() {
        loadingIndicator.dismiss();
        loadingIndicator = null;
    }

    public static void onSetIconAdstirPos(float x, float y) {
        iconAdX = x;
        iconAdY = y;
    }

    public static void onShareApp() {
        // Reports success to native code at once, without sharing anything.
        AppActivity.cbShare(0);
    }

    /**
     * Stores the content for FacebookPostTask and picks a path. With no active session, it
     * restores one from the saved state or creates a new one; a token loaded from cache is opened
     * silently with mShareConFirst set, so publishing continues in onSessionStateChange. Otherwise
     * an unopened session goes to login and an open one goes straight to executePublish.
     */
    public static void onShareFacebook(String text, String imagePath) {
        mShareConFirst = false;

        mShareText = text;
        mShareImagePath = imagePath;

        Session session = Session.getActiveSession();
        if (session == null) {

            if (mSavedInstanceState != null) {
                session = Session.restoreSession(me, null, me.statusCallback, mSavedInstanceState);
            }
            if (session == null) {
                session = new Session(me);
            }
            Session.setActiveSession(session);

            if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED))
            {
                mShareConFirst = true;
                session.openForRead(new Session.OpenRequest(me).setCallback(me.statusCallback));
                return;
            }
        }

        if (!session.isOpened())
            me.doFacebookLogin();
        else {
            me.executePublish();
        }
    }

    /**
     * Cancellation and authorization errors are only logged. OPENED_TOKEN_UPDATED follows a grant
     * of new permissions and posts directly. In other states, an open session with mShareConFirst
     * set publishes once, and the flag is cleared first so later callbacks do not publish again.
     */
    final void onSessionStateChange(Session session,
                                    SessionState state, Exception exception) {
        if (exception instanceof FacebookOperationCanceledException ||
                exception instanceof FacebookAuthorizationException) {
            Log.w(me.getClass().getSimpleName(), "error occured:" + exception.getMessage());

        } else if (state == SessionState.OPENED_TOKEN_UPDATED) {
            me.postFacebook();
        } else {
            if (session.isOpened() && mShareConFirst) {
                mShareConFirst = false;
                me.executePublish();
            }
        }
    }

    /**
     * A closed session cannot be opened again, so it is replaced before openForRead;
     * mShareConFirst makes the open carry on into publishing.
     */
    private void doFacebookLogin() {
        Session session = Session.getActiveSession();
        Log.d(getClass().getSimpleName(), "doFacebookLogin: session state is " + session.getState() + ", isOpend:" + session.isOpened() + ", isClosed:" + session.isClosed());
        if (!session.isOpened() ) {
            if (session.isClosed()) {
                session = new Session(me);
                Session.setActiveSession(session);
            }

            mShareConFirst = true;
            session.openForRead(new Session.OpenRequest(me)
                    .setCallback(statusCallback));

        } else {
            Session.openActiveSession(me, true, statusCallback);
        }
    }

    private static final List<String> PERMISSIONS =
            Arrays.asList("publish_actions");


    private boolean hasPublishPermission() {
        Session session = Session.getActiveSession();
        return session != null && session.getPermissions().contains("publish_actions");
    }


    /**
     * Posts now if publish_actions is held; otherwise it requests that permission, and the grant
     * arrives as OPENED_TOKEN_UPDATED, which posts.
     */
    private void executePublish() {
        Session session = Session.getActiveSession();

        if (session != null){
            if (me.hasPublishPermission()){
                me.postFacebook();
            } else {
                Session.NewPermissionsRequest newPermissionsRequest = new Session
                        .NewPermissionsRequest(me, PERMISSIONS);
                session.requestNewPublishPermissions(newPermissionsRequest);
            }
        }
    }

    private void postFacebook() {
        // FacebookPostTask is given this activity, and FacebookPostCallback later reaches
        // showPublishResult through it.
        me.runOnUiThread(new FacebookPostTask(this));
    }

    /**
     * Native code hears only about success, through cbShare(0); a failure shows a toast and
     * nothing more.
     */
    final void showPublishResult(FacebookRequestError error) {
        Log.d(getClass().getSimpleName(), "showPublishResult");

        me.onHideIndicator();
        if (error == null) {
            AppActivity.cbShare(0);
            me.showToast("Facebook投稿完了");
        } else {
            me.showToast("Facebook投稿失敗");
        }
    }

    /**
     * Restarts with the same launching intent and no animation in either direction; finish is
     * called before startActivity.
     */
    public void executeReloadIntent() {
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    // 明示的にテキストボックスの入力を表示する
    public static void setTextFieldVisible(final boolean vo) {
        me.runOnUiThread(new TextFieldVisibilityTask(vo));
    }

    // 明示的にテキストボックスの文字列を設定
    public static void setTextFieldString(final String str) {
        me.runOnUiThread(new TextFieldTextTask(str));
    }

    /**
     * Without a stored token, the content is handed to the OAuth activity so it can be posted
     * after login. Otherwise TweetTask posts it: the text goes both to the constructor, for
     * re-authentication, and to execute, as the status text.
     */
    public static void onShareTwitter(final String text, final String filename) {

        if (jp.co.Share.Twitter.TwitterUtils.hasAccessToken(me) == false) {
            // Twitterの認証処理開始
            Intent intent = new Intent(me, TwitterOAuthActivity.class);
            TwitterOAuthActivity.setTweetContent(text, filename);
            me.startActivity(intent);
        } else {
            me.onShowIndicator("投稿処理中...");
            new TweetTask(filename, text).execute(new String[]{text});
        }
    }

    //テキストボックスの表示
    public static void initTextField(final float x, final float y, final float w, final float h, final String placeholder) {
        // Position and size are in dp; once the field exists, further calls do nothing.
        if(me.mShareTextField == null){
            me.runOnUiThread(new TextFieldSetupTask(x, y, w, h, placeholder));
        }
    }

    /**
     * Runs on the caller's thread and needs initTextField to have run.
     */
    public static void deleteKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager)me.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(me.mShareTextField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /*
     * セットアップ
     */
    static void setupTxtBox(EditText tv, final float x, final float y, final float w, final float h){

        // When mLayout is null nothing is added, so TextFieldSetupTask creates the layout before
        // calling this.
        if(me.mLayout != null)
        {
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    (int)convertDpToPixel(w), (int)convertDpToPixel(h)
            );
            rlp.setMargins((int)convertDpToPixel(x), (int)convertDpToPixel(y), 0, 0);
            me.mLayout.addView(tv, rlp);
            tv.setBackgroundColor(Color.TRANSPARENT);
            tv.setGravity(Gravity.TOP | Gravity.LEFT);
            tv.setOnEditorActionListener(new TextFieldEditorActionListener());
        }
    };

    public static String getTextFieldString() {
        return me.mShareTextField.getText().toString();
    }

    /**
     * With a non-empty Cancel label the dialog has three buttons, with No as the neutral button;
     * without one, No is the negative button. Both No listeners report 1. Because the dialog is
     * not cancelable, the back key cannot close it without a choice.
     */
    public static void showMsgReview(final String title, final String message, final String strBtnYes, final String strBtnNo, final String strBtnCancel) {
        me.mAlertDialogBuilder = new AlertDialog.Builder(me);
        me.mAlertDialogBuilder.setTitle(title);
        me.mAlertDialogBuilder.setMessage(message);
        me.mAlertDialogBuilder.setPositiveButton(strBtnYes, new ReviewYesListener());

        if(strBtnCancel != null && strBtnCancel.length() > 0) {
            me.mAlertDialogBuilder.setNeutralButton(strBtnNo, new ReviewNeutralNoListener());
            me.mAlertDialogBuilder.setNegativeButton(strBtnCancel, new ReviewCancelListener());
        }
        else {
            me.mAlertDialogBuilder.setNegativeButton(strBtnNo, new ReviewNegativeNoListener());
        }

        me.mAlertDialogBuilder.setCancelable(false);
        me.runOnUiThread(new ShowReviewDialogTask());
    }

    public static void showMsg(final String message) {
        me.mAlertDialogBuilder = new AlertDialog.Builder(me);
        me.mAlertDialogBuilder.setMessage(message);
        // A null listener means OK only closes the dialog.
        me.mAlertDialogBuilder.setPositiveButton("OK", null);
        me.runOnUiThread(new ShowMessageDialogTask());
    }

    /**
     * Holds the text of the latest showToast call; ShowToastTask reads it when it runs.
     */
    String toastMsg;
    public static void showToast(final String msg) {
        me.toastMsg = msg;
        me.runOnUiThread(new ShowToastTask());
    }

    //端末内 WebBrowserAppを起動
    public static void openURL(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        me.startActivity(i);
    }

    /**
     * Adds a MediaStore row with the file path and a PNG MIME type, so media queries can find the
     * image.
     */
    public static void registAndroidDB(final String file)
    {
        //保存先
        ContentValues values = new ContentValues();
        ContentResolver contentResolver = me.getContentResolver();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.DATA, file);
        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Schedules a fresh launch of this activity for the current time with RTC, which does not wake
     * the device, then finishes. FLAG_CANCEL_CURRENT replaces any earlier restart intent with
     * request code 0.
     */
    public static void restartApp() {
        Context context = me.getApplicationContext();
        Intent intent = new Intent(context, AppActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarm.set(AlarmManager.RTC, System.currentTimeMillis(), pendingIntent);
        me.finish();
    }

    // スクリーン名をセット
    public static void sendScreen(final String screen) {
        // デバッグコード
        System.out.println("[ghost] google analytics: " + screen);
        // The cast requires the application class to be AnalyticsApplication; any other class
        // throws ClassCastException.
        AnalyticsApplication application = (AnalyticsApplication) (AppActivity.getContext().getApplicationContext());
        n mTracker = application.getTracker(AnalyticsApplication.TrackerName.APP_TRACKER);
        // ScreenView にスクリーン名をセット
        mTracker.a(screen);
        mTracker.a(new g().a());
    }

    // Google Analytics code
    public static void sendEvent(final String category, String action, String label) {
        // デバッグコード
        System.out.println("[ghost] google analytics Event invoked");

        // Needs the same AnalyticsApplication cast as sendScreen; the event value is fixed at 1.
        AnalyticsApplication application = (AnalyticsApplication) (AppActivity.getContext().getApplicationContext());
        n mTracker = application.getTracker(AnalyticsApplication.TrackerName.APP_TRACKER);
        // EventBuilder のインスタンスを構築する
        h builder = new h()
                .a(category)		// カテゴリ
                .b(action)			// アクション(ユーザーの行動)
                .c(label)			// ラベル(アクションの詳細情報)
                .a(1L);		// 値
        mTracker.a(builder.a());    // Build and send an Event.
    }

}
