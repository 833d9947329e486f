/*
 * Binds a login action view's email, password and target attributes. All three are parsed as
 * resource ids through the view's context, not taken as literal text.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenLoginActionView;

public final class LoginActionAttributeHandler implements AttributeBinder<DynamicScreenLoginActionView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof DynamicScreenLoginActionView;
    }

    @Override
    public boolean setAttribute(DynamicScreenLoginActionView view, String name, String value) {
        Context ctx = view.getContext();
        switch (name) {
            case "app:ds_loginActionEmail": {
                view.setEmail(AttributeValueParser.parseResourceId(ctx, value));
                return true;
            }
            case "app:ds_loginActionPassword": {
                view.setPassword(AttributeValueParser.parseResourceId(ctx, value));
                return true;
            }
            case "app:ds_target": {
                view.setTargetResId(AttributeValueParser.parseResourceId(ctx, value));
                return true;
            }
        }
        return false;
    }
}
