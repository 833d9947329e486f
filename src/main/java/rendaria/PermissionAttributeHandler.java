/*
 * Binds the target, permission names and next-actions condition of a permission action view. The
 * target becomes a resource id, while the names and the condition are each passed on as a single
 * parsed string.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenPermissionActionView;

public final class PermissionAttributeHandler implements AttributeBinder<DynamicScreenPermissionActionView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof DynamicScreenPermissionActionView;
    }

    @Override
    public boolean setAttribute(DynamicScreenPermissionActionView target, String name, String value) {
        Context context = target.getContext();
        switch (name) {
            case "app:ds_target":
                target.setTargetResId(AttributeValueParser.parseResId(context, value));
                break;
            case "app:ds_permissionNames":
                target.setPermissionNames(AttributeValueParser.parseString(context, value));
                break;
            case "app:ds_permissionExecuteNextActionsCondition":
                target.setPermissionExecuteNextActionsConditionString(AttributeValueParser.parseString(context, value));
                break;
            default:
                // Any other attribute name is reported as not handled and changes nothing on the
                // view.
                return false;
        }

        return true;
    }
}
