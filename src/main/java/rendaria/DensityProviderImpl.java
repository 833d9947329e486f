/*
 * Derives the device density from a string resource whose value is a density qualifier, and caches
 * that string after the first read. The bucket is mapped from the cached qualifier, so both
 * getters read the resource only while the cache is still null.
 */
package rendaria;

import android.content.Context;

import com.ralvalor.android.sdk.dynamic_screen.R;

public final class DensityProviderImpl implements DensityProvider {
    private final Context context;
    private String cachedQualifier;

    public DensityProviderImpl(Context context) {
        Preconditions.checkNotNull(context);
        this.context = context;
    }

    private String readDensityQualifier() {
        return context.getString(R.string.dynamic_screen_density);
    }

    @Override
    public DensityBucket getDensityBucket() {
        String qualifier = getDensityQualifier();
        switch (qualifier) {
            case "mdpi":
                return DensityBucket.Mdpi;
            case "hdpi":
                return DensityBucket.Hdpi;
            case "xhdpi":
                return DensityBucket.Xhdpi;
            case "xxhdpi":
                return DensityBucket.Xxhdpi;
            case "xxxhdpi":
                return DensityBucket.Xxxhdpi;
        }

        // Any qualifier not listed above, for example "ldpi" or an empty string, falls through to
        // Default.
        return DensityBucket.Default;
    }

    @Override
    public String getDensityQualifier() {
        // Null means the resource has not been read yet.
        if (cachedQualifier != null) {
            return cachedQualifier;
        }
        cachedQualifier = readDensityQualifier();
        return cachedQualifier;
    }
}
