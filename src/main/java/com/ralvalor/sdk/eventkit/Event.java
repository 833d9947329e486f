/*
 * Holds an analytics event as three typed property maps and converts lists of events to and from
 * JSON arrays. Construction copies the maps and checks that every key in requiredKeys appears in
 * at least one of them, throwing IllegalStateException otherwise, so Builder.build, the
 * constructor and fromJson all fail the same way on incomplete input. fromJson sorts parsed values
 * into the maps by their Java type, and toJson writes them back as one flat object per event.
 */
package com.ralvalor.sdk.eventkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Event {

    /**
     * A key may appear in more than one map; validation only checks that it is present in any of
     * them.
     */
    public final HashMap<String, String> stringProperties;
    public final HashMap<String, Boolean> booleanProperties;
    public final HashMap<String, Long> longProperties;

    /**
     * Static and mutable, so keys added here apply to every Event built afterwards in the process.
     */
    public static final HashSet<String> requiredKeys = new HashSet<>();
    static {
        requiredKeys.add("installation_id");
        requiredKeys.add("event_type");
        requiredKeys.add("value");
        requiredKeys.add("local_ts_millis");
        requiredKeys.add("local_event_index");
        requiredKeys.add("online");

        requiredKeys.add("vendor_id");
        requiredKeys.add("apps_flyer_id");
    }

    /**
     * Collects properties for an Event; a later put with the same key and type overwrites the
     * earlier value.
     */
    public static class Builder {
        public final HashMap<String, String> strings = new HashMap<>();
        public final HashMap<String, Boolean> booleans = new HashMap<>();
        public final HashMap<String, Long> longs = new HashMap<>();

        public Builder() {
        }

        public Event build() {
            return new Event(strings, booleans, longs);
        }

        public Builder putLong(String key, long value) {
            longs.put(key, value);
            return this;
        }

        public Builder putString(String key, String value) {
            strings.put(key, value);
            return this;
        }

        public Builder putBoolean(String key, boolean value) {
            booleans.put(key, value);
            return this;
        }

        /**
         * Returns copies, so changes to the result do not reach the builder.
         */
        public Map<String, Boolean> getBooleans() {
            return new HashMap<>(booleans);
        }

        public Map<String, Long> getLongs() {
            return new HashMap<>(longs);
        }

        public Map<String, String> getStrings() {
            return new HashMap<>(strings);
        }

    }

    /**
     * Copies the maps so later edits to the caller's maps or a reused Builder leave this event
     * unchanged; a null map throws NullPointerException from the HashMap copy.
     */
    public Event(Map<String, String> stringProperties, Map<String, Boolean> booleanProperties, Map<String, Long> longProperties) {
        this.stringProperties = new HashMap<>(stringProperties);
        this.booleanProperties = new HashMap<>(booleanProperties);
        this.longProperties = new HashMap<>(longProperties);
        validate(this);
    }

    /**
     * Checks presence only, not type or value, so a null string stored under a required key still
     * passes.
     */
    public static void validate(Event event) {
        for (String key : requiredKeys) {
            boolean foundKey = event.stringProperties.containsKey(key)
                    || event.booleanProperties.containsKey(key)
                    || event.longProperties.containsKey(key);
            if (!foundKey) {
                throw new IllegalStateException("Required key missing: " + key);
            }
        }
    }

    /**
     * Create a list of event for the given string json.
     *
     * @param json a string json representing a list of events.
     * @return a list of events.
     * @throws JSONException if the given json string is not well formed.
     */
    @SuppressWarnings("WeakerAccess")
    public static List<Event> fromJson(String json) throws JSONException {
        // Throws JSONException if the text is not an array, and below if any element is not an
        // object.
        JSONArray array = new JSONArray(json);
        final int size = array.length();
        final List<Event> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            final HashMap<String, Object> map = new HashMap<>();
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                final Object value = jsonObject.get(key);
                map.put(key, value);
            }

            // An event without local_event_index gets the index -1
            if (!map.containsKey("local_event_index")) {
                // Added before the type split and validation, so stored events lacking the index
                // pass the required-key check instead of throwing.
                map.put("local_event_index", -1L);
            }

            final HashMap<String, String> stringProperties = new HashMap<>();
            final HashMap<String, Boolean> booleanProperties = new HashMap<>();
            final HashMap<String, Long> longProperties = new HashMap<>();
            Set<String> keys = map.keySet();
            for (String key : keys) {
                final Object value = map.get(key);
                // Values of other types, such as a Double from 1.5, a nested object or array, or
                // JSON null, are dropped here; if one sat under a required key, the Event
                // constructor throws IllegalStateException.
                if (value instanceof String) {
                    stringProperties.put(key, (String)value);
                }else if (value instanceof Boolean) {
                    booleanProperties.put(key, (Boolean)value);
                } else if (value instanceof Long) {
                    longProperties.put(key, (Long)value);
                } else if (value instanceof Integer) {
                    // org.json parses small whole numbers such as 42 as Integer, so they are
                    // widened and stored with the Long values.
                    longProperties.put(key, (long)(Integer)value);
                }

            }

            list.add(new Event(stringProperties, booleanProperties, longProperties));
        }
        return list;
    }

    /**
     * Return a string json from a given list of events.
     *
     * @param list the list of events to convert to json string.
     * @return a json string of the given list of events.
     * @throws JSONException if an event can not be written as json.
     */
    @SuppressWarnings("WeakerAccess")
    public static String toJson(List<Event> list) throws JSONException {
        // The array is assembled by hand from each event's JSONObject text; an empty list yields
        // "[]".
        StringBuilder builder = new StringBuilder();
        builder.append('[');
        final int size = list.size();
        for (int i = 0; i < size; i++) {
            final Event e = list.get(i);
            JSONObject jsonObject = new JSONObject();
            // Strings, booleans and longs are written in that order, so if a key sits in several
            // maps the long value wins, then the boolean.
            final Set<String> stringKeys = e.stringProperties.keySet();
            for (String stringKey : stringKeys) {
                jsonObject.put(stringKey, e.stringProperties.get(stringKey));
            }
            final Set<String> booleanKeys = e.booleanProperties.keySet();
            for (String booleanKey : booleanKeys) {
                jsonObject.put(booleanKey, e.booleanProperties.get(booleanKey));
            }
            final Set<String> longKeys = e.longProperties.keySet();
            for (String longKey : longKeys) {
                jsonObject.put(longKey, e.longProperties.get(longKey));
            }

            builder.append(jsonObject.toString());
            // Separates elements without a trailing comma: with three events, commas follow
            // indices 0 and 1 only.
            if (i < size - 1) {
                builder.append(',');
            }
        }
        builder.append(']');

        return builder.toString();

    }

}
