/*
 * Callback contract for ad lifecycle events from the MAX mediation SDK, each tagged with an ad
 * format and a mediation placement. It covers a plain load success, a load success paired with
 * impression revenue data, a load failure and a display. Only onAdLoadFailed and onAdDisplayed
 * declare JSONException, so their callers must handle it.
 */
package dalnonix;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionDataMediationMax;

import org.json.JSONException;

public interface MaxAdEventListener {

    /**
     * The three ad formats that every callback uses to tell events apart.
     */
    enum AdFormat {
        BANNER,
        INTERSTITIAL,
        REWARDED
    }

    void onAdLoaded(@NonNull AdFormat format,
                    @NonNull String mediationPlacement,
                    @NonNull MaxAd maxAd);

    /**
     * The revenue data may be null, so implementations must accept a load reported without it.
     */
    void onAdLoadedWithRevenue(@NonNull AdFormat format,
                               @NonNull String mediationPlacement,
                               @NonNull MaxAd maxAd,
                               @Nullable ILRDEventImpressionDataMediationMax ILRDEventImpressionDataMediationMax);

    void onAdLoadFailed(@NonNull AdFormat format,
                        @NonNull String mediationPlacement,
                        @NonNull MaxError maxError) throws JSONException;

    void onAdDisplayed(@NonNull AdFormat format,
                       @NonNull String mediationPlacement,
                       @NonNull MaxAd maxAd) throws JSONException;
}
