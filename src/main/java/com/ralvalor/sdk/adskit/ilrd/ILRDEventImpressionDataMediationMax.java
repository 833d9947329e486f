package com.ralvalor.sdk.adskit.ilrd;

import static com.ralvalor.sdk.adskit.internal.precondition.Precondition.checkNotNull;

import androidx.annotation.NonNull;

/**
 * Revenue data from the Max mediation, kept as received on the callback.
 */
public class ILRDEventImpressionDataMediationMax extends ILRDEventImpressionData {

    @NonNull
    private final AdType adType;

    @NonNull
    private final String revenuePrecision;

    /**
     * Stored unchanged; no range or unit check is applied.
     */
    private final double revenue;

    /**
     * @param adType            the adType of the impressionData.
     * @param revenuePrecision  original precision provided when received on the callback
     * @param revenue           original revenue provided when received on the callback
     */
    public ILRDEventImpressionDataMediationMax(@NonNull AdType adType, @NonNull String revenuePrecision, double revenue) {
        // adType and revenuePrecision must be non-null; revenue, a primitive, cannot be.
        checkNotNull(adType);
        checkNotNull(revenuePrecision);
        this.adType = adType;
        this.revenuePrecision = revenuePrecision;
        this.revenue = revenue;
    }

    @NonNull
    public AdType getAdType() {
        return adType;
    }

    public double getRevenue() {
        return revenue;
    }

    @NonNull
    public String getRevenuePrecision() {
        return revenuePrecision;
    }

    @NonNull
    @Override
    public String toString() {
        return "ILRDEventImpressionDataMediationAbMob{" +
                "adType=" + adType +
                ", revenuePrecision=" + revenuePrecision +
                ", revenue=" + revenue +
                '}';
    }
}
