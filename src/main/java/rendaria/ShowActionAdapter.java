/*
 * Sets a show-action view's target id and its fade-in duration; other attribute names return
 * false.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenShowActionView;

public final class ShowActionAdapter implements AttributeBinder<DynamicScreenShowActionView> {

    @Override
    public boolean setAttribute(DynamicScreenShowActionView view, String attrName, String attrValue) {
        Context context = view.getContext();
        switch (attrName) {
            case "app:ds_target": {
                view.setTargetResId(AttributeValueParser.parseResourceId(context, attrValue));
                return true;
            }
            // Parsed with parseInt, so the view receives a whole number of milliseconds, such as
            // 300 for a 0.3 s fade.
            case "app:ds_fadeInDurationInMilli": {
                view.setFadeInDurationInMilli(AttributeValueParser.parseInt(context, attrValue));
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean accepts(View view) {
        // This is an instanceof check, so null gives false.
        return view instanceof DynamicScreenShowActionView;
    }
}
