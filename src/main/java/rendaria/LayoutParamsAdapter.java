/*
 * Applies a named layout attribute to layout params of a type the adapter accepts through
 * canHandle, and shares attribute-name constants.
 */
package rendaria;

import android.content.Context;
import android.view.ViewGroup;

public interface LayoutParamsAdapter<T extends ViewGroup.LayoutParams> {

    /**
     * Interface fields are implicitly public static final.
     */
    String layoutWidthKey = "android:layout_width";
    String layoutHeightKey = "android:layout_height";
    String layoutWeightKey = "android:layout_weight";
    String layoutGravityKey = "android:layout_gravity";

    boolean canHandle(ViewGroup.LayoutParams params);

    boolean applyAttribute(Context context, T params, String attr, String value);
}
