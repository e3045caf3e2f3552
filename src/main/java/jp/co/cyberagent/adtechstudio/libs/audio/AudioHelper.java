/*
 * Looks up the system AudioManager; getMusicVolume gives the music stream's current volume step,
 * from 0 up to that stream's maximum.
 */
package jp.co.cyberagent.adtechstudio.libs.audio;

import android.content.Context;
import android.media.AudioManager;

public class AudioHelper {

	public static AudioManager getAudioManager(Context context) {
		return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Current volume of the music stream.
	 */
	public static int getMusicVolume(Context context) {
		return getAudioManager(context).getStreamVolume(AudioManager.STREAM_MUSIC);
	}
}
