/*
 * Binds the single app:ds_target attribute of the hide password action view, turning its value
 * into a resource id with the view's Context.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenHidePasswordActionView;

public final class HidePasswordActionViewBinder implements AttributeBinder<DynamicScreenHidePasswordActionView> {
    @Override // rendaria.AttributeBinder
    public boolean accepts(View view) {
        return view instanceof DynamicScreenHidePasswordActionView;
    }

    @Override // rendaria.AttributeBinder
    public boolean setAttribute(DynamicScreenHidePasswordActionView target, String name, String value) {
        Context context = target.getContext();
        // Any name other than app:ds_target returns false and leaves the view unchanged.
        if (!name.equals("app:ds_target")) {
            return false;
        }
        target.setTargetResId(AttributeValueParser.parseResId(context, value));
        return true;
    }
}
