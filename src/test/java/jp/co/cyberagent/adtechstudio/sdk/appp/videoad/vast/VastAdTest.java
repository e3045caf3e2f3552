/*
 * Checks VastAd's static lookup by session id and ${transitionType} substitution in the landing
 * URL. It also checks that a local media file is preferred over the remote URL only while that
 * file exists.
 */
package jp.co.cyberagent.adtechstudio.sdk.appp.videoad.vast;

import static org.junit.Assert.*;

import java.io.File;

import jp.co.cyberagent.adtechstudio.sdk.appp.videoad.AdSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VastAdTest {
	@Test
	public void findsAdFillsTransitionTypeAndPrefersExistingLocalFile() throws Exception {
		VastAd ad = new VastAd();
		VastAd.adsById.put("s1", ad);
		assertSame(ad, VastAd.findAd(new AdSession("s1", 0)));
		assertNull(VastAd.findAd(new AdSession("s2", 0)));

		ad.templateUrl = "http://lp/?t=${transitionType}";
		assertEquals("http://lp/?t=${transitionType}", ad.getTransitionUrl());
		ad.setTransitionType("auto");
		assertEquals("http://lp/?t=auto", ad.getTransitionUrl());

		File file = File.createTempFile("vastad", ".mp4");
		ad.localPath = file.getPath();
		ad.remoteUrl = "http://media/ad.mp4";
		// Once the temp file is deleted, the same ad returns the remote URL instead.
		assertEquals(file.getPath(), ad.getPlayableUrl());
		file.delete();
		assertEquals("http://media/ad.mp4", ad.getPlayableUrl());
	}
}
