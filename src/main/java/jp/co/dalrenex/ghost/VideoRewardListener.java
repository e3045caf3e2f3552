/*
 * Relays the reward-video lifecycle to the game's native side. The SDK calls these methods as a
 * video loads, starts, finishes and grants or withholds a reward. Each method writes a debug line
 * tagged with AppActivity.me's class name and then passes one constant to cbAd, so AppActivity.me
 * must be set before any event arrives.
 */
package jp.co.dalrenex.ghost;

import android.util.Log;

import com.ad_stir.videoreward.AdstirVideoRewardListener;

/**
 * Forwards each reward-video event to native cbAd as its AD_CB_TYPE code from AppActivity.
 * adNetworkKey is ignored, and onClose sends nothing.
 */
final class VideoRewardListener implements AdstirVideoRewardListener {

    @Override
    public void onLoad(int adNetworkKey) {
        Log.d(AppActivity.me.getClass().getSimpleName(), "[AdstirVideoRewardListener] onLoad");
        AppActivity.cbAd(AppActivity.AD_CB_TYPE_ADSTIR_VIDEO_ON_LOAD);
    }

    @Override
    public void onFailed(int adNetworkKey){
        Log.d(AppActivity.me.getClass().getSimpleName(), "[AdstirVideoRewardListener] onFailed");
        // Reports a failure to load. It uses its own code, separate from the onStartFailed code,
        // so native code can tell the two failure points apart.
        AppActivity.cbAd(AppActivity.AD_CB_TYPE_ADSTIR_VIDEO_ON_FAILED);
    }

    @Override
    public void onStart(int adNetworkKey) {
        Log.d(AppActivity.me.getClass().getSimpleName(), "[AdstirVideoRewardListener] onStart");
        AppActivity.cbAd(AppActivity.AD_CB_TYPE_ADSTIR_VIDEO_ON_START);
    }

    @Override
    public void onStartFailed(int adNetworkKey) {
        Log.d(AppActivity.me.getClass().getSimpleName(), "[AdstirVideoRewardListener] onStartFailed");
        AppActivity.cbAd(AppActivity.AD_CB_TYPE_ADSTIR_VIDEO_ON_START_FAILED);
    }

    @Override
    public void onFinished(int adNetworkKey){
        // 再生完了後に呼び出される all finished
        Log.d(AppActivity.me.getClass().getSimpleName(), "[AdstirVideoRewardListener] onFinished");
        // The end of playback is reported on its own. Whether a reward is given arrives later
        // through onReward or onRewardCanceled.
        AppActivity.cbAd(AppActivity.AD_CB_TYPE_ADSTIR_VIDEO_ON_FINISHED);
    }

    @Override
    public void onReward(int adNetworkKey){
        // 報酬を受け取るアクションに応じた処理 「今すぐ」
        Log.d(AppActivity.me.getClass().getSimpleName(), "[AdstirVideoRewardListener] onReward");
        // onReward and onRewardCanceled send different codes, so native code must handle both
        // outcomes of the reward choice.
        AppActivity.cbAd(AppActivity.AD_CB_TYPE_ADSTIR_VIDEO_ON_REWARD);
    }

    @Override
    public void onRewardCanceled(int adNetworkKey){
        // 報酬を受け取るアクション以外を選択した場合の処理 「わかったぜ」
        Log.d(AppActivity.me.getClass().getSimpleName(), "[AdstirVideoRewardListener] onRewardCanceled");
        AppActivity.cbAd(AppActivity.AD_CB_TYPE_ADSTIR_VIDEO_ON_REWARD_CANCELED);
    }

    /**
     * With this empty body, native code learns that the video has ended only from the finished or
     * reward codes.
     */
    @Override
    public void onClose(int adNetworkKey) {
    }
}
