package com.ad_stir.videoreward;

/**
 * Stand-in for the AdStir video reward SDK's listener (the ad service is not rebuilt):
 * AdstirVideoReward reports each event of its placeholder video with the spot number.
 */
public interface AdstirVideoRewardListener {
    void onLoad(int adNetworkKey);
    void onFailed(int adNetworkKey);
    void onStart(int adNetworkKey);
    void onStartFailed(int adNetworkKey);
    void onFinished(int adNetworkKey);
    void onReward(int adNetworkKey);
    void onRewardCanceled(int adNetworkKey);
    void onClose(int adNetworkKey);
}
