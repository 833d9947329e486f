/*
 * Keeps native ad listeners in an ordered list without duplicates and resolves meta placements
 * through the placement map of the mediation configuration given at construction. Events passed to
 * notifyNativeAdListeners reach listeners in the order they were added.
 */
package com.ralvalor.sdk.adskit.internal.nativead;

import com.ralvalor.sdk.adskit.internal.precondition.Precondition;
import com.ralvalor.sdk.adskit.nativead.NativeAdEvent;
import com.ralvalor.sdk.adskit.nativead.NativeAdListener;

import prirodor.MediationConfiguration;

import java.util.ArrayList;
import java.util.List;

public class NativeAdsManagerImpl implements NativeAdsManager {

    private final MediationConfiguration configuration;
    private final List<NativeAdListener> listeners;

    /**
     * The configuration is not checked here and may be null; that only fails later, in
     * getMediationPlacement.
     */
    NativeAdsManagerImpl(MediationConfiguration configuration) {
        this.configuration = configuration;
        listeners = new ArrayList<>();
    }

    @Override
    public void addNativeAdListener(NativeAdListener listener) {
        Precondition.checkNotNull(listener);
        // A listener already present, by equals, is not added again, so it is notified once per
        // event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public String getMediationPlacement(String metaPlacement) {
        Precondition.checkNotNull(metaPlacement);
        if (configuration == null) {
            throw new IllegalStateException("You can't use banner ad because there is no configuration for this kind of ad.");
        }
        // For example, a meta placement absent from the map gives null here and then the
        // IllegalArgumentException below, not a null return.
        String mediationPlacement = (String) configuration.getPlacements().get(metaPlacement);
        if (mediationPlacement == null) {
            throw new IllegalArgumentException("No mediation placement found for meta placement: " + metaPlacement + " Please verify your configuration.");
        }
        return mediationPlacement;
    }

    @Override
    public void notifyNativeAdListeners(NativeAdEvent event) {
        // The loop walks a copy of the list, so listeners added or removed during notification
        // take effect from the next event.
        for (NativeAdListener listener : new ArrayList<>(listeners)) {
            listener.onNativeAdEventReceived(event);
        }
    }

    @Override
    public void removeNativeAdListener(NativeAdListener listener) {
        // Removing a listener that was never added leaves the list unchanged.
        listeners.remove(listener);
    }
}
