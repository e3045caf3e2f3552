/*
 * Plays an ad video on a TextureView and sizes the view to the video's aspect ratio. The view
 * makes a Surface from its SurfaceTexture and hands it to the current AdMediaPlayer. Subclasses
 * set that player, then prepare() sets the volume and audio focus, the data source and an async
 * prepare. The surface callbacks attach the Surface when the texture appears and drop it when it
 * goes. release() notifies the terminate listener, tears down the player and gives up audio focus.
 * The mediaPlayer and surface fields are protected and shared with subclasses.
 */
package jp.co.cyberagent.adtechstudio.sdk.appp.videoad.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;
import android.webkit.URLUtil;

import java.io.FileInputStream;

import jp.co.cyberagent.adtechstudio.libs.audio.AudioHelper;
import jp.co.cyberagent.adtechstudio.libs.dev.DevLog;
import jp.co.cyberagent.adtechstudio.libs.weak.Callback;

/**
 * Renders video frames from AdMediaPlayer onto a TextureView
 */
@SuppressLint("NewApi")
public class VideoTextureView extends TextureView implements TextureView.SurfaceTextureListener {
	/**
	 * Kept from prepare so that release gives up audio focus only when it was requested.
	 */
	private boolean audioFocusRequested;
	/**
	 * Stays 0 until prepare supplies a ratio; at 0, onMeasure uses the parent's specs unchanged.
	 */
	private float aspectRatio;
	protected AdMediaPlayer mediaPlayer;
	/**
	 * Null before the texture is available and after it is destroyed.
	 */
	protected Surface surface;
	/**
	 * Only one listener is kept; it is called at the very start of release.
	 */
	private Callback<Object> terminateListener;
	
	/**
	 * NOTE: Context has to be the application context.
	 */
	private AudioManager audioManager;
	
	public VideoTextureView( Context context ) {
		super( context );
		setupView();
	}
	
	public void setupView() {
		setFocusable( true );
		setFocusableInTouchMode( true );
		requestFocus();
		setKeepScreenOn( true );
		setSurfaceTextureListener( this );
		Context appContext = getContext().getApplicationContext();
		audioManager = AudioHelper.getAudioManager( appContext );
	}
	
	/**
	 * Assumes that mediaPlayer has been set
	 */
	public void prepare( final String uriStringOrPath, final boolean audioFocus, float volumeVal, float aspectRatio ) {
		this.aspectRatio = aspectRatio;
		this.audioFocusRequested = audioFocus;
		DevLog.log( "musicVolume " + AudioHelper.getMusicVolume( getContext() ) );
		// With focus, the player asks for transient focus on the music stream with no listener and
		// uses volumeVal for both channels, e.g. 0.5 gives 0.5 left and right; without focus, the
		// video plays muted at 0.
		if ( this.audioFocusRequested ) {
			audioManager.requestAudioFocus( null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT );
			mediaPlayer.setVolume( volumeVal, volumeVal );
		} else {
			mediaPlayer.setVolume( 0, 0 );
		}
		try {
			FileInputStream fis = null;
			if ( mediaPlayer.isPlaying() ) {
				mediaPlayer.stop();
			}
			// setDataSource needs the player to be idle, so any playback is stopped and the player
			// reset first.
			mediaPlayer.reset();
			
			// Network URLs are streamed by the player. Any other string is opened as a file path,
			// and its descriptor is passed; the stream is closed in finally once setDataSource
			// returns or throws.
			if ( URLUtil.isNetworkUrl( uriStringOrPath ) ) {
				mediaPlayer.setDataSource( uriStringOrPath );
			} else {
				fis = new FileInputStream( uriStringOrPath );
				try {
					mediaPlayer.setDataSource( fis.getFD() );
				} finally {
					fis.close();
				}
			}
			mediaPlayer.setAudioStreamType( AudioManager.STREAM_MUSIC );
			// Returns at once; readiness arrives through the listener set with
			// setOnPreparedListener.
			mediaPlayer.prepareAsync();
		} catch ( Exception e ) {
			// Any failure, such as a missing file or a bad URL, releases the player, which also
			// notifies the terminate listener and sets mediaPlayer to null.
			release();
		}
	}
	
