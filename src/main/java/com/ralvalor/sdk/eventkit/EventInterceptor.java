package com.ralvalor.sdk.eventkit;

/**
 * Interface to build an event in a flexible way before sending it.
 */
public interface EventInterceptor {

    /**
     * Modifies the event builder adding data or behavior.
     *
     * @param builder the builder representing the event
     */
    void intercept(Event.Builder builder);
}
