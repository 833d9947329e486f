package rendaria;

import com.ralvalor.android.sdk.dynamic_screen.main.DebugParams;

/**
 * Holds the debug parameters, scales times by them and notifies listeners when they change.
 */
public interface DebugController {

    /**
     * Listen to debug parameters changes.
     *
     * @param listener to add to debug parameters changes event.
     */
    void addListener(DebugParamsListener listener);

    /**
     * Get the current debug parameters.
     *
     * @return current debug parameters.
     */
    DebugParams getDebugParams();

    /**
     * Scale a time (in milliseconds).
     *
     * @param time the time to scale.
     * @return the scaled time.
     */
    long scaleTime(final long time);

    /**
     * Set the debug parameters
     *
     * @param debugParams debug parameters
     */
    void setDebugParams(final DebugParams debugParams);

    /**
     * Stop listening to debug parameters changes.
     *
     * @param listener to remove from debug parameters changes event.
     */
    void removeListener(DebugParamsListener listener);

    /**
     * Listen to debug parameters changes.
     */
    interface DebugParamsListener {
        /**
         * Called when a debug parameters is changed.
         */
        void onChanged();
    }
}
