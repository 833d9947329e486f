/*
 * Applies named attribute values from a dynamic screen definition to a buy action view. accepts
 * tells the caller whether a view is of that type. setAttribute then converts the string value
 * with AttributeValueParser, using the view's own context, and reports whether the name was one of
 * the three it knows.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenBuyActionView;

public final class BuyActionViewAttributeHandler implements AttributeBinder<DynamicScreenBuyActionView> {

    @Override // rendaria.AttributeBinder
    public boolean accepts(View view) {
        return view instanceof DynamicScreenBuyActionView;
    }

    @Override // rendaria.AttributeBinder
    public boolean setAttribute(DynamicScreenBuyActionView dynamicScreenBuyActionView, String name, String value) {
        Context context = dynamicScreenBuyActionView.getContext();
        // A null name fails here with a NullPointerException before the switch is reached.
        name.getClass();
        switch (name) {
            case "app:ds_buyActionConsumeDirectly":
                dynamicScreenBuyActionView.setConsumeDirectly(AttributeValueParser.parseBoolean(context, value));
                return true;
            case "app:ds_target":
                dynamicScreenBuyActionView.setTargetResId(AttributeValueParser.resolveId(context, value));
                return true;
            case "app:ds_buyActionSku":
                dynamicScreenBuyActionView.setSku(AttributeValueParser.parseString(context, value));
                return true;
            default:
                return false;
        }
    }
}
