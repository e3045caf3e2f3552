package jp.co.cyberagent.adtechstudio.libs.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import jp.co.cyberagent.adtechstudio.libs.weak.Callback;

/**
 * Registers itself on the context for one action and hands each received intent to the callback.
 */
public class BroadcastReceiverImpl extends BroadcastReceiver {
	private final Callback<Intent> callback;

	public BroadcastReceiverImpl(Context context, String action, Callback<Intent> callback) {
		this.callback = callback;
		context.registerReceiver(this, new IntentFilter(action));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		callback.onReceive(intent);
	}
}
