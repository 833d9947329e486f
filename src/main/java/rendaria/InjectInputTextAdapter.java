/*
 * Handles a single attribute, app:ds_target, resolving it to a resource id on an inject-input-text
 * action view.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenInjectInputTextActionView;

public final class InjectInputTextAdapter implements AttributeBinder<DynamicScreenInjectInputTextActionView> {

    @Override
    public boolean setAttribute(DynamicScreenInjectInputTextActionView view, String attrName, String attrValue) {
        Context context = view.getContext();
        switch (attrName) {
            case "app:ds_target": {
                view.setTargetResId(AttributeValueParser.parseResourceId(context, attrValue));
                return true;
            }
        }
        // Every other attribute name returns false, so this binder sets nothing but the target.
        return false;
    }

    /**
     * This is an instanceof check, so null gives false.
     */
    @Override
    public boolean accepts(View view) {
        return view instanceof DynamicScreenInjectInputTextActionView;
    }
}
