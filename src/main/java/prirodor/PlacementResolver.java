/*
 * Two-way placement lookup with a count and a timeout in seconds, which RewardedVideoConfig
 * provides.
 */
package prirodor;

import androidx.annotation.NonNull;

/**
 * The rewarded video configuration as the manager reads it.
 */
public interface PlacementResolver {

    @NonNull
    String getMediationPlacement(@NonNull String metaPlacement);

    @NonNull
    String getMetaPlacement(@NonNull String mediationPlacement);

    int getCount();

    int getTimeoutSeconds();
}
