/*
 * Holds the single process-wide RewardedVideoManagerContract, built by init2 with the main
 * looper's thread and a handler on it. init2 must run before getInstance, which otherwise throws
 * IllegalStateException. Once an instance exists, later init2 calls return early and discard their
 * arguments, including a different wrapper or resolver.
 */
package prirodor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvalor.sdk.adskit.AdsKitWrapper;
import com.ralvalor.sdk.adskit.internal.consent.ConsentManager;
import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

public final class RewardedVideoManagerProvider {

    @Nullable
    private static RewardedVideoManagerContract instance;

    @NonNull
    public static RewardedVideoManagerContract getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Must call init(Context) before calling this method");
        }
        return instance;
    }

    public static void init2(
            @NonNull Context context,
            @Nullable AdsKitWrapper.RewardedVideoManagerWrapper rewardedVideoManagerWrapper,
            @NonNull ActivityCallbackRegistry activityCallbackRegistry,
            @NonNull ConsentManager consentManager,
            @Nullable PlacementResolver placementProvider) {
        // These checks run before the early return, so null arguments fail even after
        // initialization.
        Precondition.checkNotNull(context);
        Precondition.checkNotNull(activityCallbackRegistry);
        Precondition.checkNotNull(consentManager);
        if (instance != null) {
            return;
        }
        // The main thread and a handler on its looper let the manager tell when it is off the main
        // thread and repost events there.
        Looper mainLooper = Looper.getMainLooper();
        Thread mainThread = mainLooper.getThread();
        Handler mainHandler = new Handler(mainLooper);
        instance = new RewardedVideoManager(rewardedVideoManagerWrapper, activityCallbackRegistry, consentManager, placementProvider, mainThread, mainHandler);
    }
}
