/*
 * Sets layout gravity and weight on linear layout params and reports false for any other attribute
 * name.
 */
package rendaria;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public final class LinearLayoutParamsHandler implements LayoutParamsAdapter {
    @Override
    public boolean canHandle(ViewGroup.LayoutParams params) {
        return params instanceof LinearLayout.LayoutParams;
    }

    @Override
    public boolean applyAttribute(Context context, ViewGroup.LayoutParams layoutParams, String name, String value) {
        // The cast relies on canHandle having returned true for these params. Any other params
        // type would throw ClassCastException here.
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams)layoutParams;
        switch (name) {
            case "android:layout_gravity":
                // Width and height are not handled here; LayoutSizeAttributeHandler covers those
                // for any kind of params.
                linearLayoutParams.gravity = AttributeValueParser.parseGravity(value);
                break;
            case "android:layout_weight":
                linearLayoutParams.weight = AttributeValueParser.parseFloat(value);
                break;
            default:
                return false;
        }

        return true;
    }
}
