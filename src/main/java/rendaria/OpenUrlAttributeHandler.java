/*
 * Binds the target and URL attributes of an open-URL action view. The target is parsed as a
 * resource id and the URL as a string, and other names return false.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenOpenUrlActionView;

public final class OpenUrlAttributeHandler implements AttributeBinder<DynamicScreenOpenUrlActionView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof DynamicScreenOpenUrlActionView;
    }

    @Override
    public boolean setAttribute(DynamicScreenOpenUrlActionView cornerView, String name, String value) {
        Context context = cornerView.getContext();
        switch (name) {
            case "app:ds_target":
                cornerView.setTargetResId(AttributeValueParser.parseResId(context, value));
                break;
            case "app:ds_openUrlActionUrl":
                cornerView.setUrl(AttributeValueParser.parseString(context, value));
                break;
            default:
                // False leaves the view unchanged and signals that the attribute was not handled.
                return false;
        }

        return true;
    }
}
