/*
 * Implements AudioFocus on the platform AudioManager taken from the given Context.
 */
package rendaria;

import android.content.Context;
import android.media.AudioManager;

public final class AudioFocusManager implements AudioFocus {
    private AudioManager audioManager;

    public AudioFocusManager(Context context) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override // rendaria.AudioFocus
    public boolean requestFocus() {
        // Asks for transient focus on the music stream with no change listener. The result is true
        // only when the request is granted.
        return this.audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    @Override // rendaria.AudioFocus
    public boolean abandonFocus() {
        // Passes null, the same listener value that requestFocus used.
        return this.audioManager.abandonAudioFocus(null) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }
}
