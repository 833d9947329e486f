/*
 * Wires the event kit together from an EventConfig: it chooses a device identifier provider,
 * starts AppsFlyer, builds the event sender with its storage, scheduler and network status, and
 * creates the EventLogger on top of it. Three interceptors are then registered on the sender,
 * adding the AppsFlyer id, the vendor id and a persistent local event index; the first two put
 * values under keys that Event lists as required. The constructor order matters because each step
 * reads fields set by earlier ones.
 */
package com.ralvalor.sdk.eventkit;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.ralvalor.sdk.basekit.BaseConfig;
import com.ralvalor.sdk.basekit.Precondition;

import okhttp3.OkHttpClient;

// This class is not final
public class EventModule {

    public final EventConfig config;
    public final EventSender eventSender;
    public final String appsFlyerId;
    public final EventLogger eventLogger;
    /**
     * Not final; null until addVendorIdInterceptor fills it, and a value already set is kept on
     * later calls.
     */
    public String vendorId;

    @Deprecated
    public EventModule(BaseConfig config) {
        this(new EventConfig.Builder().build(config));
    }

    @SuppressWarnings("unused")
    @Deprecated
    public EventModule(BaseConfig config, OkHttpClient okHttpClient) {
        this(new EventConfig.Builder().withHttpClient(okHttpClient).build(config));
    }

    /**
     * Throws IllegalStateException before any field is set if zero or both device identifier
     * providers are on the classpath.
     */
    public EventModule(EventConfig config) {
        Precondition.checkNotNull(config);

        final DeviceIdentifierProvider deviceIdentifierProvider = findDeviceIdentifierProvider();

        this.config = config;

        // Uses the installation id as the AppsFlyer customer user id; must run before
        // addAppsFlyerIdInterceptor reads appsFlyerId.
        this.appsFlyerId = AppsFlyerTracker.getAppsFlyerId(config.getApp(), config.getInstallationId());

        // Needs config assigned first, since createEventSender reads it.
        this.eventSender = createEventSender();

        this.eventLogger = new EventLogger(config.getApp(), eventSender, deviceIdentifierProvider);
        // The sender must exist before these calls; each adds one interceptor to it.
        addAppsFlyerIdInterceptor();
        addVendorIdInterceptor();
        addLocalIndexInterceptor();
    }

    public final void addVendorIdInterceptor() {
        if (vendorId == null) {
            vendorId = VendorIdProvider.getVendorId();
        }
        // The id is captured once, so later changes to vendorId do not alter this interceptor.
        EventInterceptorConst interceptor = new EventInterceptorConst("vendor_id", vendorId);
        eventSender.addInterceptor(interceptor);
    }

    public final void addLocalIndexInterceptor() {
        final Context context = config.getAppContext();
        // The index survives restarts through this private preferences file, separate from the
        // file used for event storage.
        final SharedPreferences localIndexPref = context.getSharedPreferences("mwm_eventkit_local_index_pref", Context.MODE_PRIVATE);
        PersistentEventIndex repository = new PersistentEventIndex(localIndexPref);
        LocalIndexInterceptor interceptor = new LocalIndexInterceptor(repository);
        eventSender.addInterceptor(interceptor);
    }

    public final EventSender createEventSender() {
        final OkHttpEventApi eventApi = new OkHttpEventApi(config);
        final Context context = config.getAppContext();
        final SharedPreferences sharedPreferences = context.getSharedPreferences("mwm_publishing_sdk_event", Context.MODE_PRIVATE);
        final EventRepositoryImpl eventRepository = new EventRepositoryImpl(sharedPreferences);
        final HandlerScheduler scheduler = HandlerScheduler.newBackgroundScheduler("event-sequencer");
        final ConnectivityManager cm = (ConnectivityManager) config.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        final ConnectivityNetworkStatus networkStatus = new ConnectivityNetworkStatus(cm);
        // Receives this module while the constructor is still running, so at that point
        // eventLogger is still null.
        final ModuleEventContext eventContext = new ModuleEventContext(this, networkStatus);
        return new EventSenderImpl(eventApi, eventRepository, scheduler, eventContext);
    }

    public EventLogger getEventLogger() {
        return eventLogger;
    }

    /**
     * Use this method to add an interceptor in order to add additional parameter or modify existing ones
     * in your events before they are sent.
     *
     * @param eventInterceptor an {@link EventInterceptor} to add to intercept any events.
     */
    public void addEventInterceptor(EventInterceptor eventInterceptor) {
        eventSender.addInterceptor(eventInterceptor);
    }

    public final void addAppsFlyerIdInterceptor() {
        EventInterceptorConst interceptor = new EventInterceptorConst("apps_flyer_id", appsFlyerId);
        eventSender.addInterceptor(interceptor);
    }

    /**
     * Loads each provider class by name and creates it through its no-argument constructor; a
     * missing class or failed creation leaves that slot null.
     */
    public final DeviceIdentifierProvider findDeviceIdentifierProvider() {
        final String gmsEventKit = "com.ralvalor.sdk.eventkit.gms.GmsDeviceIdentifierProvider";
        Object gmsDeviceIdentifierProvider = null;
        try {
            Class<?> clazz = Class.forName(gmsEventKit);
            gmsDeviceIdentifierProvider = clazz.newInstance();
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException ignored) {
            // Ignored
        }

        final String hmsEventKit = "com.ralvalor.sdk.eventkit.hms.HmsDeviceIdentifierProvider";
        Object hmsDeviceIdentifierProvider = null;
        try {
            Class<?> clazz = Class.forName(hmsEventKit);
            hmsDeviceIdentifierProvider = clazz.newInstance();
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException ignored) {
            // Ignored
        }
        // Exactly one provider must load: zero or two throw IllegalStateException.
        if ((gmsDeviceIdentifierProvider == null && hmsDeviceIdentifierProvider == null)
                || (gmsDeviceIdentifierProvider != null && hmsDeviceIdentifierProvider != null)) {
            // We have not found any provider or we have found both the Google Play Services one and the Huawei one
            throw new IllegalStateException("Your application should depends on eventkit-hms or eventkit-gms and not both at the same time.");
        }
        if (gmsDeviceIdentifierProvider != null) {
            // The loaded object is cast to DeviceIdentifierProvider, which throws
            // ClassCastException if its class does not implement it.
            return (DeviceIdentifierProvider) gmsDeviceIdentifierProvider;
        } else {
            return (DeviceIdentifierProvider) hmsDeviceIdentifierProvider;
        }
    }
}
