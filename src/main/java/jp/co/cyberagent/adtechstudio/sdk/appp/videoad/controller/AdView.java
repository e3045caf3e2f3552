/*
 * Empty layer between AdViewBase and AdContainerView that only passes the context up to its
 * superclass.
 */
package jp.co.cyberagent.adtechstudio.sdk.appp.videoad.controller;

import android.content.Context;

public class AdView extends AdViewBase {
    public AdView(Context context) {
        super(context);
    }
}
