package com.ralvalor.sdk.eventkit;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ralvalor.sdk.basekit.Precondition;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class EventLogger {

    public final Application application;
    public final EventSender sender;
    public boolean fetchingId;
    public final DeviceIdentifierProvider deviceIdentifierProvider;

    public final Handler handler;
    public final AdvertisingIdentifiers.AdvertisingIdentifiersListener advertisingListener;

    public EventLogger(Application application, EventSender sender, DeviceIdentifierProvider deviceIdentifierProvider) {
        // Created before the null checks so that registration below always uses a non-null
        // listener.
        this.advertisingListener = createAdvertisingListener();
        Precondition.checkNotNull(application);
        Precondition.checkNotNull(sender);
        this.application = application;
        this.sender = sender;
        this.deviceIdentifierProvider = deviceIdentifierProvider;
        handler = new Handler(Looper.getMainLooper());
        fetchingId = false;

        // The static registry holds only a weak reference, so this final field is what keeps the
        // listener alive as long as the logger.
        AdvertisingIdentifiers.registerListener(new WeakReference<>(advertisingListener));
    }

    public static void checkNotNull(Object obj, String errorMessage) {
        if (obj == null) {
            throw new NullPointerException("Object can not be null. " + errorMessage);
        }
    }

    public final AdvertisingIdentifiers.AdvertisingIdentifiersListener createAdvertisingListener() {
        return new AdvertisingIdentifiers.AdvertisingIdentifiersListener() {
            @Override
            public void onDisabledChanged(boolean disabled) {
                // Only a change back to enabled triggers a fetch; disabling does not cancel a
                // fetch already running.
                if (!disabled) {
                    fetchDeviceId();
                }
            }
        };
    }

    /**
     * Must be called on the main thread: fetchingId is a plain field, and it is cleared by the
     * task posted to the main handler.
     */
    public final void fetchDeviceId() {
        if (AdvertisingIdentifiers.isAdvertisingIdentifiersDisabled()) {
            // Do not fetch the id if the user has opt-out the advertising tracking
            return;
        }
        if (fetchingId) {
            // If the user is already fetching the advertising id then do nothing
            return;
        }
        fetchingId = true;
        Thread t = new Thread() {
            @Override
            public void run() {
                // Runs on a new thread each time because the provider may block; the result goes
                // back to the main thread.
                final String id = deviceIdentifierProvider.getId(application);
                handler.post(new AdvertisingIdTask(EventLogger.this, id));
            }
        };
        t.start();
    }

    /**
     * Log an activity report in analytics servers.
     *
     * @param type        the type of activity report.
     * @param jsonContent the json string of the content for this activity report.
     */
    @SuppressWarnings("WeakerAccess")
    public void logActivityReport(String type, String jsonContent) {
        try {
            JSONObject json = new JSONObject();
            json.put("activity_report_kind", type);
            json.put("activity_report_content", jsonContent);
            logEvent("activity_report", json.toString());
        } catch (JSONException e) {
            // should never happen.
            Log.e("EventLogger", "Error while sending activity report", e);
        }
    }

    /**
     * Log an activity report in analytics servers.
     *
     * @param type        the type of activity report.
     * @param jsonContent the json object representing the content for this activity report.
     */
    @SuppressWarnings("unused")
    public void logActivityReport(String type, JSONObject jsonContent) {
        logActivityReport(type, jsonContent.toString());
    }

    /**
     * Log a new event in our analytics servers for application start event.
     */
    public void logApplicationStart() {
        // An empty string value, since logEvent rejects null.
        logEvent("application_start", "");
    }

    /**
     * Log a new event in our analytics servers.
     *
     * @param eventType the event type
     * @param value     the value associated to this event
     */
    public void logEvent(String eventType, String value) {
        checkNotNull(eventType, "Null event type: " + eventType);
        checkNotNull(value, "Null value for event type: " + eventType);
        sender.sendEvent(eventType, value);
        // Each logged event also starts a device id fetch, unless one is already running or
        // tracking is disabled.
        fetchDeviceId();
    }

}
