/*
 * Applies dynamic-screen XML attributes to click-action views, accepting only
 * DynamicScreenClickActionView instances and resolving values through AttributeValueParser with
 * the view's own context.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenClickActionView;

public final class ClickActionViewBinder implements AttributeBinder<DynamicScreenClickActionView> {
    
    @Override
    public boolean accepts(View view) {
        return view instanceof DynamicScreenClickActionView;
    }
    
    @Override
    public boolean setAttribute(DynamicScreenClickActionView view, String local, String value) {
        Context context = view.getContext();
        // Only "app:ds_target" (resolved to a resource id) and "app:ds_clickActionEventPayload"
        // (resolved to a string) are handled; any other name returns false, reporting it as not
        // handled.
        switch (local) {
            case "app:ds_target":
                view.setTargetResId(AttributeValueParser.resolveResourceId(context, value));
                return true;
            case "app:ds_clickActionEventPayload":
                view.setEventPayload(AttributeValueParser.resolveString(context, value));
                return true;
        }
        return false;
    }
    
}
