/*
 * Binds navigation attributes onto a DynamicScreenNavigateActionView: a target view id from
 * "app:ds_target", and a navigation target parsed from either of two names. Known names return
 * true and others return false.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenNavigateActionView;

public final class NavigateActionViewAttributes implements AttributeBinder<DynamicScreenNavigateActionView> {

    @Override
    public boolean accepts(View view) {
        return view instanceof DynamicScreenNavigateActionView;
    }

    @Override
    public boolean setAttribute(
            DynamicScreenNavigateActionView view,
            String attributeName,
            String attributeValue
    ) {
        Context context = view.getContext();

        switch (attributeName) {
            case "app:ds_target":
                view.setTargetResId(AttributeValueParser.parseId(context, attributeValue));
                return true;
            // Both names are parsed the same way and set the same navigation target, so whichever
            // arrives last wins.
            case "app:ds_navigateActionNavigationTarget":
            case "app:ds_navigateActionScreenName":
                view.setNavigationTarget(
                        AttributeValueParser.parseNavigationTarget(context, attributeValue)
                );
                return true;
            default:
                return false;
        }
    }
}
