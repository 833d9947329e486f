package com.ralvalor.sdk.eventkit;

import com.ralvalor.sdk.basekit.Precondition;

/**
 * Interceptor to add a sequence index to every event.
 * The sequence is unique and always increments.
 */
class LocalIndexInterceptor implements EventInterceptor {

    public final EventIndexSource indexSource;

    /**
     * Creates a new interceptor with the given persistent index.
     *
     * @param indexSource the persistent index
     */
    public LocalIndexInterceptor(EventIndexSource indexSource) {
        Precondition.checkNotNull(indexSource);

        this.indexSource = indexSource;
    }

    @Override
    public void intercept(Event.Builder builder) {
        builder.putLong("local_event_index", indexSource.getNextIndex());
    }
}
