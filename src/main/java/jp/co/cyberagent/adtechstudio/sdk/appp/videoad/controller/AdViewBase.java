/*
 * RelativeLayout that builds the ad's overlay. It holds a full-size player view, an image view
 * kept at 1×1 px until it is shown, a title text and a countdown text, and sound, close and more
 * buttons. The buttons and texts all start invisible. Each child is added in creation order, which
 * sets drawing order. Click listeners forward to playbackCallbacks, which a subclass assigns.
 * showImage and hideImage switch the image view between full size on top and its hidden 1×1 size.
 */
package jp.co.cyberagent.adtechstudio.sdk.appp.videoad.controller;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.cyberagent.adtechstudio.libs.dev.DevLog;
import jp.co.cyberagent.adtechstudio.libs.graphics.GraphicsUtil;
import jp.co.cyberagent.adtechstudio.libs.weak.Callback;
import jp.co.cyberagent.adtechstudio.sdk.appp.videoad.image.ImageAssets;
import jp.co.cyberagent.adtechstudio.sdk.appp.videoad.player.AdVideoView;

public class AdViewBase extends RelativeLayout {

    /**
     * Starts at 1×1 px and centred, so it is effectively hidden until showImage enlarges it.
     */
    protected ImageView    imageView;
    protected AdVideoView  playerView;

    /**
     * Assigned by a subclass, as in AdContainerView.startAd; it is null until then.
     */
    protected SimpleVideoPlayer videoPlayer;

    protected Button soundButton;
    protected Button closeButton;
    protected Button moreButton;
    protected TextView titleView;
    protected TextView countdownText;

    /**
     * The image view and button listeners call this directly, so it must be set before any of
     * those views can be clicked. Only the player view's hook checks it for null.
     */
    protected AdPlaybackCallbacks playbackCallbacks;

    public AdViewBase(Context context) {
        super(context);
    }

    /**
     * Each factory adds its view to this layout as it creates it, and later children draw above
     * earlier ones. This is why the buttons and texts sit over the player view and the image view.
     */
    protected  void initViews() {
        setBackgroundColor(Color.BLACK);

        imageView = createImageView();

        playerView = createPlayerView();

        titleView = createTitleView();

        // Made like the title, but at the bottom left so the two do not overlap.
        countdownText = createTitleView();
        ((LayoutParams) countdownText.getLayoutParams()).addRule(ALIGN_PARENT_TOP, 0);
        ((LayoutParams) countdownText.getLayoutParams()).addRule(ALIGN_PARENT_BOTTOM, TRUE);

        soundButton = createSoundButton();

        closeButton = createCloseButton();

        moreButton = createMoreButton();
    }

    protected void showImage(Drawable drawable) {

        imageView.setImageDrawable(null);

        // Replaces the 1×1 params set by createImageView or hideImage with full-size ones. No
        // centring rule is needed, because the view now fills the parent.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageDrawable(drawable);
        imageView.setVisibility(View.VISIBLE);
        // bringToFront moves the image view to the end of the child list, so it draws above the
        // player view and also above the buttons and texts.
        imageView.bringToFront();

        invalidate();
    }

    protected ImageView createImageView() {
        ImageView imageView = new ImageView(getContext());
        // One pixel with a black background, so before showImage the view occupies only the centre
        // pixel.
        LayoutParams layoutParams = new LayoutParams(1, 1);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, TRUE);
        imageView.setLayoutParams(layoutParams);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DevLog.log("ログ _replaceImageView onClick()");
                playbackCallbacks.onVideoClick();
            }
        });

        addView(imageView);
        return imageView;
    }

    protected AdVideoView createPlayerView() {
        // When the player view calls the Callback's onReleased hook, the call is forwarded to
        // onVideoClick.
        AdVideoView playerView = new AdVideoView(getContext(), new Callback<Object>() {
            @Override
            public void onReleased() {
                super.onReleased();
                if (playbackCallbacks != null) {
                    playbackCallbacks.onVideoClick();
                }
            }
        });
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, TRUE);
        playerView.setLayoutParams(layoutParams);
        addView(playerView);
        return playerView;
    }
    
    protected Button createSoundButton() {
        Button buttonView = new Button(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_LEFT, TRUE);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        // Margins are raw pixels, not dp, unlike the close button's size.
        layoutParams.setMargins(10, 10, 10, 10);
        buttonView.setText("サウンド ON/OFF");
        buttonView.setLayoutParams(layoutParams);
        buttonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playbackCallbacks.onSoundClick();
            }
        });

        // INVISIBLE keeps the button in the layout, but it is neither drawn nor tappable until
        // something makes it visible.
        buttonView.setVisibility(View.INVISIBLE);
        addView(buttonView);
        return buttonView;
    }

    protected Button createCloseButton() {
        Button buttonView = new Button(getContext());
        // Converted from 35 dp, so the square button keeps the same physical size across screen
        // densities.
        int size = GraphicsUtil.dpToPx(35, getContext());
        LayoutParams layoutParams = new LayoutParams(size, size);
        layoutParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
        layoutParams.addRule(ALIGN_PARENT_TOP, TRUE);
        layoutParams.setMargins(10, 10, 10, 10);
        // Loaded from the bundled close.png next to ImageAssets on the classpath, not from Android
        // resources.
        Drawable resource = ImageAssets.loadDrawable("close.png",getContext());
        GraphicsUtil.setBackground(buttonView, resource);
        buttonView.setLayoutParams(layoutParams);
        buttonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playbackCallbacks.onCloseClick();
            }
        });

        buttonView.setVisibility(View.INVISIBLE);
        addView(buttonView);
        return buttonView;
    }

    protected Button createMoreButton() {
        Button buttonView = new Button(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Placed bottom-right, opposite the sound button at bottom-left.
        layoutParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        layoutParams.setMargins(10, 10, 10, 10);
        buttonView.setText("もっと見る");
        buttonView.setLayoutParams(layoutParams);
        buttonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playbackCallbacks.onMoreClick();
            }
        });

        buttonView.setVisibility(View.INVISIBLE);
        addView(buttonView);
        return buttonView;
    }

    protected TextView createTitleView() {
        TextView descriptionView = new TextView(getContext());
        // Placed top-left. The countdown text reuses this factory and is then moved to the bottom.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_LEFT , TRUE);
        layoutParams.addRule(ALIGN_PARENT_TOP, TRUE);
        layoutParams.setMargins(10, 10, 10, 10);
        descriptionView.setLayoutParams(layoutParams);
        descriptionView.setVisibility(View.INVISIBLE);
        addView(descriptionView);
        return descriptionView;
    }

    protected void hideImage() {
        // Shrinks the view back to 1×1 px. These params have no centring rule, so the view now
        // sits at the top-left. Unlike showImage, this leaves visibility unchanged.
        LayoutParams layoutParams = new LayoutParams(1, 1);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageDrawable(null);
    }
}
