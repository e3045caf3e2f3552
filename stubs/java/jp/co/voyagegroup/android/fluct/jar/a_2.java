package jp.co.voyagegroup.android.fluct.jar;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the fluct SDK's interstitial (the ad service is not rebuilt). a(b_2) keeps the
 * callback; a(), callable from any thread, shows a placeholder dialog over the resumed activity
 * and reports its status: 0 when shown, 1 when the ad is tapped, 2 when closed, 100 when no
 * activity is resumed to show it on.
 */
public class a_2 {
    private final String mediaId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private b_2 callback;
    private Activity resumed;

    public a_2(Context context, String mediaId) {
        this.mediaId = mediaId;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) { resumed = activity; }
            public void onActivityPaused(Activity activity) { if (resumed == activity) resumed = null; }
            public void onActivityCreated(Activity activity, Bundle state) {}
            public void onActivityStarted(Activity activity) {}
            public void onActivityStopped(Activity activity) {}
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
            public void onActivityDestroyed(Activity activity) {}
        });
    }

    public void a(b_2 callback) {
        this.callback = callback;
    }

    public void a() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (resumed == null) {
                    callback.a(100);
                    return;
                }
                final Dialog dialog = new Dialog(resumed);
                LinearLayout layout = new LinearLayout(resumed);
                layout.setOrientation(LinearLayout.VERTICAL);
                TextView ad = new TextView(resumed);
                ad.setText("AD\n" + mediaId);
                ad.setGravity(Gravity.CENTER);
                ad.setBackgroundColor(Color.DKGRAY);
                ad.setTextColor(Color.WHITE);
                ad.setPadding(80, 160, 80, 160);
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.a(1);
                    }
                });
                Button close = new Button(resumed);
                close.setText("Close");
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                layout.addView(ad);
                layout.addView(close);
                dialog.setContentView(layout);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        callback.a(2);
                    }
                });
                dialog.show();
                callback.a(0);
            }
        });
    }
}
