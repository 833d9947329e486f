/*
 * A static holder for a single BannerManager. The first init creates it from the wrapper and the
 * configuration. Later calls return early and keep the first instance. getInstance throws until
 * init has run.
 */
package prirodor;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvalor.sdk.adskit.AdsKitWrapper;
import com.ralvalor.sdk.adskit.internal.consent.ConsentManager;
import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

/**
 * Holds the process-wide banner manager. init must run before getInstance.
 */
public final class BannerManagerFactory {

    @Nullable
    private static BannerProvider instance;

    /**
     * Only the first init takes effect.
     */
    public static void init(
            @NonNull Application application,
            @NonNull ConsentManager consentManager,
            @NonNull AdsKitWrapper.BannerManagerWrapper bannerManagerWrapper,
            @Nullable BannerConfig bannerConfig) {
        Precondition.checkNotNull(application);
        Precondition.checkNotNull(consentManager);
        // A second init with other arguments is ignored, not applied.
        if (instance != null) {
            return;
        }
        instance = new BannerManager(bannerManagerWrapper, bannerConfig);
    }

    @NonNull
    public static BannerProvider getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Must call init(Context) before calling this method");
        }
        return instance;
    }
}
