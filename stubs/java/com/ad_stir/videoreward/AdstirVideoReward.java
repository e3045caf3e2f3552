package com.ad_stir.videoreward;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the AdStir video reward SDK (the ad service is not rebuilt). load() gets an ad
 * ready for the spot after LOAD_MS and reports onLoad. showRewardVideo() with a ready ad plays a
 * placeholder dialog for PLAY_MS (onStart, then onFinished and onReward; the ad is used up) and
 * reports onClose when the user taps Close; without a ready ad it reports onStartFailed. pause()
 * holds the playback and resume() runs its PLAY_MS again; after destroy() nothing is reported.
 * All callbacks come on the main thread, whatever thread the calls come from.
 */
public class AdstirVideoReward {
    static final long LOAD_MS = 1000;
    static final long PLAY_MS = 3000;

    private final Activity activity;
    private final String mediaId;
    private final int spot;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdstirVideoRewardListener listener;
    private boolean loaded;
    private boolean playing;
    private boolean destroyed;
    private Dialog dialog;
    private TextView video;

    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            playing = false;
            listener.onFinished(spot);
            listener.onReward(spot);
            video.setText("Close");
            video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    };

    public static void setMediaUserID(String id) {
    }

    public static void init(Activity activity, String mediaId, int[] spots) {
    }

    public AdstirVideoReward(Activity activity, String mediaId, int spot) {
        this.activity = activity;
        this.mediaId = mediaId;
        this.spot = spot;
    }

    public void setAdstirVideoRewardListener(AdstirVideoRewardListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (destroyed) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                listener.onLoad(spot);
            }
        }, LOAD_MS);
    }

    public void showRewardVideo() {
        if (destroyed) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!loaded) {
                    listener.onStartFailed(spot);
                    return;
                }
                loaded = false;
                play();
            }
        });
    }

    private void play() {
        video = new TextView(activity);
        video.setText("VIDEO AD\n" + mediaId + " / " + spot);
        video.setGravity(Gravity.CENTER);
        video.setBackgroundColor(Color.BLACK);
        video.setTextColor(Color.WHITE);
        video.setPadding(80, 200, 80, 200);
        dialog = new Dialog(activity);
        dialog.setContentView(video);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (!destroyed) {
                    listener.onClose(spot);
                }
            }
        });
        dialog.show();
        playing = true;
        listener.onStart(spot);
        handler.postDelayed(finish, PLAY_MS);
    }

    public void pause() {
        handler.removeCallbacks(finish);
    }

    public void resume() {
        if (playing) {
            handler.postDelayed(finish, PLAY_MS);
        }
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
