/*
 * Predicate handed to ViewTraverser.searchView; returning true ends the scan of the ViewGroup
 * being examined.
 */
package jp.co.cyberagent.adtechstudio.libs.view;

import android.view.View;

public interface ViewMatcher {
    boolean matches(View matchedView);
}
