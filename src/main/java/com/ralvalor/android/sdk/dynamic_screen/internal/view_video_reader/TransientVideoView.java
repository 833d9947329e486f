/*
 * Plays a video into a TextureView through a MediaPlayer. Two inputs must both exist before a
 * player is made: the path from setVideoPath and the Surface created when the texture becomes
 * available. Whichever arrives last triggers openVideo. start and pause record the request in
 * startRequested, which is applied at once if the player is prepared or later by the prepared
 * callback. Releasing the player through stopPlayback, suspend or the surface going away clears
 * prepared but keeps the path, so a new surface reopens the same video.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.view_video_reader;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Plays a video into a TextureView, so the video can be scaled and moved like any view. The player
 * is opened once both the path and the surface are there, and released with the surface.
 */
public class TransientVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * Told when the size of the video is known or changes.
     */
    public interface VideoDimensChangeListener {
        void onVideoDimensChanged(TransientVideoView view);
    }

    private MediaPlayer mediaPlayer;
    private Surface surface;
    private String videoPath;
    /**
     * Kept so each new player gets the last value, even one set before any player existed.
     */
    private boolean looping;
    /**
     * True only between the prepared callback and the next release; it guards every call that
     * needs a prepared player.
     */
    private boolean prepared;
    /**
     * Survives release, so after suspend the reopened video starts again in the prepared callback
     * if start was the last request.
     */
    private boolean startRequested;
    private int videoWidth;
    private int videoHeight;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private VideoDimensChangeListener videoDimensChangeListener;

    public TransientVideoView(Context context) {
        this(context, null);
    }

    public TransientVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setVideoPath(String path) {
        this.videoPath = path;
        // With no surface yet, the path is only stored and openVideo returns early.
        openVideo();
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setVideoDimensChangeListener(VideoDimensChangeListener listener) {
        this.videoDimensChangeListener = listener;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void start() {
        startRequested = true;
        // Before preparation the request waits in startRequested, and the prepared callback starts
        // the player.
        if (prepared) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        startRequested = false;
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void stopPlayback() {
        // Unlike suspend, this clears the start request, so a later surface reopens the video but
        // leaves it unstarted.
        startRequested = false;
        release();
    }

    /**
     * Releases the player; it opens again when the surface comes back.
     */
    public void suspend() {
        release();
    }

    private void openVideo() {
        if (videoPath == null || surface == null) {
            return;
        }
        // Any previous player is released first, so a new path or a new surface always leaves a
        // single player, with prepared reset.
        release();
        final MediaPlayer player = new MediaPlayer();
        // Assigned before preparation, so setLooping and release reach this player while it
        // prepares.
        mediaPlayer = player;
        player.setSurface(surface);
        player.setLooping(looping);
        // The callbacks read the listener fields when they fire, so listeners set after openVideo
        // still receive events.
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
            if (startRequested) {
                mp.start();
            }
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            // The size is stored before the listener is told, so it can read the size through
            // getVideoWidth and getVideoHeight.
            videoWidth = width;
            videoHeight = height;
            if (videoDimensChangeListener != null) {
                videoDimensChangeListener.onVideoDimensChanged(this);
            }
        });
        player.setOnCompletionListener(mp -> {
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }
        });
        // Returns false when no listener is set, and MediaPlayer then treats the error as
        // unhandled and calls the completion listener.
        player.setOnErrorListener((mp, what, extra) ->
                onErrorListener != null && onErrorListener.onError(mp, what, extra));
        try {
            player.setDataSource(getContext(), Uri.parse(videoPath));
            player.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            // A failure to set the source or to start preparation is reported as
            // MEDIA_ERROR_UNKNOWN with extra 0. The player stays in mediaPlayer, unprepared, until
            // the next release.
            if (onErrorListener != null) {
                onErrorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Opening waits for this Surface, which wraps the view's texture as the player's output.
        surface = new Surface(surfaceTexture);
        openVideo();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The player is released before the Surface it draws into. Returning true tells
        // TextureView to release the SurfaceTexture itself.
        release();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
