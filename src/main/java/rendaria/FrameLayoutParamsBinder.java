/*
 * Applies layout attributes to FrameLayout.LayoutParams. Only layout gravity is supported, parsed
 * from its string value.
 */
package rendaria;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class FrameLayoutParamsBinder implements LayoutParamsAdapter {
    @Override // rendaria.LayoutParamsAdapter
    public boolean canHandle(ViewGroup.LayoutParams layoutParams) {
        return layoutParams instanceof FrameLayout.LayoutParams;
    }

    @Override // rendaria.LayoutParamsAdapter
    public boolean applyAttribute(Context context, ViewGroup.LayoutParams layoutParams, String attribute, String value) {
        // The cast comes before the name check, so it relies on canHandle having returned true for
        // these params.
        FrameLayout.LayoutParams target = (FrameLayout.LayoutParams) layoutParams;
        if (!attribute.equals("android:layout_gravity")) {
            // Any other attribute name is reported as not handled.
            return false;
        }
        target.gravity = AttributeValueParser.parseGravity(value);
        return true;
    }
}
