package com.ralvalor.sdk.eventkit;

import java.util.List;

interface EventRepository {

    /**
     * Returns a list of all events in the repository in order of insertion.
     * Does not modify the repository content.
     *
     * @return a list of events
     */
    List<Event> getEvents();

    void addEvent(Event event);

    void addEvents(List<Event> events);

    void clear2();
}
