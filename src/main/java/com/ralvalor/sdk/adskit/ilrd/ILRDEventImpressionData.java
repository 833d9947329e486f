package com.ralvalor.sdk.adskit.ilrd;

/**
 * Base class of ILRD impression data; subclasses carry the data of a given mediation.
 */
public abstract class ILRDEventImpressionData {

    /**
     * Format the impression came from.
     */
    public enum AdType {
        BANNER, INTERSTITIAL, REWARDED
    }



}