	public void release() {
		if ( terminateListener != null ) terminateListener.onReleased();
		if ( mediaPlayer != null ) {
			if ( mediaPlayer.isPlaying() ) {
				mediaPlayer.pause();
			}
			if ( mediaPlayer.isPlaying() && mediaPlayer.getCurrentPosition() != 0 ) {
				mediaPlayer.seekTo( 0 );
				mediaPlayer.stop();
				mediaPlayer.reset();
			}
			// After reset and release the native player can't be reused; nulling the field makes
			// getCurrentPosition return 0 and the listener setters do nothing.
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if ( audioFocusRequested ) {
			AudioHelper.getAudioManager( getContext() ).abandonAudioFocus( null );
		}
	}
	
	public int getCurrentPosition() {
		return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
	}
	
	public int getDuration() {
		// Reports 0 unless the video is playing, so a prepared but not yet started or paused video
		// gives 0.
		return mediaPlayer != null && mediaPlayer.isPlaying() ? mediaPlayer.getDuration() : 0;
	}
	
	/**
	 * When aspectRatio is nonzero, the measured size keeps width / height = aspectRatio. For
	 * example, width 1080 with aspectRatio 1.5 gives height 720. Height 600 with aspectRatio 0.5
	 * gives width 300. When aspectRatio is 0, the parent's specs are used unchanged.
	 */
	@Override
	public void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
		{
			int parentWidth = MeasureSpec.getSize( widthMeasureSpec );
			int widthMode = MeasureSpec.getMode( widthMeasureSpec );
			int parentHeight = MeasureSpec.getSize( heightMeasureSpec );
			int heightMode = MeasureSpec.getMode( heightMeasureSpec );
			int width = 0;
			int height = 0;
			if ( aspectRatio == 0 ) {
				width = MeasureSpec.makeMeasureSpec( parentWidth, widthMode );
				height = MeasureSpec.makeMeasureSpec( parentHeight, heightMode );
				setMeasuredDimension( width, height );
				super.onMeasure( widthMeasureSpec, heightMeasureSpec );
				return;
			} else {
				// A ratio of 1 or more keeps the parent width and derives the height; a smaller
				// ratio keeps the height and derives the width. Each spec keeps its own mode, so
				// the three mode branches below build the same spec.
				if ( aspectRatio >= 1 ) {
					parentHeight = (int) ( parentWidth / aspectRatio );
				} else {
					parentWidth = (int) ( parentHeight * aspectRatio );
				}
			}
			if ( widthMode == MeasureSpec.EXACTLY ) {
				width = MeasureSpec.makeMeasureSpec( parentWidth, widthMode );
			} else if ( widthMode == MeasureSpec.UNSPECIFIED ) {
				width = MeasureSpec.makeMeasureSpec( parentWidth, widthMode );
			} else if ( widthMode == MeasureSpec.AT_MOST ) {
				width = MeasureSpec.makeMeasureSpec( parentWidth, widthMode );
			}
			if ( heightMode == MeasureSpec.EXACTLY ) {
				height = MeasureSpec.makeMeasureSpec( parentHeight, heightMode );
			} else if ( heightMode == MeasureSpec.UNSPECIFIED ) {
				height = MeasureSpec.makeMeasureSpec( parentHeight, heightMode );
			} else if ( heightMode == MeasureSpec.AT_MOST ) {
				height = MeasureSpec.makeMeasureSpec( parentHeight, heightMode );
			}
			setMeasuredDimension( width, height );
			// The adjusted specs, not the parent's, go to TextureView's own measuring.
			super.onMeasure( width, height );
		}
	}
	
	/**
	 * The texture may appear before or after a player is set; this covers the case where a player
	 * already exists.
	 */
	public void onSurfaceTextureAvailable( SurfaceTexture s, int i, int j ) {
		surface = new Surface( s );
		if ( mediaPlayer != null ) {
			mediaPlayer.setSurface( surface );
		}
	}
	
	/**
	 * The surface made for this texture is released, and returning true lets the TextureView
	 * release the SurfaceTexture; the next available texture gets a new surface.
	 */
	public boolean onSurfaceTextureDestroyed( SurfaceTexture surfacetexture ) {
		if ( mediaPlayer != null ) {
			mediaPlayer.setDisplay( null );
		}
		if ( surface != null ) {
			surface.release();
			surface = null;
		}
		return true;
	}
	
	public void onSurfaceTextureSizeChanged( SurfaceTexture surfacetexture, int i, int j ) {}
	
	public void onSurfaceTextureUpdated( SurfaceTexture surfacetexture ) {}
	
	/**
	 * NOTE: These delegate methods are a convenience and simplification. They avoid
	 * needing to be null-safe (e.g. having to always check for null mediaPlayer)
	 */
	public void setOnCompletionListener( final MediaPlayer.OnCompletionListener listener ) {
		// Listeners belong to the player object, so these setters must be called after each new
		// player is set; with no player they do nothing.
		if ( mediaPlayer != null ) {
			mediaPlayer.setOnCompletionListener( listener );
		}
	}
	
	public void setOnPreparedListener( final MediaPlayer.OnPreparedListener listener ) {
		if ( mediaPlayer != null ) {
			// The wrapper forwards the prepared player unchanged to the given listener.
			mediaPlayer.setOnPreparedListener( new MediaPlayer.OnPreparedListener() {
				
				@Override
				public void onPrepared( MediaPlayer mediaPlayer ) {
					listener.onPrepared( mediaPlayer );
				}
			} );
		}
	}
	
	public void setOnTerminateListener( Callback<Object> callback ) {
		terminateListener = callback;
	}
}
