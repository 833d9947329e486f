package com.ralvalor.sdk.eventkit;

/**
 * Source of increasing unique indexes to assign to events.
 */
interface EventIndexSource {

    /**
     * Gets the next index for an event.
     *
     * @return the next event index
     */
    long getNextIndex();
}
