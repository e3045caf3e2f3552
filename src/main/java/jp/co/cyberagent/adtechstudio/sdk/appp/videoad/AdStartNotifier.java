package jp.co.cyberagent.adtechstudio.sdk.appp.videoad;

public class AdStartNotifier {
	/**
	 * A starting ad has had no tap yet, so the next one is handled again.
	 */
	public static void notifyAdStart() {
		ApppFullScreenPlayerActivity.clickHandled = false;
	}
}
