package com.ralvalor.android.sdk.dynamic_screen.internal.view_video_reader;

import android.media.MediaPlayer;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Player contract for the video reader. The completion, error and prepared callbacks reuse
 * MediaPlayer's listener types, so each callback receives a MediaPlayer argument.
 */
public interface VideoPlayer {
    // region Callbacks
    interface PreparedListener {
        void onPrepared(@NonNull VideoPlayer player);
    }

    void setPreparedListener(PreparedListener listener);
    // endregion

    // region Source
    void setVideoPath(@NonNull String path);
    // endregion

    // region Playback control
    void start();
    void pause();
    void stop();
    void suspend();
    // endregion

    // region Playback events
    int getVideoWidth();
    int getVideoHeight();
    /**
     * Each listener setter accepts null, as its annotation allows.
     */
    void setOnCompletionListener(final @Nullable MediaPlayer.OnCompletionListener onCompletionListener);
    // endregion

    // region Errors management
    void setOnErrorListener(final @Nullable MediaPlayer.OnErrorListener onErrorListener);
    void setOnPreparedListener(final @Nullable MediaPlayer.OnPreparedListener onPreparedListener);
    // endregion

    // region Gesture
    /**
     * Listener for touch events. This could be used to detect some touch gesture for example.
     */
    void setOnTouchListener(final @Nullable View.OnTouchListener onTouchListener);
    // endregion
}
