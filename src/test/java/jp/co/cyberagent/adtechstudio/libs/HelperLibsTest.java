/*
 * Checks small utilities that the video ad SDK relies on, against Robolectric's application
 * context. The first test chains them the way the player does: an asset drawable is set on and
 * cleared from views, a broadcast reaches a registered callback, and background work returns to
 * the main thread through a weak callback. The other tests cover time formatting, exact-class view
 * search, JSON conversion with nulls and nesting, and reading a missing file.
 */
package jp.co.cyberagent.adtechstudio.libs;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.adtechstudio.libs.device.BroadcastReceiverImpl;
import jp.co.cyberagent.adtechstudio.libs.graphics.GraphicsUtil;
import jp.co.cyberagent.adtechstudio.libs.thread.ThreadDispatcher;
import jp.co.cyberagent.adtechstudio.libs.time.TimeFormatter;
import jp.co.cyberagent.adtechstudio.libs.util.FileUtil;
import jp.co.cyberagent.adtechstudio.libs.util.JsonUtil;
import jp.co.cyberagent.adtechstudio.libs.view.ViewTraverser;
import jp.co.cyberagent.adtechstudio.libs.weak.Callback;
import jp.co.cyberagent.adtechstudio.libs.weak.WeakCallback;
import jp.co.cyberagent.adtechstudio.sdk.appp.videoad.image.ImageAssets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelperLibsTest {

	@Test
	public void helpersJoinAsTheVideoAdUsesThem() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		BitmapDrawable close = (BitmapDrawable) ImageAssets.loadDrawable("close.png", context);
		assertEquals(48, close.getBitmap().getWidth());
		Button button = new Button(context);
		GraphicsUtil.setBackground(button, close);
		// assertSame requires the very drawable instance passed in, not a copy.
		assertSame(close, button.getBackground());
		ImageView image = new ImageView(context);
		image.setImageDrawable(close);
		GraphicsUtil.clearImage(image);
		assertNull(image.getDrawable());

		final List<String> seen = new ArrayList<>();
		// The receiver object is not kept. Delivery of the broadcast below relies on the
		// constructor registering it.
		new BroadcastReceiverImpl(context, "android.intent.action.CLOSE_SYSTEM_DIALOGS", new Callback<Intent>() {
			@Override
			public void onReceive(Intent intent) {
				seen.add(intent.getAction());
			}
		});
		context.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
		// Background work hands its result back to the main thread through a weak reference.
		final WeakCallback<List<String>> holder = new WeakCallback<>(seen);
		// The inner runnable is posted to the main looper, so it runs only when the polling loop
		// idles it. It records which thread ran the callback.
		ThreadDispatcher.runInBackground(() -> ThreadDispatcher.runOnMainThread(() ->
				holder.dispatchTo(new Callback<List<String>>() {
					@Override
					public void onReceive(List<String> list) {
						list.add(Thread.currentThread() == Looper.getMainLooper().getThread() ? "main" : "other");
					}
				})));
		// Polls up to 250 times at 20 ms, idling the main looper, until both entries arrive. The
		// expected order puts the broadcast action before "main".
		for (int i = 0; i < 250 && seen.size() < 2; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(Arrays.asList("android.intent.action.CLOSE_SYSTEM_DIALOGS", "main"), seen);
	}

	@Test
	public void timeWrapsAt24Hours() {
		// 3723000 ms is 3723 s, which is 1 h 2 min 3 s, giving 01:02:03.
		assertEquals("01:02:03", TimeFormatter.formatMillis(3723000));
		// 90000000 ms is 25 hours, and the expected 01:00:00 shows that hours wrap at 24.
		assertEquals("01:00:00", TimeFormatter.formatMillis(90000000));
	}

	@Test
	public void traverserMatchesExactClassOnly() {
		Context context = RuntimeEnvironment.getApplication();
		FrameLayout root = new FrameLayout(context), inner = new FrameLayout(context);
		TextView text = new TextView(context);
		inner.addView(text);
		root.addView(new Button(context));
		root.addView(inner);
		final List<View> found = new ArrayList<>();
		// The callback records each match and returns false. The Button, a TextView subclass, is
		// not collected, while the TextView nested in inner is found, so the search matches the
		// exact class and goes into child groups.
		ViewTraverser.searchView(root, TextView.class, v -> found.add(v) && false);
		assertEquals(Arrays.asList((View) text), found);
	}

	@Test
	public void jsonKeepsNullsAndNesting() throws Exception {
		Map<String, Object> inner = new HashMap<>();
		// A list holding a null and a nested list. The expected JSON text keeps both the null and
		// the nesting.
		inner.put("list", Arrays.asList(1, null, Arrays.asList("a")));
		Map<String, Object> map = new HashMap<>();
		map.put("none", null);
		map.put("inner", inner);
		JSONObject json = JsonUtil.toJsonObject(map);
		// A null map value must become JSONObject.NULL and not be dropped.
		assertEquals(JSONObject.NULL, json.get("none"));
		assertEquals("[1,null,[\"a\"]]", json.getJSONObject("inner").getJSONArray("list").toString());
	}

	@Test(expected = FileNotFoundException.class)
	public void fileUtilThrowsOnMissingFile() throws Exception {
		// The parent directory does not exist either, and FileNotFoundException is still the
		// expected exception.
		FileUtil.readFileBytes(new File("/nonexistent/none.bin"));
	}
}
