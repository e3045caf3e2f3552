package jp.co.voyagegroup.android.fluct.jar;

/**
 * Stand-in for the fluct SDK's interstitial callback (the ad service is not rebuilt): a_2 hands it
 * each status of its placeholder interstitial (0 shown, 1 tapped, 2 closed, 100 other error).
 */
public interface b_2 {
    void a(int status);
}
