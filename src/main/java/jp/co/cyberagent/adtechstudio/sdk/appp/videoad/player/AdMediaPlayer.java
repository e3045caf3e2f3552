package jp.co.cyberagent.adtechstudio.sdk.appp.videoad.player;

import android.media.MediaPlayer;

/** Android MediaPlayer used by the ad video views */
public class AdMediaPlayer extends MediaPlayer {
}
