package jp.co.cyberagent.adtechstudio.libs.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import jp.co.cyberagent.adtechstudio.libs.resource.ResourceUtil;

public class GraphicsUtil {

	public static void clearImage(ImageView imageView) {
		imageView.setImageDrawable(null);
	}

	/**
	 * Scales dp by the screen density, rounded to the nearest pixel.
	 */
	public static int dpToPx(int dp, Context context) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	@SuppressWarnings("deprecation")
	public static void setBackground(View view, Drawable drawable) {
		view.setBackgroundDrawable(drawable);
	}

	/**
	 * Decodes queryPath + name from the class path; null when it is missing or not an image.
	 */
	public static Bitmap loadBitmap(String name, String queryPath) {
		InputStream in = ResourceUtil.openResource(name, queryPath);
		if (in == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	public static Drawable toDrawable(Bitmap bitmap, Context context) {
		return new BitmapDrawable(context.getResources(), bitmap);
	}
}
