package com.ralvalor.sdk.basekit.store_distribution;

/**
 * {@link StoreDistribution} represents different available kind of distribution.
 */
public enum StoreDistribution {
    /**
     * Google play distribution.
     */
    GOOGLE,
    /**
     * Huawei store distribution.
     */
    HUAWEI
}
