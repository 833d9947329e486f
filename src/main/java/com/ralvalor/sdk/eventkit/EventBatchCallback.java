package com.ralvalor.sdk.eventkit;

import java.util.List;

/* package */ interface EventBatchCallback {

    /**
     * Called with a batch of events.
     *
     * @param events the list of events.
     */
    void onEventsBatch(List<Event> events);

}
