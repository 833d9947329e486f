// Stand-in for the AppLovin MAX SDK's reward (com.applovin.mediation.MaxReward): the code only
// receives it with onUserRewarded.
package com.applovin.mediation;

/**
 * Empty here; the SDK's reward has getLabel and getAmount.
 */
public final class MaxReward {
}
