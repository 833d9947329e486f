package com.ralvalor.android.sdk.dynamic_screen.internal.view_video_reader;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

/**
 * Wraps a VideoView or a TransientVideoView behind a common player interface.
 */
public final class VideoPlayerWrapper<T extends View> implements VideoPlayer {



    // Available views.
    private VideoView videoView = null;
    /**
     * At most one of videoView and transientVideoView is non-null at a time; setView clears the
     * other, and the forwarding methods below act only when exactly one is set, so with no view
     * they do nothing.
     */
    private TransientVideoView transientVideoView = null;

    // Underlying media player, set once the VideoView's player is prepared.
    private MediaPlayer mediaPlayer = null;

    // Notified when the wrapped view is ready.
    private PreparedListener preparedListener;



    /**
     * Initializes MediaPlayer field when onPrepared is called.
     * We use that callback to determine the moment from which we can use
     * {@link MediaPlayer#setLooping(boolean)}.
     */
    private MediaPlayer.OnPreparedListener wrappedOpenPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Kept so that getVideoWidth, getVideoHeight and setLooping can reach the player
            // directly; it stays null until the first prepare, and is cleared when a
            // TransientVideoView is set or when playback is stopped.
            VideoPlayerWrapper.this.mediaPlayer = mp;

            if(preparedListener != null) {
                preparedListener.onPrepared(VideoPlayerWrapper.this);
            }
        }
    };



    /**
     * Creates a wrapper with no view; call {@link #setView(View)} to attach one.
     */
    public VideoPlayerWrapper(){ }



    @Override
    public int getVideoWidth(){

        // The prepared player wins over the view; before prepare, a wrapped VideoView reports 0
        // because only a TransientVideoView is asked.
        if(mediaPlayer != null) {
            return mediaPlayer.getVideoWidth();
        }

        return transientVideoView != null ? transientVideoView.getVideoWidth() : 0;
    }


    @Override
    public int getVideoHeight(){
        if(mediaPlayer != null) {
            return mediaPlayer.getVideoHeight();
        }

        return transientVideoView != null ? transientVideoView.getVideoHeight() : 0;
    }


    public T getView() {
        // The cast is unchecked; with no view set this returns null.
        return videoView != null ? (T) videoView : (T) transientVideoView;
    }


    @Override
    public void pause() {

        // Requiring the other field to be null keeps this a no-op when no view is attached.
        if(this.videoView != null && this.transientVideoView == null){
            this.videoView.pause();
        }
        else if(this.videoView == null && this.transientVideoView != null){
            this.transientVideoView.pause();
        }
    }


    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {

        if(this.videoView != null && this.transientVideoView == null){
            this.videoView.setOnCompletionListener(l);
        }
        else if(this.videoView == null && this.transientVideoView != null){
            this.transientVideoView.setOnCompletionListener(l);
        }
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        if(this.videoView != null && this.transientVideoView == null){
            this.videoView.setOnErrorListener(l);
        }
        else if(this.videoView == null && this.transientVideoView != null){
            this.transientVideoView.setOnErrorListener(l);
        }
    }


    @Override
    public void setOnPreparedListener(final MediaPlayer.OnPreparedListener l) {
        if(this.videoView != null && this.transientVideoView == null){
            // A VideoView holds a single prepared listener, so wrappedOpenPreparedListener set by
            // setView is called first to keep mediaPlayer captured.
            this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    wrappedOpenPreparedListener.onPrepared(mp);
                    if (l != null) {
                        l.onPrepared(mp);
                    }
                }
            });
        }
        else if(this.videoView == null && this.transientVideoView != null){
            this.transientVideoView.setOnPreparedListener(l);
        }
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        if(this.videoView != null && this.transientVideoView == null){
            this.videoView.setOnTouchListener(l);
        }
        else if(this.videoView == null && this.transientVideoView != null){
            this.transientVideoView.setOnTouchListener(l);
        }
    }


    /**
     * Sets the view that this object will be in charge of.
     *
     * @param video can be a <code>null</code> parameter too. Only a VideoView or a
     *              TransientVideoView is taken into account.
     */
    public void setView(T video) {

        if (video instanceof VideoView) {
            this.videoView = (VideoView) video;
            this.transientVideoView = null;
            // Hooking prepare is what fills mediaPlayer; without it setLooping has no effect on a
            // VideoView.
            this.videoView.setOnPreparedListener(wrappedOpenPreparedListener);
        } else if (video instanceof TransientVideoView) {
            this.transientVideoView = (TransientVideoView) video;
            this.videoView = null;
            this.mediaPlayer = null;
            // For a TransientVideoView, a change of video size stands in for the prepared event,
            // so preparedListener may fire more than once.
            this.transientVideoView.setVideoDimensChangeListener(new TransientVideoView.VideoDimensChangeListener() {
                @Override
                public void onVideoDimensChanged(TransientVideoView view) {
                    if (preparedListener != null) {
                        preparedListener.onPrepared(VideoPlayerWrapper.this);
                    }
                }
            });
        }
    }


    @Override
    public void setPreparedListener(PreparedListener pl) {
        this.preparedListener = pl;
    }


    @Override
    public void setVideoPath(String path) {
        if(this.videoView != null && this.transientVideoView == null){
            this.videoView.setVideoPath(path);
        }
        else if(this.videoView == null && this.transientVideoView != null){
            this.transientVideoView.setVideoPath(path);
        }
    }


    /**
     * Sets the looping on the underlying {@link MediaPlayer} once it has been prepared,
     * or else on the TransientVideoView.
     *
     * @param looping whether playback loops.
     */
    public void setLooping(boolean looping) {

        // On a VideoView before prepare, the call is dropped and is not replayed once the player
        // is ready.
        if(this.mediaPlayer != null) {
            this.mediaPlayer.setLooping(looping);
        }
        else if(this.transientVideoView != null){
            this.transientVideoView.setLooping(looping);
        }
    }


    @Override
    public void start() {

        if(this.videoView != null && this.transientVideoView == null){
            this.videoView.start();
        }
        else if(this.videoView == null && this.transientVideoView != null){
            this.transientVideoView.start();
        }
    }


    @Override
    public void stop() {

        if(this.videoView != null && this.transientVideoView == null) {
            this.videoView.stopPlayback();
            this.mediaPlayer = null;
        }
        else if(this.videoView == null && this.transientVideoView != null){
            this.transientVideoView.stopPlayback();
        }
    }


    /*
     * Suspends playback of the wrapped view.
     */
    @Override
    public void suspend() {

        if(this.videoView != null && this.transientVideoView == null) {
            this.videoView.suspend();
        }
        else if(this.videoView == null && this.transientVideoView != null){
            this.transientVideoView.suspend();
        }
    }
}
