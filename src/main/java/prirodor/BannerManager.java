/*
 * Turns meta placements into mediation placements through the banner configuration, creates banner
 * containers through the wrapper, and fans banner events out to registered listeners. The listener
 * list is shared state: add and remove change it, and onBannerEvent reads it. Without a
 * configuration, banners can still be created for a known mediation placement, but
 * toMediationPlacement throws.
 */
package prirodor;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvalor.sdk.adskit.AdsKitWrapper;
import com.ralvalor.sdk.adskit.banner.BannerEvent;
import com.ralvalor.sdk.adskit.banner.BannerListener;
import com.ralvalor.sdk.adskit.internal.banner.Banner;
import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

import java.util.ArrayList;
import java.util.List;

/**
 * Banners over the mediation's banner wrapper, with the placements of the banner configuration.
 */
class BannerManager implements BannerProvider {

    @NonNull
    private final AdsKitWrapper.BannerManagerWrapper bannerManagerWrapper;
    @Nullable
    private final BannerConfig bannerConfig;
    @NonNull
    private final List<BannerListener> listeners = new ArrayList<>();

    BannerManager(@NonNull AdsKitWrapper.BannerManagerWrapper bannerManagerWrapper, @Nullable BannerConfig bannerConfig) {
        Precondition.checkNotNull(bannerManagerWrapper);
        this.bannerManagerWrapper = bannerManagerWrapper;
        this.bannerConfig = bannerConfig;
    }

    @NonNull
    @Override
    public Banner createBanner(@NonNull Context context, @NonNull String mediationPlacement, @NonNull String metaPlacement, int bannerGravityVertical) {
        // The false argument goes to the wrapper unchanged for every banner this manager creates.
        return bannerManagerWrapper.createBannerContainerView(context, mediationPlacement, metaPlacement, false, bannerGravityVertical);
    }

    @NonNull
    @Override
    public String toMediationPlacement(@NonNull String metaPlacement) {
        if (bannerConfig == null) {
            // A null configuration means banners were never set up, so the lookup fails loudly
            // instead of returning a placement.
            throw new IllegalStateException("You can't use banner ad because there is no configuration for this kind of ad.");
        }
        return bannerConfig.getMediationPlacement(metaPlacement);
    }

    @Override
    public void onBannerEvent(@NonNull BannerEvent bannerEvent) {
        Log.d("AdsKit", "Banner. " + bannerEvent);
        // Iterates a copy, so a listener that adds or removes listeners during the event does not
        // break the loop.
        for (BannerListener listener : new ArrayList<>(listeners)) {
            listener.onBannerEventReceived(bannerEvent);
        }
    }

    @Override
    public void addBannerListener(@NonNull BannerListener listener) {
        Precondition.checkNotNull(listener);
        // Adding the same listener twice keeps a single entry, so each event reaches it once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeBannerListener(@NonNull BannerListener listener) {
        // Removing a listener that was never added does nothing.
        listeners.remove(listener);
    }

    @Override
    public int getBannerHeightPx(@NonNull Activity activity) {
        return bannerManagerWrapper.getBannerHeightPx(activity);
    }
}
