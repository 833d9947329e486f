/*
 * Binds the single app:ds_target attribute of the return-to-app action view, turning its value
 * into a resource id with the view's Context.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenReturnToAppActionView;

public final class ReturnToAppActionViewBinder implements AttributeBinder<DynamicScreenReturnToAppActionView> {
    @Override // rendaria.AttributeBinder
    public boolean accepts(View view) {
        return view instanceof DynamicScreenReturnToAppActionView;
    }

    @Override // rendaria.AttributeBinder
    public boolean setAttribute(DynamicScreenReturnToAppActionView target, String name, String value) {
        Context context = target.getContext();
        // Any other name returns false and leaves the view unchanged.
        if (!name.equals("app:ds_target")) {
            return false;
        }
        target.setTargetResId(AttributeValueParser.parseResId(context, value));
        return true;
    }
}
