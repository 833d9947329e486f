package com.ralvalor.sdk.eventkit;

import com.ralvalor.sdk.basekit.Precondition;

/**
 * An interceptor which will add a given value, and this value won't change for the entire life of the app.
 */
public class EventInterceptorConst implements EventInterceptor {

    public final String key;
    public final String value;

    /**
     * Create an interceptor for events, which will add a constant key and value in every events.
     * @param key the given key for the value to add in every events.
     * @param value the given value to add in every events.
     */
    public EventInterceptorConst(String key, String value) {
        Precondition.checkNotNull(key);
        Precondition.checkNotNull(value);
        this.key = key;
        this.value = value;
    }

    @Override
    public void intercept(Event.Builder builder) {
        // Runs for every event and overwrites any value already put under the same key.
        builder.putString(key, value);
    }
}
