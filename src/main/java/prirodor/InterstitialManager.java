/*
 * Runs interstitial ads through the mediation wrapper. load and show map a meta placement to its
 * mediation placement, emit an event and call the wrapper. The constructor forwards activity
 * creation and destruction to the wrapper and installs a wrapper listener. That listener records
 * when an ad was shown, which show checks against the configured delay. On dismissal it reloads
 * the same placement in the last activity given to load or show. Events reach the listeners
 * through onInterstitialEvent, which moves delivery to the main thread.
 */
package prirodor;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvalor.sdk.adskit.AdsKit;
import com.ralvalor.sdk.adskit.AdsKitWrapper;
import com.ralvalor.sdk.adskit.internal.precondition.Precondition;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEvent;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEventLayerAdMediation;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEventLayerSdk;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEventLayerSdkShowSkipped;
import com.ralvalor.sdk.adskit.interstitial.InterstitialListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Entry point for interstitials, one ad per meta placement, which is also the wrapper's loading
 * key. Two interstitials are at least the configured delay apart; the next one is loaded as soon as
 * one is dismissed. With no configuration every call answers false.
 */
public class InterstitialManager {

    /**
     * The value of lastShownAtMs before any ad has been shown, so the delay check is skipped for
     * the first show.
     */
    private static final long NEVER_SHOWN = -1;

    @NonNull
    private final AdsKitWrapper.InterstitialManagerWrapper interstitialManagerWrapper;
    @Nullable
    private final InterstitialConfig interstitialConfig;
    /**
     * Changed by add and remove; copied before each delivery.
     */
    @NonNull
    private final List<InterstitialListener> listeners = new ArrayList<>();
    @NonNull
    private final Thread mainThread;
    @NonNull
    private final Handler mainHandler;
    /**
     * elapsedRealtime at the moment the last ad was shown. That clock counts from boot, including
     * deep sleep, and wall clock changes do not move it.
     */
    private long lastShownAtMs = NEVER_SHOWN;
    /**
     * Weak, so the manager does not keep a finished activity alive; it is the activity used to
     * reload after a dismissal.
     */
    @NonNull
    private WeakReference<Activity> lastActivity = new WeakReference<>(null);

