/*
 * Launches AppActivity under Robolectric with native graphics and lets two seconds of main-looper
 * time pass. It then walks the decor view depth first, printing each view's class, bounds and
 * visibility. Finally it draws the same decor view into a PNG. print() recurses through
 * ViewGroups, adding two spaces of indent per level.
 */
package jp.co.dalrenex.ghost;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, the Android host: launches AppActivity as Android does
 * (created, started, resumed), prints the log, the view tree it shows, and writes a screenshot
 * to target/app-start.png. Not part of the test run; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Sends android.util.Log output to standard out.
        ShadowLog.stream = System.out;
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Runs the main-looper tasks that fall due within the next two seconds, such as delayed
        // posts from startup.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));

        View root = activity.getWindow().getDecorView();
        System.out.println("View tree of " + activity.getClass().getName() + ":");
        print(root, "  ");

        // createBitmap rejects a zero width or height, so a root that was never laid out still
        // gives a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/app-start.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // Anything neither visible nor invisible is printed as gone.
        String visibility = view.getVisibility() == View.VISIBLE ? "visible" : view.getVisibility() == View.INVISIBLE ? "invisible" : "gone";
        System.out.println(indent + view.getClass().getName() + " [" + view.getLeft() + "," + view.getTop() + "-" + view.getRight() + "," + view.getBottom() + "] " + visibility);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
