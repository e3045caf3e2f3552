/*
 * Holds a receiver weakly. dispatchTo calls onReceive only if the receiver has not been
 * garbage-collected; otherwise it does nothing.
 */
package jp.co.cyberagent.adtechstudio.libs.weak;

import java.lang.ref.WeakReference;

public class WeakCallback<T> extends WeakReference<T> {

    public WeakCallback(T referent) {
        super(referent);
    }

	public void dispatchTo(Callback<T> callback) {
		T receiver = get();
		if (receiver != null) {
			callback.onReceive(receiver);
		}
	}
	
}
