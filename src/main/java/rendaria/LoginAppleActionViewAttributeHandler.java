/*
 * Binds one attribute, app:ds_target, to an Apple login action view by resolving the value to a
 * resource id with the view's context. accepts gates by view type, and every other name returns
 * false.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenLoginAppleActionView;

public final class LoginAppleActionViewAttributeHandler implements AttributeBinder<DynamicScreenLoginAppleActionView> {

    @Override // rendaria.AttributeBinder
    public boolean accepts(View view) {
        return view instanceof DynamicScreenLoginAppleActionView;
    }

    @Override // rendaria.AttributeBinder
    public boolean setAttribute(DynamicScreenLoginAppleActionView dynamicScreenLoginAppleActionView, String name, String value) {
        Context context = dynamicScreenLoginAppleActionView.getContext();
        // A null name throws NullPointerException before the comparison.
        name.getClass();
        if (!name.equals("app:ds_target")) {
            return false;
        }
        dynamicScreenLoginAppleActionView.setTargetResId(AttributeValueParser.resolveId(context, value));
        return true;
    }
}
