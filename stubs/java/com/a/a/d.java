package com.a.a;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for an outside SDK that AppActivity sets up first in onCreate with d.a(activity); the
 * code shows nothing more of it. It logs the set-up under "com.a.a".
 */
public class d {
    public static void a(Activity act) {
        Log.d("com.a.a", "set up for " + act.getClass().getSimpleName());
    }
}
