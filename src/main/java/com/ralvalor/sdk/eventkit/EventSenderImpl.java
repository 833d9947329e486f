package com.ralvalor.sdk.eventkit;

import android.os.Build;

import com.ralvalor.sdk.basekit.Precondition;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class EventSenderImpl implements EventSender {

    public final EventBatchCallback api;
    public final EventRepository repository;
    public final Scheduler scheduler;

    public final EventContext context;

    public final ArrayList<EventInterceptor> interceptors = new ArrayList<>();
    public final ArrayList<Event> pendingEvents = new ArrayList<>();
    public final Runnable flushTask;

    public long batchStartMillis = 0;

    public EventSenderImpl(EventBatchCallback api, EventRepository repository, Scheduler scheduler, EventContext context) {
        Precondition.checkNotNull(api);
        Precondition.checkNotNull(repository);
        Precondition.checkNotNull(scheduler);
        Precondition.checkNotNull(context);

        this.api = api;
        this.repository = repository;
        this.scheduler = scheduler;
        this.context = context;

        this.flushTask = createFlushTask();
    }

    public static void requireNonNull(Object object, String msg) {
        if (object == null)
            throw new NullPointerException("Object can not be null. " + msg);
    }

    private void dispatchEvent(String eventType, String value) {
        queueEvent(eventType, value);
    }

    public final void queueEvent(String eventType, String value) {
        // Create the event, applying interceptors from this context.
        String installationId = context.getInstallationId();
        long timestamp = context.getLocalTimestampMillis();
        boolean online = context.isOnline();
        Map<String, String> configsMap = context.getConfigs();

        Event.Builder eventBuilder = new Event.Builder()
                .putString("installation_id", installationId)
                .putString("event_type", eventType)
                .putString("value", value)
                .putLong("local_ts_millis", timestamp)
                .putBoolean("online", online);

        JSONObject object;
        JSONArray jsonObjectArray = new JSONArray();

        for (String str : configsMap.keySet()) {
            try {
                object = new JSONObject();
                object.put("key", str);
                object.put("value", configsMap.get(str));
                jsonObjectArray.put(object);
            } catch (JSONException e) {/* ignore */}
        }

        eventBuilder = eventBuilder.putString("configs", jsonObjectArray.toString());
        eventBuilder = eventBuilder.putString("os_version", String.valueOf(Build.VERSION.SDK_INT));

        synchronized (interceptors) {
            for (EventInterceptor interceptor : interceptors) {
                interceptor.intercept(eventBuilder);
            }
        }
        Event event = eventBuilder.build();

        if (!context.isOnline()) {
            // Save event locally without trying to send it if offline.
            repository.addEvent(event);
            return;
        }

        // Add it to the batch.
        // The algorithm triggers the send as follows:
        //  - If the pending high limit is reached.
        //  - If the time since the first pending event from the batch is too old.
        //  - Otherwise after a short delay without new events, not to flood the endpoint.
        long nowMillis = context.getElapsedRealtimeMillis();
        if (pendingEvents.size() == 0) {
            batchStartMillis = nowMillis;
        }
        pendingEvents.add(event);

        scheduler.removeCallbacks(flushTask);

        boolean overHighLimit = pendingEvents.size() >= 20;
        long diffSinceBatchStartMillis = nowMillis - batchStartMillis;
        boolean isTooOld = diffSinceBatchStartMillis >= 3000;

        if (overHighLimit || isTooOld) {
            // Sending the batch right away.
            flushTask.run();
        } else {
            // Delay sending the batch a little bit to avoid sending one request per event in bursts.
            long lowLimitDelayMillis = 1500;
            long delayMillis = Math.min(lowLimitDelayMillis, 3000 - diffSinceBatchStartMillis);
            scheduler.postDelayed(flushTask, delayMillis);
        }
    }

    private void flushPendingEvents() {
        if (!context.isOnline()) {
            // Pending events are kept for a later flush.
            return;
        }

        List<Event> events = repository.getEvents();
        repository.clear2();
        events.addAll(pendingEvents);
        pendingEvents.clear();
        api.onEventsBatch(events);
    }

    public final Runnable createFlushTask() {
        return () -> flushPendingEvents();
    }

    @Override
    public void addInterceptor(EventInterceptor interceptor) {
        synchronized (interceptors) {
            if (interceptors.contains(interceptor)) {
                // Skip if already added.
                return;
            }
            interceptors.add(interceptor);
        }
    }

    @Override
    public void sendEvent(final String eventType, final String value) {
        requireNonNull(eventType, "Null event type: " + eventType);
        requireNonNull(value, "Null value for event type: " + eventType);

        if (scheduler.isCurrentThread()) {
            // Sending locally in the same thread.
            queueEvent(eventType, value);
        } else {
            // Sending from another thread to the scheduler thread.
            scheduler.post(() -> dispatchEvent(eventType, value));
        }
    }

    /**
     * The extra data needed by the event sender implementation.
     */
    public interface EventContext {

        String getInstallationId();

        long getLocalTimestampMillis();

        long getElapsedRealtimeMillis();

        boolean isOnline();

        Map<String, String> getConfigs();
    }

}
