/*
 * Keeps up to 300 events in memory and mirrors the whole list as JSON under the "events"
 * preference key. Every public method first calls ensureLoaded, which reads the stored list only
 * once. Each mutation then rewrites the full stored string through saveEvents.
 */
package com.ralvalor.sdk.eventkit;

import android.content.SharedPreferences;

import com.ralvalor.sdk.basekit.Precondition;
import com.ralvalor.sdk.basekit.log.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

class EventRepositoryImpl implements EventRepository {

    public final SharedPreferences preferences;
    public final int maxEvents;
    public final ArrayList<Event> events;

    public boolean loaded;

    public EventRepositoryImpl(SharedPreferences preferences) {
        Precondition.checkNotNull(preferences);

        this.preferences = preferences;
        this.loaded = false;
        this.maxEvents = 300;
        this.events = new ArrayList<>();
    }

    @Override
    public List<Event> getEvents() {
        ensureLoaded();

        return new ArrayList<>(events);
    }

    @Override
    public void addEvent(Event event) {
        ensureLoaded();

        // When the list is full, the oldest event at the head is dropped, so the 301st add removes
        // the first stored event.
        if (events.size() >= maxEvents) {
            events.remove(0);
        }
        events.add(event);

        saveEvents();
    }

    @Override
    public void addEvents(List<Event> newEvents) {
        ensureLoaded();

        events.addAll(newEvents);
        // Trimming starts at index 300, so overflow discards the newest events: 290 stored plus 20
        // added keeps the 290 and the first 10 added.
        if (events.size() > maxEvents) {
            events.subList(maxEvents, events.size()).clear();
        }

        saveEvents();
    }

    @Override
    public void clear2() {
        ensureLoaded();

        events.clear();
        saveEvents();
    }

    public final void ensureLoaded() {
        if (loaded) {
            return;
        }

        String eventsString = preferences.getString("events", null);

        if (eventsString != null) {
            // If parsing fails, the list stays empty but loaded still becomes true, so the next
            // save replaces the stored string.
            try {
                List<Event> events = Event.fromJson(eventsString);
                this.events.addAll(events);
            } catch (JSONException e) {
                Log.e("EventRepositoryImpl", "Events load from repository failed", e);
            }
        }
        loaded = true;
    }

    public final void saveEvents() {

        try {
            String eventsString = Event.toJson(events);
            preferences.edit().putString("events", eventsString).apply();
        } catch (JSONException e) {
            Log.e("EventRepositoryImpl", "Events save to repository failed", e);
        }
    }
}
