/*
 * Lets a custom control stand in for a SeekBar. The action reads and writes progress as an int and
 * hears only the changes the user makes.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

/**
 * Implemented by custom seek bar views a survey seek bar action can target instead of a SeekBar.
 */
public interface DynamicScreenSeekBar {

    int getCurrentProgress();

    void setCurrentProgress(int progress);

    /**
     * The listener is told only of the changes the user makes.
     */
    void setOnProgressChangedByUserListener(OnProgressChangedByUserListener listener);

    interface OnProgressChangedByUserListener {
        void onProgressChangedByUser(int progress);
    }
}
