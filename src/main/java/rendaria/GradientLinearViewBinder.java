/*
 * Binds three custom attributes onto the gradient linear view: start color, end color and
 * orientation. Any other name returns false.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenGradientLinearView;

public final class GradientLinearViewBinder implements AttributeBinder<DynamicScreenGradientLinearView> {
    @Override // rendaria.AttributeBinder
    public boolean accepts(View view) {
        return view instanceof DynamicScreenGradientLinearView;
    }

    @Override // rendaria.AttributeBinder
    public boolean setAttribute(DynamicScreenGradientLinearView target, String name, String value) {
        Context context = target.getContext();
        switch (name) {
            case "app:ds_gradientLinearViewEndColor":
                // Both colors are parsed with parseColor using the view's own Context.
                target.setEndColor(AttributeValueParser.parseColor(context, value));
                return true;
            case "app:ds_gradientLinearViewOrientation":
                // Orientation is handed over as the raw string with no parsing.
                target.setOrientation(value);
                return true;
            case "app:ds_gradientLinearViewStartColor":
                target.setStartColor(AttributeValueParser.parseColor(context, value));
                return true;
            default:
                return false;
        }
    }
}
