/*
 * Maps an app-chosen name for each placement to the identifier the mediation layer uses, and
 * answers lookups in both directions. The constructor copies the given map into insertion order,
 * so iteration, the reverse lookup and getPlacements all see entries in the caller's order. Both
 * lookups throw IllegalArgumentException instead of returning null when nothing matches.
 * Subclasses add only format-specific settings on top of this map.
 */
package prirodor;

import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The placements of one ad format: each meta placement (the app's name) maps to one mediation
 * placement (the ad unit id). The map's order is kept, so the first entry stays first.
 */
public class MediationConfiguration {

    @NonNull
    private final Map<String, String> placements;

    MediationConfiguration(@NonNull Map<String, String> placements) {
        Precondition.checkNotNull(placements);
        // The LinkedHashMap copy keeps the caller's order and means later changes to the caller's
        // map are not seen here. The unmodifiable wrapper makes getPlacements read-only.
        this.placements = Collections.unmodifiableMap(new LinkedHashMap<>(placements));
    }

    @NonNull
    public Map<String, String> getPlacements() {
        return placements;
    }

    /**
     * An unknown meta placement is a configuration error.
     */
    @NonNull
    public String getMediationPlacement(@NonNull String metaPlacement) {
        // A null from get is the only signal of an unknown key, so it becomes an exception here.
        String mediationPlacement = placements.get(metaPlacement);
        if (mediationPlacement == null) {
            throw new IllegalArgumentException("No mediation placement found for meta placement: " + metaPlacement + " Please verify your configuration.");
        }
        return mediationPlacement;
    }

    /**
     * The first meta placement mapped to this mediation placement.
     */
    @NonNull
    public String getMetaPlacement(@NonNull String mediationPlacement) {
        // The scan is linear and in insertion order, and values need not be unique: with {"home"
        // -> "u1", "shop" -> "u1"}, asking for "u1" gives "home".
        for (Map.Entry<String, String> entry : placements.entrySet()) {
            if (entry.getValue().equals(mediationPlacement)) {
                return entry.getKey();
            }
        }
        throw new IllegalArgumentException("No meta placement found for mediation placement: " + mediationPlacement + " Please verify your configuration.");
    }

    /**
     * Counts meta placements, so two names sharing one mediation placement count as two.
     */
    public int getCount() {
        return placements.size();
    }
}
