package jp.co.voyagegroup.android.fluct.jar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the fluct SDK's banner view (the ad service is not rebuilt): a plain 320x50 dp
 * placeholder, a dark strip with the word AD on it. a() destroys it by taking it out of its parent.
 */
public class c_2 extends TextView {
    public c_2(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        setWidth((int) (320 * density));
        setHeight((int) (50 * density));
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.DKGRAY);
        setTextColor(Color.WHITE);
        setText("AD");
    }

    public void a() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }
}
