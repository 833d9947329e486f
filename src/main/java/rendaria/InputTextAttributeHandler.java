/*
 * Binds attributes on an input-text action view. These are the minimum and maximum lengths as
 * ints, their error messages as parsed strings, an input id kept as the raw value, and a target
 * resolved to a resource id. Each value is parsed with the view's context.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenInputTextActionView;

public final class InputTextAttributeHandler implements AttributeBinder<DynamicScreenInputTextActionView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof DynamicScreenInputTextActionView;
    }

    @Override
    public boolean setAttribute(DynamicScreenInputTextActionView view, String name, String value) {
        Context ctx = view.getContext();
        switch (name) {
            case "app:ds_inputTextMinError": {
                view.setInputTextMinError(AttributeValueParser.parseString(ctx, value));
                return true;
            }
            case "app:ds_inputTextMinLength": {
                view.setInputTextMinLength(AttributeValueParser.parseInt(ctx, value));
                return true;
            }

            case "app:ds_inputTextMaxError": {
                view.setInputTextMaxError(AttributeValueParser.parseString(ctx, value));
                return true;
            }
            case "app:ds_inputTextMaxLength": {
                view.setInputTextMaxLength(AttributeValueParser.parseInt(ctx, value));
                return true;
            }
            case "app:ds_inputTextId": {
                // Passed through verbatim, unlike the error messages, which go through
                // AttributeValueParser.parseString.
                view.setInputTextId(value);
                return true;
            }
            case "app:ds_target": {
                // The same ds_target name appears in the login and seek-bar handlers and resolves
                // to a resource id the same way.
                view.setTargetResId(AttributeValueParser.parseResourceId(ctx, value));
                return true;
            }
        }
        return false;
    }
}
