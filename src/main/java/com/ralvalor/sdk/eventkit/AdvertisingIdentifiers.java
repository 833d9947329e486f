package com.ralvalor.sdk.eventkit;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Global opt-out state for advertising identifiers, shared by every listener in the process.
 */
public class AdvertisingIdentifiers {

    /**
     * Weak references let listeners be collected; dead entries are removed only while a change is
     * being notified.
     */
    public static final ArrayList<WeakReference<AdvertisingIdentifiersListener>> listeners = new ArrayList<>();
    public static boolean disabled = false;

    public interface AdvertisingIdentifiersListener {

        /**
         * Call when the user change disabled status of the device identifier.
         * @param disabled true if the user has disabled the advertising tracking, false otherwise.
         */
        void onDisabledChanged(boolean disabled);

    }

    public static void disableAdvertisingIdentifiers(boolean disabled) {
        // Listeners are told only about real changes, so repeating the current value never
        // triggers a fetch.
        if (AdvertisingIdentifiers.disabled == disabled) {
            // The value has not changed, ignore the call
            return;
        }
        AdvertisingIdentifiers.disabled = disabled;

        // Notify all listener of the change
        Iterator<WeakReference<AdvertisingIdentifiersListener>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<AdvertisingIdentifiersListener> listenerRef =  iterator.next();
            AdvertisingIdentifiersListener listener = listenerRef.get();
            if (listener == null) {
                // The listener do not exist anymore, remove it from the list
                iterator.remove();
            } else {
                // Notify the listener of the value change
                listener.onDisabledChanged(disabled);
            }
        }
    }

    public static void registerListener(WeakReference<AdvertisingIdentifiersListener> listener) {
        // contains compares WeakReference objects by identity, so a new reference to the same
        // listener is still added.
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public static boolean isAdvertisingIdentifiersDisabled() {
        return disabled;
    }

}
