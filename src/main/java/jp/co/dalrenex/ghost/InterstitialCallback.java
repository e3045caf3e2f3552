/*
 * Receives interstitial ad status codes through a(int) and writes them to the debug log. Each call
 * runs the same two steps: a line with the raw number, then a line with a readable name picked by
 * the switch. Every log tag is the simple class name of AppActivity.me, so that static reference
 * must be non-null whenever the SDK calls back.
 */
package jp.co.dalrenex.ghost;

import android.util.Log;

import jp.co.voyagegroup.android.fluct.jar.b_2;

/**
 * Only logs the status. Nothing is forwarded to native code, and no status triggers a retry or
 * another show.
 */
final class InterstitialCallback implements b_2 {
    final AppActivity activity;

    InterstitialCallback(AppActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Each call writes exactly two debug entries, because default also logs. For example, status 4
     * gives "FluctInterstitial cb status[4]" followed by the network-error line.
     */
    @Override
    public void a(int status) {
        // Uses AppActivity.me and not the stored activity field for the tag, so a null me would
        // throw here before anything is logged.
        Log.d(AppActivity.me.getClass().getSimpleName(), "FluctInterstitial cb status[" + status + "]" );
        // Cases 0 to 8 and 100 get named log entries; any other value takes the default branch.
        switch (status) {
            //広告表示が完了したときに通知されます。
            case 0: {
                Log.d(AppActivity.me.getClass().getSimpleName(), "FluctInterstitial.STATUS_DISPLAY_DONE");
                break;
            }
            case
                    //広告自体がタップされたときに通知されます。
                    1: {
                Log.d(AppActivity.me.getClass().getSimpleName(), "FluctInterstitial.STATUS_AD_TAP");
                break;
            }
            case
                    //ユーザーにより広告が閉じられたときに通知されます。
                    2: {
                Log.d(AppActivity.me.getClass().getSimpleName(), "FluctInterstitial.STATUS_AD_CLOSE");
                break;
            }
            // Status 3 has no note of its own; its meaning is known only from the constant name in
            // the log text.
            case 3: {
                Log.d(AppActivity.me.getClass().getSimpleName(), "FluctInterstitial.STATUS_AD_RATE_CANCEL");
                break;
            }
            //ネットワークエラー
            case 4: {
                Log.d(AppActivity.me.getClass().getSimpleName(), "FluctInterstitial.STATUS_NETWORK_ERROR");
                break;
            }
            // MediaIDエラー
            case 5: {
                Log.d(AppActivity.me.getClass().getSimpleName(), "FluctInterstitial.STATUS_MEDIA_ID_ERROR");
                break;
            }
            // 表示する広告がないとき
            case 6: {
                Log.d(AppActivity.me.getClass().getSimpleName(), "FluctInterstitial.STATUS_NONE_DATA");
                break;
            }
            // 広告サイズのエラー
            case 7: {
                Log.d(AppActivity.me.getClass().getSimpleName(), "FluctInterstitial.STATUS_SIZE_ERROR");
                break;
            }
            // サーバからの広告情報が不正
            case 8: {
                Log.d(AppActivity.me.getClass().getSimpleName(), "FluctInterstitial.STATUS_AD_INFO_ERROR");
                break;
            }
            // その他エラー
            case 100: {
                Log.d(AppActivity.me.getClass().getSimpleName(), "FluctInterstitial.STATUS_ANOTHER_ERROR");
                break;
            }
            // Unknown statuses are logged too and otherwise ignored.
            default: {
                // Values outside 0 to 8 and 100, such as 9 or -1, land here. Default is the last
                // branch, so it needs no break.
                Log.d(AppActivity.me.getClass().getSimpleName(), "FluctInterstitial.予期せぬStatusが通知された場合");
                // 予期せぬStatusが通知された場合
            }
        }
    }
}
