/*
 * Reads the smallest width string from a string resource once, then returns the cached value on
 * later calls.
 */
package rendaria;

import android.content.Context;

import com.ralvalor.android.sdk.dynamic_screen.R;

public final class ResourceSmallestWidthProvider implements SmallestWidthProvider {
    private final Context context;
    private String cachedSmallestWidth;

    public ResourceSmallestWidthProvider(Context context) {
        Preconditions.checkNotNull(context);
        this.context = context;
    }

    private String loadSmallestWidth() {
        return this.context.getString(R.string.dynamic_screen_smallest_width);
    }

    @Override // rendaria.SmallestWidthProvider
    public String getSmallestWidth() {
        // Null means the value is not loaded yet. The resource is read on the first call and the
        // stored string is reused afterwards.
        if (this.cachedSmallestWidth == null) {
            this.cachedSmallestWidth = loadSmallestWidth();
        }
        return this.cachedSmallestWidth;
    }
}
