/*
 * Searches a view tree depth-first for children whose class is exactly the target, and passes each
 * one to a matcher until the matcher returns true. Any exception, including one thrown by the
 * matcher, ends the search without being reported.
 */
package jp.co.cyberagent.adtechstudio.libs.view;

import android.view.View;
import android.view.ViewGroup;

public class ViewTraverser {

    public static void searchView(ViewGroup view, Class<?> target, ViewMatcher matcher) {
        try {
            View child = null;
            for (int i = 0; i < view.getChildCount(); i++) {
                child = view.getChildAt(i);
                // This is an exact class comparison, so subclasses of the target do not match. The
                // children of a matched view are not searched.
                if (child.getClass() == target) {
                    if (matcher.matches(child)) {
                        return;
                    }
                    continue;
                }

                if (child instanceof ViewGroup) {
                    // The recursive call returns nothing, so a true result inside a nested group
                    // ends only that group's scan, and this loop goes on with the remaining
                    // children.
                    searchView((ViewGroup)child, target, matcher);
                }
            }
        } catch (Exception e) {
        }
    }

}
