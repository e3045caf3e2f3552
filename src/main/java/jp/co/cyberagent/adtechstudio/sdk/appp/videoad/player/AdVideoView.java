/*
 * Extends the texture video view so that each finger lift on it reports a click to a callback, and
 * lets callers swap in a new AdMediaPlayer.
 */
package jp.co.cyberagent.adtechstudio.sdk.appp.videoad.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;

import jp.co.cyberagent.adtechstudio.libs.weak.Callback;

/**
 * Renders video frames from AdMediaPlayer. Clients send clicks to a callback
 */
public class AdVideoView extends VideoTextureView implements View.OnTouchListener {
	private Callback<Object> clickCallback;
	
	public AdVideoView( Context context, Callback<Object> clickCallback ) {
		super( context );
		this.clickCallback = clickCallback;
		setOnTouchListener( this );
	}
	
	@Override
	public boolean onTouch( View v, MotionEvent event ) {
		// A click fires only on ACTION_UP; returning true for every action keeps the whole gesture
		// in this view.
		switch ( event.getAction() ) {
		case MotionEvent.ACTION_UP:
			isFocused();
			v.performClick();
			clickCallback.onReleased();
			break;
		default:
			break;
		}
		return true;
	}
	
	@Override
	public boolean performClick() {
		return super.performClick();
	}
	
	/**
	 * Any previous player is reset and released before it is replaced. If the texture is not yet
	 * available, the surface is still null; onSurfaceTextureAvailable attaches it later.
	 */
	public void setMediaPlayer( AdMediaPlayer mediaPlayer ) {
		if ( this.mediaPlayer != null ) {
			 this.mediaPlayer.reset();
			 this.mediaPlayer.release();
		}
		this.mediaPlayer = mediaPlayer;
		
		this.mediaPlayer.setSurface( surface );
	}
	
	public void setOnErrorListener( MediaPlayer.OnErrorListener listener ) {
		// setMediaPlayer must be called first, because this goes straight to mediaPlayer.
		mediaPlayer.setOnErrorListener( listener );
	}
}