    InterstitialManager(
            @NonNull AdsKitWrapper.InterstitialManagerWrapper interstitialManagerWrapper,
            @NonNull ActivityCallbackRegistry activityCallbackRegistry,
            @Nullable InterstitialConfig interstitialConfig,
            @NonNull Thread mainThread,
            @NonNull Handler mainHandler) {
        Precondition.checkNotNull(interstitialManagerWrapper);
        this.interstitialManagerWrapper = interstitialManagerWrapper;
        this.interstitialConfig = interstitialConfig;
        this.mainThread = mainThread;
        this.mainHandler = mainHandler;
        // Registered here, so the wrapper hears of every activity created from now on; activities
        // created earlier are not reported.
        activityCallbackRegistry.register(new ActivityCallbackRegistry.ActivityCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity) {
                interstitialManagerWrapper.onActivityCreated(activity);
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                interstitialManagerWrapper.onActivityDestroyed(activity);
            }
        });
        // The wrapper reports shows and dismissals through this listener, which drives
        // lastShownAtMs and the reload.
        interstitialManagerWrapper.setListener(createWrapperListener());
    }

    public boolean isLoaded(@NonNull Activity activity, @NonNull String metaPlacement) {
        // With no configuration the answer is false, even if the wrapper holds an ad.
        return interstitialConfig != null && interstitialManagerWrapper.isInterstitialLoaded(metaPlacement);
    }

    public boolean load(@NonNull Activity activity, @NonNull String metaPlacement) {
        if (interstitialConfig == null) {
            Log.e("InterstitialManager", "load failed for metaPlacement: " + metaPlacement + ". No interstitial configuration, check your init of AdsKit");
            return false;
        }
        String mediationPlacement = interstitialConfig.getMediationPlacement(metaPlacement);
        // Saved before the early return, so a later dismissal reloads with the newest activity
        // even when this load starts nothing.
        lastActivity = new WeakReference<>(activity);
        // An interstitial still loading, or loaded and not yet shown, is kept.
        if (interstitialManagerWrapper.loadingPlacementsContainsKey(metaPlacement)) {
            // false here means no new load was started.
            return false;
        }
        // The load event goes out before the wrapper call, so listeners hear it even when
        // loadInterstitial then returns false.
        onInterstitialEvent(new InterstitialEventLayerAdMediation(InterstitialEvent.AD_MEDIATION_LOAD, metaPlacement, AdsKit.getMediation().getMediationId(), mediationPlacement));
        // metaPlacement fills two of the wrapper's arguments, and the last argument is false for
        // every load from this manager.
        return interstitialManagerWrapper.loadInterstitial(activity, metaPlacement, mediationPlacement, metaPlacement, false);
    }

    public boolean show(@NonNull Activity activity, @NonNull String metaPlacement) {
        if (interstitialConfig == null) {
            Log.e("InterstitialManager", "show failed for metaPlacement: " + metaPlacement + ". No interstitial configuration, check your init of AdsKit");
            return false;
        }
        String mediationPlacement = interstitialConfig.getMediationPlacement(metaPlacement);
        lastActivity = new WeakReference<>(activity);
        // With a 30000 ms delay and the last ad shown at elapsedRealtime 100000, a show at 120000
        // sees 20000 < 30000 and is skipped with an event. A show at 130000 or later goes ahead.
        if (lastShownAtMs != NEVER_SHOWN && SystemClock.elapsedRealtime() - lastShownAtMs < interstitialConfig.getMinDelayMs()) {
            onInterstitialEvent(InterstitialEventLayerSdkShowSkipped.forNotEnoughTimeElapsedReason(metaPlacement));
            return false;
        }
        // Sent before showInterstitial, so listeners hear the attempt even when the wrapper cannot
        // show.
        onInterstitialEvent(new InterstitialEventLayerAdMediation(InterstitialEvent.AD_MEDIATION_TRY_TO_DISPLAY, metaPlacement, AdsKit.getMediation().getMediationId(), mediationPlacement));
        return interstitialManagerWrapper.showInterstitial(activity, metaPlacement, mediationPlacement);
    }

    public void addInterstitialListener(@NonNull InterstitialListener listener) {
        Precondition.checkNotNull(listener);
        // Adding the same listener twice keeps a single entry.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeInterstitialListener(@NonNull InterstitialListener listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners are notified on the main thread, from a copy of the list, so a listener may remove
     * itself.
     */
    public void onInterstitialEvent(@NonNull final InterstitialEvent event) {
        // Off mainThread, the event is reposted to mainHandler and delivered when it runs there.
        // On mainThread it is delivered at once, so an event raised on the main thread can reach
        // listeners before one posted earlier from another thread.
        if (Thread.currentThread() != mainThread) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onInterstitialEvent(event);
                }
            });
            return;
        }
        for (InterstitialListener listener : new ArrayList<>(listeners)) {
            listener.onInterstitialEventReceived(event);
        }
    }

    @NonNull
    private AdsKitWrapper.InterstitialManagerWrapper.Listener createWrapperListener() {
        return new AdsKitWrapper.InterstitialManagerWrapper.Listener() {
            // Load, failure and click reports are ignored; only shown and dismissed change state
            // or send events.
            @Override
            public void onInterstitialLoaded() {
            }

            @Override
            public void onInterstitialFailed() {
            }

            @Override
            public void onInterstitialClicked() {
            }

            @Override
            public void onInterstitialShown(@NonNull String metaPlacement) {
                // Stamped when the ad actually appears, not when show is called, so the delay
                // counts from the real display.
                lastShownAtMs = SystemClock.elapsedRealtime();
                onInterstitialEvent(new InterstitialEventLayerSdk(InterstitialEvent.AD_SDK_SHOWN, metaPlacement));
            }

            @Override
            public void onInterstitialDismissed(@NonNull String metaPlacement) {
                onInterstitialEvent(new InterstitialEventLayerSdk(InterstitialEvent.AD_SDK_DISMISSED, metaPlacement));
                // The activity may have been collected or be finishing. In that case no reload
                // happens, and the next load must come from the caller.
                Activity activity = lastActivity.get();
                if (activity != null && !activity.isFinishing()) {
                    // Reloads the same placement; load itself returns early if the wrapper still
                    // lists the placement as loading.
                    load(activity, metaPlacement);
                }
            }
        };
    }
}
