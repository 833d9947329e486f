/*
 * Resolves bare view tag names against the android.widget and android.webkit packages before
 * falling back to BaseLayoutInflater's own lookup. cloneWithContext keeps this behavior when a new
 * Context is used.
 */
package rendaria;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class PlatformLayoutInflater extends BaseLayoutInflater {
    private static final String[] viewPackagePrefixes = {"android.widget.", "android.webkit."};

    public PlatformLayoutInflater(Context context) {
        super(context);
    }

    public PlatformLayoutInflater(BaseLayoutInflater original, Context context) {
        super(original, context);
    }

    @Override // rendaria.BaseLayoutInflater
    public View createViewByName(String name, AttributeSet attrs) {
        // Prefixes are tried in array order. A null result or a ClassNotFoundException moves on to
        // the next prefix.
        for (String prefix : viewPackagePrefixes) {
            try {
                View createView = createViewWithPrefix(name, prefix, attrs);
                if (createView != null) {
                    return createView;
                }
            } catch (ClassNotFoundException unused) {
            }
        }
        // Reached when neither prefix produced a view.
        return super.createViewByName(name, attrs);
    }

    @Override // rendaria.BaseLayoutInflater
    public BaseLayoutInflater cloneWithContext(Context newContext) {
        return new PlatformLayoutInflater(this, newContext);
    }
}
