/*
 * Plays one video inside a frame that sizes itself from a width/height ratio, with an optional
 * image placeholder shown until playback starts. Construction inflates the layout, reads the XML
 * attributes and stores a source URI; nothing loads until prepare() hands the source to the
 * wrapped video view and installs the player callbacks. A three-state preparation status gates
 * playback: startVideo() before preparation finishes only sets a flag that the prepared callback
 * honours, and pauseVideo() clears it. Audio focus is requested on start and abandoned on pause or
 * on any player error, and completion events go to every registered listener.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.internal.view_video_reader.TransientVideoView;
import com.ralvalor.android.sdk.dynamic_screen.internal.view_video_reader.VideoPlayer;
import com.ralvalor.android.sdk.dynamic_screen.internal.view_video_reader.VideoPlayerWrapper;

import rendaria.AspectRatioUtils;
import rendaria.AudioFocus;
import rendaria.AudioFocusManager;
import rendaria.DynamicScreenGraphInternal;
import rendaria.Preconditions;

import java.util.ArrayList;
import java.util.List;

/**
 * Display the given video, and manage audio focus, video lifecycle, and video temporary placeholder.
 */
public class DynamicScreenVideoReaderView extends FrameLayout {

    // Fields

    public static final String ds_videoReaderSrcUri = "ds_videoReaderSrcUri";
    public static final String ds_videoReaderSrcId = "ds_videoReaderSrcId";
    public static final String ds_videoReaderSrcPlaceholder = "ds_videoReaderSrcPlaceholder";
    public static final String ds_videoReaderRatioHeight = "ds_videoReaderRatioHeight";
    public static final String ds_videoReaderRatioWidth = "ds_videoReaderRatioWidth";
    public static final String ds_videoReaderRatioWidthReference = "ds_videoReaderRatioWidthReference";
    public static final String ds_videoReaderLooping = "ds_videoReaderLooping";

    // Fields

    private Attributes attributes;

    /**
     * Holds the inner video view; playback calls and the video's own width and height go through
     * this wrapper.
     */
    private final VideoPlayerWrapper<View> videoViewHolder = new VideoPlayerWrapper<>();

    /**
     * Created from the view's context, which is already set because field initialisers run after
     * the super constructor.
     */
    private final AudioFocus audioFocusManager = new AudioFocusManager(getContext());

    private ImageView placeholder;

    private String sourceUri;

    /**
     * Written by prepare() and the player callbacks; startVideo() plays, and setVideoLooping()
     * forwards to the player, only in PREPARED.
     */
    private PreparationStatus preparationStatus = PreparationStatus.NOT_PREPARED;

    /**
     * Set by startVideo() while not prepared and read in the prepared callback; cleared when
     * playback starts and by pauseVideo().
     */
    private boolean startWhenPrepared;

    private float ratioWidth;
    private float ratioHeight;
    private boolean ratioWidthReference;
    private boolean videoLooping;
    /**
     * Reused output of AspectRatioUtils.fitInto, so each resize writes into the same point instead
     * of allocating one.
     */
    private final PointF layoutParamsDimens = new PointF();
    private List<MediaPlayer.OnCompletionListener> onCompletionListeners = new ArrayList<>();

    /**
     * Never null: setPrepareListener swaps null for a no-op, so the callbacks need no null checks.
     */
    private PrepareListener prepareListener = new NoOpPrepareListener();

    /**
     * Create a programmatic instance.
     *
     * @param context cannot be null.
     */
    public DynamicScreenVideoReaderView(final Context context) {
        super(context);
        buildView(context, null, 0);
    }

