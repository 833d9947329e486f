/*
 * Keeps a single InterstitialManager for the whole process, built once by init and then returned
 * by getInstance. The first init call builds it from the given wrapper, callback registry and
 * optional config, plus the main looper's thread and a Handler on that looper. Any later init is
 * ignored even if its arguments differ. getInstance throws until init has run, so init must come
 * first.
 */
package prirodor;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvalor.sdk.adskit.AdsKitWrapper;
import com.ralvalor.sdk.adskit.internal.consent.ConsentManager;
import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

/**
 * Holds the process-wide interstitial manager. init must run before getInstance.
 */
public final class InterstitialManagerFactory {

    @Nullable
    private static InterstitialManager instance;

    /**
     * Only the first init takes effect.
     */
    public static void init(
            @NonNull Application application,
            @NonNull AdsKitWrapper.InterstitialManagerWrapper interstitialManagerWrapper,
            @NonNull ActivityCallbackRegistry activityCallbackRegistry,
            @NonNull ConsentManager consentManager,
            @Nullable InterstitialConfig interstitialConfig) {
        Precondition.checkNotNull(application);
        Precondition.checkNotNull(activityCallbackRegistry);
        Precondition.checkNotNull(consentManager);
        // The null checks run before this test, so a repeated init still fails on a null
        // application, registry or consent manager, even though its arguments are otherwise
        // ignored.
        if (instance != null) {
            return;
        }
        // The main looper's thread and a handler on it are passed whatever thread init is called
        // from.
        Looper mainLooper = Looper.getMainLooper();
        instance = new InterstitialManager(interstitialManagerWrapper, activityCallbackRegistry, interstitialConfig, mainLooper.getThread(), new Handler(mainLooper));
    }

    @NonNull
    public static InterstitialManager getInstance() {
        // Reached when getInstance is called before any init; nothing is built lazily here.
        if (instance == null) {
            throw new IllegalStateException("Must call init(Context) before calling this method");
        }
        return instance;
    }
}
