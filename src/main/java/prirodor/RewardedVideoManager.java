/*
 * Coordinates rewarded video ads by translating between the app's meta placements and mediation
 * placements. Loading and showing are delegated to an AdsKit wrapper, and wrapper callbacks become
 * RewardedVideoEvents for the registered listeners. The manager works only when a
 * PlacementResolver was supplied; without one, queries return false or 0 and no callbacks are
 * registered. In-flight loads are tracked per mediation placement with their start time. An entry
 * is cleared when the wrapper reports success or failure, or dropped as stale once a new load is
 * attempted more than 60 seconds later.
 */
package prirodor;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvalor.sdk.adskit.AdsKit;
import com.ralvalor.sdk.adskit.AdsKitWrapper;
import com.ralvalor.sdk.adskit.internal.consent.ConsentManager;
import com.ralvalor.sdk.adskit.internal.precondition.Precondition;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEvent;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEventLayerAdMediation;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEventLayerSdk;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class RewardedVideoManager implements RewardedVideoManagerContract {

    /**
     * A pending load older than this (60000 ms) is treated as stale by expireStaleLoad, which lets
     * a new load replace it.
     */
    private static final long LOAD_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(60);

    /**
     * Null makes the whole manager unavailable; when present, it maps meta placements to mediation
     * placements and back.
     */
    @Nullable
    private final PlacementResolver placementResolver;
    /**
     * Maps each mediation placement to the time its load started; a present key blocks another
     * loadRewardedVideo for that placement until it is removed.
     */
    @NonNull
    private final Map<String, LoadTimestamp> pendingLoads;
    /**
     * Kept in registration order; addListener skips duplicates.
     */
    @NonNull
    private final List<RewardedVideoListener> listeners;
    /**
     * Compared with the calling thread to decide whether dispatchEvent can deliver at once or must
     * post to mainHandler.
     */
    @NonNull
    private final Thread mainThread;
    /**
     * Receives the dispatches reposted from other threads.
     */
    @NonNull
    private final Handler mainHandler;
    @Nullable
    private final AdsKitWrapper.RewardedVideoManagerWrapper rewardedVideoManagerWrapper;
    @NonNull
    private final ConsentManager consentManager;

    /**
     * The wrapper and resolver may be null; the other four dependencies are passed to
     * Precondition.checkNotNull before any field is set.
     */
    RewardedVideoManager(
            @Nullable AdsKitWrapper.RewardedVideoManagerWrapper rewardedVideoManagerWrapper,
            @NonNull ActivityCallbackRegistry activityCallbackRegistry,
            @NonNull ConsentManager consentManager,
            @Nullable PlacementResolver placementProvider,
            @NonNull Thread mainThread,
            @NonNull Handler mainHandler) {
        Precondition.checkNotNull(activityCallbackRegistry);
        Precondition.checkNotNull(consentManager);
        Precondition.checkNotNull(mainThread);
        Precondition.checkNotNull(mainHandler);
        this.pendingLoads = new HashMap<>();
        this.rewardedVideoManagerWrapper = rewardedVideoManagerWrapper;
        this.placementResolver = placementProvider;
        this.consentManager = consentManager;
        this.listeners = new ArrayList<>();
        this.mainThread = mainThread;
        this.mainHandler = mainHandler;
        // Activity and wrapper callbacks are hooked up only when a resolver exists, so an
        // unavailable manager never receives them.
        if (isAvailable()) {
            registerActivityCallbacks(activityCallbackRegistry);
        }
    }

    private boolean isAvailable() {
        return placementResolver != null;
    }

    /**
     * Translates the meta placement to its mediation placement and asks the wrapper whether an ad
     * is ready there; false when unavailable.
     */
    @Override
    public boolean hasRewardedVideo(@NonNull String metaPlacement) {
        if (!isAvailable()) {
            return false;
        }
        String mediationPlacement = placementResolver.getMediationPlacement(metaPlacement);
        return rewardedVideoManagerWrapper.hasRewardedVideo(mediationPlacement);
    }

    /**
     * Delegates to the resolver's count; 0 when unavailable.
     */
    @Override
    public int getRewardedVideoCount() {
        if (!isAvailable()) {
            return 0;
        }
        return placementResolver.getCount();
    }

    /**
     * Reports the resolver's configured timeout, which is separate from the fixed 60-second
     * LOAD_TIMEOUT_MS used for stale loads.
     */
    @Override
    public int getTimeoutSeconds() {
        if (!isAvailable()) {
            return 0;
        }
        return placementResolver.getTimeoutSeconds();
    }

    /**
     * Refuses when unavailable, when an ad is already ready, or when a recent load is still
     * pending. Otherwise it records the start time, emits AD_MEDIATION_LOAD, starts the wrapper
     * load and returns the wrapper's result.
     */
    @Override
    public boolean loadRewardedVideo(@NonNull String metaPlacement) {
        if (!isAvailable()) {
            Log.e("RewardedVideoManager", "loadRewardedVideo failed for metaPlacement: " + metaPlacement + ". !isRewardedVideoAvailable(), check your init of AdsKit");
            return false;
        }
        String mediationPlacement = placementResolver.getMediationPlacement(metaPlacement);
        if (hasRewardedVideo(metaPlacement)) {
            Log.e("RewardedVideoManager", "loadRewardedVideo failed for metaPlacement: " + metaPlacement + ". Reward already loaded");
            return false;
        }
        // Expiring first lets a stuck load be replaced instead of blocking the placement; for
        // example, a load started 61000 ms ago is removed and reported as AD_SDK_FORCE_RELOAD, so
        // the check below passes.
        expireStaleLoad(mediationPlacement);
        if (pendingLoads.containsKey(mediationPlacement)) {
            Log.e("RewardedVideoManager", "loadRewardedVideo failed for metaPlacement: " + metaPlacement + ". Reward already loading");
            return false;
        }
        // Consent is read at request time and handed to the wrapper with this load.
        boolean hasUserConsent = consentManager.getStatus();
        // The entry is written before the event and the wrapper call; only wrapper callbacks or a
        // later expiry remove it.
        pendingLoads.put(mediationPlacement, new LoadTimestamp(System.currentTimeMillis()));
        dispatchEvent(new RewardedVideoEventLayerAdMediation(RewardedVideoEvent.AD_MEDIATION_LOAD, metaPlacement, AdsKit.getMediation().getMediationId(), mediationPlacement));
        boolean result = rewardedVideoManagerWrapper.loadRewardedVideo(mediationPlacement, metaPlacement, hasUserConsent);
        if (!result) {
            Log.e("RewardedVideoManager", "loadRewardedVideo failed for metaPlacement: " + metaPlacement + ". rewardedVideoManagerWrapper.loadRewardedVideo failed");
        }
        return result;
    }

    /**
     * Emits AD_MEDIATION_TRY_TO_DISPLAY before asking the wrapper to show, and AD_SDK_SHOW only if
     * the wrapper accepted; readiness and pendingLoads are not checked here.
     */
    @Override
    public boolean showRewardedVideo(@NonNull String metaPlacement) {
        if (!isAvailable()) {
            Log.e("RewardedVideoManager", "loadRewardedVideo failed for metaPlacement: " + metaPlacement + ". !isRewardedVideoAvailable(), check your init of AdsKit");
            return false;
        }
        // The wrapper is addressed by the mediation placement, with the meta placement passed
        // along.
        String mediationPlacement = placementResolver.getMediationPlacement(metaPlacement);
        dispatchEvent(new RewardedVideoEventLayerAdMediation(RewardedVideoEvent.AD_MEDIATION_TRY_TO_DISPLAY, metaPlacement, AdsKit.getMediation().getMediationId(), mediationPlacement));
        boolean result = rewardedVideoManagerWrapper.showRewardedVideo(mediationPlacement, metaPlacement);
        if (result) {
            notifyShowRequested(metaPlacement);
        } else {
            Log.e("RewardedVideoManager", "showRewardedVideo failed for metaPlacement: " + metaPlacement + ". rewardedVideoManagerWrapper.showRewardedVideo failed");
        }
        return result;
    }

    /**
     * Null listeners are rejected, and a listener already present is not added again, so it
     * receives each event once.
     */
    @Override
    public void addListener(@NonNull RewardedVideoListener listener) {
        Precondition.checkNotNull(listener);
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removing a listener that is not registered changes nothing.
     */
    @Override
    public void removeListener(@NonNull RewardedVideoListener listener) {
        listeners.remove(listener);
    }

    // Listeners are always notified on the main thread.
    @Override
    public void dispatchEvent(@NonNull final RewardedVideoEvent event) {
        // Off the main thread, the same event is reposted and this method runs again on the main
        // thread, where this check passes.
        if (Thread.currentThread() != mainThread) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchEvent(event);
                }
            });
            // Returning here keeps the event from also being delivered on the calling thread.
            return;
        }
        // The list is copied, so a listener that adds or removes listeners during delivery
        // does not change the list being iterated.
        for (RewardedVideoListener listener : new ArrayList<>(listeners)) {
            listener.onRewardedVideoEventReceived(event);
        }
    }

    /**
     * Called only from the constructor when a resolver exists; it forwards activity lifecycle to
     * the wrapper and installs the listener for the wrapper's ad callbacks.
     */
    private void registerActivityCallbacks(@NonNull ActivityCallbackRegistry activityCallbackRegistry) {
        activityCallbackRegistry.register(createActivityCallbacks());
        rewardedVideoManagerWrapper.setListener(createWrapperListener());
    }

    @NonNull
    private ActivityCallbackRegistry.ActivityCallbacks createActivityCallbacks() {
        // Forwards each activity creation and destruction to the wrapper.
        return new ActivityCallbackRegistry.ActivityCallbacks() {

            @Override
            public void onActivityCreated(@NonNull Activity activity) {
                if (isAvailable()) {
                    rewardedVideoManagerWrapper.onActivityCreated(activity);
                }
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                if (isAvailable()) {
                    rewardedVideoManagerWrapper.onActivityDestroyed(activity);
                }
            }
        };
    }

    /**
     * Turns each wrapper callback into a listener event, and clears the pending load on load
     * success or failure so a later loadRewardedVideo can proceed.
     */
    @NonNull
    private AdsKitWrapper.RewardedVideoManagerWrapper.Listener createWrapperListener() {
        return new AdsKitWrapper.RewardedVideoManagerWrapper.Listener() {
            @Override
            public void onRewardedVideoCompleted(@NonNull Set<String> completedMediationPlacements) {
                // One completion callback may cover several placements; each gets its own
                // AD_SDK_COMPLETED event.
                for (String completedMediationPlacement : completedMediationPlacements) {
                    notifyRewardCompleted(completedMediationPlacement);
                }
            }

            @Override
            public void onRewardedVideoLoadSuccess(@NonNull String rewardedVideoMetaPlacement) {
                // Removed before notifying, so a listener that reloads from this event on the main
                // thread is not refused as still loading.
                pendingLoads.remove(rewardedVideoMetaPlacement);
                notifyLoadSucceeded(rewardedVideoMetaPlacement);
            }

            @Override
            public void onRewardedVideoLoadFailure(@NonNull String rewardedVideoMetaPlacement, int errorCode) {
                // Cleared before notifying for the same reason as on success, so a retry started
                // by a listener is accepted.
                pendingLoads.remove(rewardedVideoMetaPlacement);
                notifyLoadFailed(rewardedVideoMetaPlacement);
            }

            @Override
            public void onRewardedVideoStarted(@NonNull String rewardedVideoMetaPlacement) {
                notifyShowStarted(rewardedVideoMetaPlacement);
            }
        };
    }

    /**
     * Maps the mediation placement back to its meta placement and emits AD_SDK_FORCE_RELOAD,
     * telling listeners the stale load was dropped.
     */
    private void notifyExpired(@NonNull String adMediationPlacement) {
        String metaPlacement = placementResolver.getMetaPlacement(adMediationPlacement);
        dispatchEvent(new RewardedVideoEventLayerSdk(RewardedVideoEvent.AD_SDK_FORCE_RELOAD, metaPlacement));
    }

    /**
     * Mediation-layer events carry both placements plus the current mediation id, while SDK-layer
     * events carry only the meta placement.
     */
    private void notifyLoadSucceeded(@NonNull String adMediationPlacement) {
        String metaPlacement = placementResolver.getMetaPlacement(adMediationPlacement);
        dispatchEvent(new RewardedVideoEventLayerAdMediation(RewardedVideoEvent.AD_MEDIATION_LOAD_SUCCESS, metaPlacement, AdsKit.getMediation().getMediationId(), adMediationPlacement));
    }

    private void notifyLoadFailed(@NonNull String adMediationPlacement) {
        String metaPlacement = placementResolver.getMetaPlacement(adMediationPlacement);
        dispatchEvent(new RewardedVideoEventLayerAdMediation(RewardedVideoEvent.AD_MEDIATION_LOAD_FAIL, metaPlacement, AdsKit.getMediation().getMediationId(), adMediationPlacement));
    }

    private void notifyShowStarted(@NonNull String adMediationPlacement) {
        String metaPlacement = placementResolver.getMetaPlacement(adMediationPlacement);
        dispatchEvent(new RewardedVideoEventLayerAdMediation(RewardedVideoEvent.AD_MEDIATION_STARTED, metaPlacement, AdsKit.getMediation().getMediationId(), adMediationPlacement));
    }

    /**
     * Takes the meta placement directly because showRewardedVideo already has it, so no resolver
     * lookup is needed.
     */
    private void notifyShowRequested(@NonNull String metaPlacement) {
        dispatchEvent(new RewardedVideoEventLayerSdk(RewardedVideoEvent.AD_SDK_SHOW, metaPlacement));
    }

    /**
     * Each completed mediation placement is mapped back so listeners see the meta placement they
     * asked for.
     */
    private void notifyRewardCompleted(@NonNull String adMediationPlacement) {
        String metaPlacement = placementResolver.getMetaPlacement(adMediationPlacement);
        dispatchEvent(new RewardedVideoEventLayerSdk(RewardedVideoEvent.AD_SDK_COMPLETED, metaPlacement));
    }

    // Drops a pending load older than LOAD_TIMEOUT_MS and reports it as expired.
    private void expireStaleLoad(@NonNull String mediationPlacement) {
        LoadTimestamp loadTimestamp = pendingLoads.get(mediationPlacement);
        if (loadTimestamp == null) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Strictly greater: a load exactly 60000 ms old stays pending, while one 60001 ms old
        // expires.
        if (currentTimeMillis - loadTimestamp.timestampMillis > LOAD_TIMEOUT_MS) {
            notifyExpired(mediationPlacement);
            pendingLoads.remove(mediationPlacement);
        }
    }

    /**
     * Immutable holder for a load's wall-clock start time from System.currentTimeMillis.
     */
    private static class LoadTimestamp {
        private final long timestampMillis;

        private LoadTimestamp(long timestampMillis) {
            this.timestampMillis = timestampMillis;
        }
    }
}