    /**
     * Create an instance from an XML.
     *
     * @param context cannot be null.
     * @param attrs   cannot be null.
     */
    public DynamicScreenVideoReaderView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        buildView(context, attrs, 0);
    }

    /**
     * Create an instance from an XML.
     *
     * @param context  cannot be null.
     * @param attrs    cannot be null.
     */
    public DynamicScreenVideoReaderView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        buildView(context, attrs, defStyle);
    }

    //__________________________________________________________________________________________________
    // Internal

    private void buildView(final Context context, final AttributeSet attrs, final int defStyle) {
        // In the layout editor nothing is inflated or read, so placeholder, attributes and the
        // source stay unset.
        if (isInEditMode()) {
            return;
        }

        // Inflating with this view as root adds the layout's children to the frame, so the
        // findViewById calls below find them.
        inflate(context, R.layout.view_dynamic_screen_video_reader, this);
        placeholder = findViewById(R.id.view_dynamic_screen_video_reader_placeholder);

        this.attributes = extractAttributes(context,attrs, defStyle);
        final String uri = this.attributes.sourceUri;
        final int id = this.attributes.sourceResourceId;
        // An explicit URI wins over a resource id; with neither, no source is set and a later
        // prepare() returns without doing anything.
        if (uri != null) {
            setSourceUri(uri);
        } else if (id != Attributes.NO_RESOURCE_ID) {
            setSourceUri("android.resource://" + context.getApplicationContext().getPackageName() + "/" + id);
        }
        // Runs for every inflated view: a missing placeholder attribute gives NO_RESOURCE_ID,
        // which hides the image.
        setSourcePlaceHolder(this.attributes.placeholderResourceId);

        // Must follow inflate, because it looks the video view up among the inflated children.
        setupContentView();
    }

    private Attributes extractAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(
                attrs,
                R.styleable.DynamicScreenVideoReaderView,
                defStyleAttr,
                0
        );
        String uri = a.getString(R.styleable.DynamicScreenVideoReaderView_ds_videoReaderSrcUri);
        // Absent resource attributes come back as NO_RESOURCE_ID, the sentinel that buildView and
        // setSourcePlaceHolder test.
        int id = a.getResourceId(R.styleable.DynamicScreenVideoReaderView_ds_videoReaderSrcId, Attributes.NO_RESOURCE_ID);
        int placeholderResourceId = a.getResourceId(R.styleable.DynamicScreenVideoReaderView_ds_videoReaderSrcPlaceholder, Attributes.NO_RESOURCE_ID);
        // Defaults are a 1:1 ratio, width as the reference side and looping on; these fields are
        // set directly as well as copied into the returned Attributes.
        this.ratioWidth = a.getFloat(R.styleable.DynamicScreenVideoReaderView_ds_videoReaderRatioWidth, 1.0f);
        this.ratioHeight = a.getFloat(R.styleable.DynamicScreenVideoReaderView_ds_videoReaderRatioHeight, 1.0f);
        this.ratioWidthReference = a.getBoolean(R.styleable.DynamicScreenVideoReaderView_ds_videoReaderRatioWidthReference, true);
        this.videoLooping = a.getBoolean(R.styleable.DynamicScreenVideoReaderView_ds_videoReaderLooping, true);
        a.recycle();
        // buildView reads only the source and placeholder from this copy; measuring and looping
        // use the fields set above.
        return new DynamicScreenVideoReaderView.Attributes(uri, id, placeholderResourceId, this.ratioWidth, this.ratioHeight, this.ratioWidthReference, this.videoLooping);
    }

    private void setupContentView() {
        final View videoView;
        // Both branches look up the same id and differ only in the cast, so the layout must supply
        // a TransientVideoView from API 21 and a VideoView below it, or the cast throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API_LEVEL >= 21 : Use custom VideoView to work with Textureview
            videoView = (TransientVideoView) findViewById(R.id.view_dynamic_screen_video_reader_video);
        } else {
            // Else use native video view
            videoView = (VideoView) findViewById(R.id.view_dynamic_screen_video_reader_video);
        }
        videoViewHolder.setView(videoView);
    }

    /**
     * Compute the view size with the given ratio and apply it on the {@link VideoPlayerWrapper#getView()}.
     */
    private void updateTextureViewSize() {
        // Uses the frame's current size, so the result depends on layout having run; it is called
        // from the player's prepared callback.
        final int viewWidth = getWidth();
        final int viewHeight = getHeight();

        final View view = this.videoViewHolder.getView();
        if (view == null) {
            return;
        }

        // Passes the frame size and the video's own size; the fitted size comes back through
        // layoutParamsDimens.
        AspectRatioUtils.fitInto(
                viewWidth,
                viewHeight,
                this.videoViewHolder.getVideoWidth(),
                this.videoViewHolder.getVideoHeight(),
                this.layoutParamsDimens
        );
        // The casts truncate the fitted size, so for example 607.5 becomes 607 pixels.
        final int width = (int) this.layoutParamsDimens.x;
        final int height = (int) this.layoutParamsDimens.y;
        // Constraint video size
        view.setLayoutParams(new FrameLayout.LayoutParams(width, height));
    }

    //__________________________________________________________________________________________________
    // Interface

    /**
     * Register a callback to be invoked when the media source reaches the end.
     *
     * @see #removeOnCompletionListener(MediaPlayer.OnCompletionListener)
     */
    public void addOnCompletionListener(final MediaPlayer.OnCompletionListener onCompletionListener) {
        Preconditions.checkNotNull(onCompletionListener);
        // An already registered listener is ignored, so each listener is called once per
        // completion.
        if (onCompletionListeners.contains(onCompletionListener)) {
            return;
        }
        onCompletionListeners.add(onCompletionListener);
    }

    /**
     * {@inheritDoc}
     *
     * {@code layout_width} : Use a custom size ratio if enabled (ds_videoReaderRatioWidthReference).
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example with ratioWidth 16 and ratioHeight 9: a width of 1080 gives 1080 * 0.5625 =
        // 607.5, truncated to a height of 607. The incoming modes are dropped and both sides are
        // forced EXACTLY.
        if (this.ratioWidthReference) {
            final int width = MeasureSpec.getSize(widthMeasureSpec);
            float ratio = this.ratioHeight / this.ratioWidth;
            int height = (int) (width * ratio);
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            );
        } else {
            // Height is the reference side here: with the same 16:9 ratio a height of 900 gives a
            // width of 1600.
            final int height = MeasureSpec.getSize(heightMeasureSpec);
            float ratio = this.ratioWidth / this.ratioHeight;
            int width = (int) (height * ratio);
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            );
        }
    }

    // Media player

    /**
     * Pause the media source.
     */
    public void pauseVideo() {
        // Clearing the flag cancels a start asked for during preparation, so the prepared callback
        // will not start playback.
        this.startWhenPrepared = false;
        this.videoViewHolder.pause();
        this.audioFocusManager.abandonFocus();
    }

    /**
     * Prepare the media source to be playable later.
     *
     * @see #startVideo()
     */
    public void prepare() {
        // Without a source URI this returns with status, listener and player untouched.
        final String uri = this.sourceUri;
        if (uri == null) {
            return;
        }

        // Status becomes PREPARING before the source reaches the player, so the error callback can
        // tell a failed preparation from a later playback error.
        preparationStatus = PreparationStatus.PREPARING;
        prepareListener.onPreparing(uri);
        this.videoViewHolder.setVideoPath(uri);

        /*
         * Specific callbacks part.
         */
        this.videoViewHolder.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mediaPlayer) {
                // The MediaPlayer is reachable only here, so the current videoLooping value is
                // applied on every preparation.
                preparationStatus = PreparationStatus.PREPARED;
                prepareListener.onPrepared2(uri);
                mediaPlayer.setLooping(videoLooping);
                // Plays now if startVideo() was called while preparing and pauseVideo() has not
                // cleared the flag since.
                if (startWhenPrepared) {
                    startVideo();
                }
            }
        });
        this.videoViewHolder.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(final MediaPlayer mediaPlayer, final int what, final int extra) {
                // Only a failure while preparing resets the status and reaches onError2; an error
                // after PREPARED leaves the status at PREPARED.
                if (preparationStatus == PreparationStatus.PREPARING) {
                    preparationStatus = PreparationStatus.NOT_PREPARED;
                    prepareListener.onError2(uri);
                }
                audioFocusManager.abandonFocus();
                // Returning true reports the error to MediaPlayer as handled.
                return true;
            }
        });
        this.videoViewHolder.setPreparedListener(new VideoPlayer.PreparedListener() {
            @Override
            public void onPrepared(final VideoPlayer player) {
                // Resizes the inner video view once the player is prepared and the video's own
                // dimensions are available.
                updateTextureViewSize();
            }
        });
        this.videoViewHolder.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(final MediaPlayer mp) {
                // Iterates a copy of the list, so listeners may add or remove listeners from inside
                // onCompletion.
                for (MediaPlayer.OnCompletionListener onCompletionListener : new ArrayList<>(onCompletionListeners)) {
                    onCompletionListener.onCompletion(mp);
                }
            }
        });
    }

    /**
     * @see #addOnCompletionListener(MediaPlayer.OnCompletionListener)
     */
    public void removeOnCompletionListener(final MediaPlayer.OnCompletionListener onCompletionListener) {
        // Removing a listener that was never added does nothing.
        onCompletionListeners.remove(onCompletionListener);
    }

    /**
     * Define a observer to listen about media preparation changes over time.
     *
     * @param listener if null set default.
     */
    public void setPrepareListener(final PrepareListener listener) {
        this.prepareListener = listener == null ? new NoOpPrepareListener() : listener;
    }

    /**
     * {@link #buildView(Context, AttributeSet, int)}.
     */
    public void setRatioHeight(float ratioHeight) {
        // Only stores the value; it takes effect at the next onMeasure, which this setter does not
        // request.
        this.ratioHeight = ratioHeight;
    }

    /**
     * {@link #buildView(Context, AttributeSet, int)}.
     */
    public void setRatioWidth(float ratioWidth) {
        this.ratioWidth = ratioWidth;
    }

    /**
     * {@link #buildView(Context, AttributeSet, int)}.
     */
    public void setRatioWidthReference(boolean ratioWidthReference) {
        this.ratioWidthReference = ratioWidthReference;
    }

    public void setSourcePlaceHolder(final int imageResourceId) {
        if (imageResourceId == Attributes.NO_RESOURCE_ID) {
            // GONE takes the placeholder out of the layout entirely.
            this.placeholder.setVisibility(GONE);
        } else {
            this.placeholder.setVisibility(VISIBLE);
            if (isInEditMode()) {
                placeholder.setImageResource(imageResourceId);
            } else {
                DynamicScreenGraphInternal.getImageLoader().load(imageResourceId, placeholder);
            }
        }
    }

    public void setSourcePlaceHolder(final Drawable imageDrawable) {
        if (imageDrawable != null) {
            this.placeholder.setVisibility(VISIBLE);
            if (isInEditMode()) {
                placeholder.setImageDrawable(imageDrawable);
            } else {
                DynamicScreenGraphInternal.getImageLoader().load(imageDrawable, placeholder);
            }
        } else {
            DynamicScreenGraphInternal.getImageLoader().load(null, placeholder);
            this.placeholder.setVisibility(GONE);
        }
    }

    /**
     * Define the video source as URI (file or distant) interactively.
     * Call {{@link #prepare()}} after this call to apply the uri and make it ready.
     *
     * @param sourceUri can be null.
     */
    public void setSourceUri(final String sourceUri) {
        // The player is not touched here; prepare() hands this URI to it.
        this.sourceUri = sourceUri;
    }

    public void setVideoLooping(boolean looping) {
        this.videoLooping = looping;
        // Before PREPARED the value is only stored; the prepared callback applies it to the player
        // later.
        if (this.preparationStatus == PreparationStatus.PREPARED) {
            videoViewHolder.setLooping(looping);
        }
    }

    /**
     * Start playing the media source.
     * If not prepared yet, playback starts once the preparation is done.
     *
     * @see #prepare()
     */
    public void startVideo() {
        // Not prepared yet: the request is remembered and the prepared callback calls this method
        // again; if prepare() is never called, playback never starts.
        if (preparationStatus != PreparationStatus.PREPARED) {
            startWhenPrepared = true;
            return;
        }

        this.startWhenPrepared = false;
        // Focus is requested only when playback really begins; pauseVideo() and the error callback
        // abandon it.
        this.audioFocusManager.requestFocus();
        this.videoViewHolder.start();
        // Hide the placeholder dynamically when ready
        this.placeholder.setVisibility(GONE);
    }

    //__________________________________________________________________________________________________
    // Inner classes

    /**
     * Data wrapper for configuration attributes.
     * Nullable values should be manage in usage.
     *
     * @see DynamicScreenVideoReaderView
     */
    public static class Attributes {

        /**
         * Sentinel for an absent resource attribute; being private, it can be compared against
         * only inside DynamicScreenVideoReaderView.
         */
        private static final int NO_RESOURCE_ID = -1;

        // Fields

        public final String sourceUri;

        public final int sourceResourceId;

        public final int placeholderResourceId;

        public final float ratioWidth;

        public final float ratioHeight;

        public final boolean ratioWidthReference;

        public final boolean videoLooping;

        // Constructors

        public Attributes(String sourceUri, int sourceResourceId, int placeholderResourceId, float ratioWidth, float ratioHeight, boolean ratioWidthReference, boolean videoLooping) {
            this.sourceUri = sourceUri;
            this.sourceResourceId = sourceResourceId;
            this.placeholderResourceId = placeholderResourceId;
            this.ratioWidth = ratioWidth;
            this.ratioHeight = ratioHeight;
            this.ratioWidthReference = ratioWidthReference;
            this.videoLooping = videoLooping;
        }
    }

    /**
     * Callbacks from prepare(): onPreparing when it starts, then onPrepared2, or onError2 for a
     * failure while preparing, each with the URI given to the player.
     */
    public interface PrepareListener {

        /**
         * Media is ready to play.
         *
         * @param uri can be null.
         */
        void onPrepared2(final String uri);

        /**
         * Preparation has just started.
         *
         * @param uri can be null.
         */
        void onPreparing(final String uri);

        /**
         * Error during preparation.
         *
         * @param uri can be null.
         */
        void onError2(final String uri);

    }

    /**
     * Default listener that ignores every event; the private constructor limits its creation to
     * the enclosing class.
     */
    public static class NoOpPrepareListener implements PrepareListener {

        // Constructors

        private NoOpPrepareListener() {

        }

        // Interface

        @Override
        public void onPrepared2(final String uri) {

        }

        @Override
        public void onPreparing(final String uri) {

        }

        @Override
        public void onError2(final String uri) {

        }

    }

    /**
     * Indicate the current status of the media preparation.
     *
     * @see #setSourceUri(String)
     * @see #prepare()
     * @see VideoPlayer
     */
    public enum PreparationStatus {
        /**
         * Moves to PREPARING in prepare(), then to PREPARED on success or back to NOT_PREPARED on
         * a preparation error.
         */
        NOT_PREPARED,
        PREPARING,
        PREPARED
    }

}
