/*
 * Native ad placements, reached through a public constructor over MediationConfiguration's
 * package-private one.
 */
package prirodor;

import androidx.annotation.NonNull;

import java.util.Map;

public class NativeAdsConfig extends MediationConfiguration {

    public NativeAdsConfig(@NonNull Map<String, String> placements) {
        super(placements);
    }
}
