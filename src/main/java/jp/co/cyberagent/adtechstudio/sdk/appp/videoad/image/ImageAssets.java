/*
 * Loads bundled images from the classpath folder that matches this class's package, and can wrap
 * them as Drawables for a given Context.
 */
package jp.co.cyberagent.adtechstudio.sdk.appp.videoad.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import jp.co.cyberagent.adtechstudio.libs.graphics.GraphicsUtil;
import jp.co.cyberagent.adtechstudio.libs.util.StringUtil;

public class ImageAssets {

    public static Bitmap loadBitmap(String name) {
        // Turns the package name into "jp/co/cyberagent/adtechstudio/sdk/appp/videoad/image/".
        // replaceLiteral matters here because "." read as a regex would match every character.
        String queryPath = StringUtil.replaceLiteral(ImageAssets.class.getPackage().getName(), ".","/") + "/";
        return GraphicsUtil.loadBitmap(name, queryPath);
    }

    public static Drawable loadDrawable(String name, Context context) {
        return GraphicsUtil.toDrawable(loadBitmap(name), context);
    }

}
