/*
 * Each createTracker call returns a new OkHttpPoster as the MaxEventTracker implementation.
 */
package dalnonix;

import androidx.annotation.NonNull;

public final class MaxEventTrackerFactory {

    @NonNull
    public final MaxEventTracker createTracker() {
        return new OkHttpPoster();
    }
}
