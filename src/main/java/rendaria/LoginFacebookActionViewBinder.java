/*
 * Applies dynamic-screen XML attributes to views that are DynamicScreenLoginFacebookActionView
 * instances, using the view's own context to resolve values.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenLoginFacebookActionView;

public final class LoginFacebookActionViewBinder implements AttributeBinder<DynamicScreenLoginFacebookActionView> {
    
    @Override
    public boolean accepts(View view) {
        return view instanceof DynamicScreenLoginFacebookActionView;
    }
    
    @Override
    public boolean setAttribute(DynamicScreenLoginFacebookActionView view, String local, String value) {
        Context context = view.getContext();
        // Only "app:ds_target" is handled, resolved to a resource id; every other name returns
        // false.
        if (local.equals("app:ds_target")) {
            view.setTargetResId(AttributeValueParser.resolveResourceId(context, value));
            return true;
        }
        return false;
    }
    
}
