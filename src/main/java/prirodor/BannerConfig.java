/*
 * Banner placements only: the meta-to-mediation placement map, with nothing added to the base
 * configuration.
 */
package prirodor;

import androidx.annotation.NonNull;

import java.util.Map;

public class BannerConfig extends MediationConfiguration {

    public BannerConfig(@NonNull Map<String, String> placements) {
        super(placements);
    }
}
