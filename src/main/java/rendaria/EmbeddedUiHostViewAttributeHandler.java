/*
 * Applies two string attributes, an embedded UI id and a host class path, to an embedded UI host
 * view. accepts checks the view type, and setAttribute converts the value with
 * AttributeValueParser.parseString using the view's context.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenEmbeddedUiHostView;

public final class EmbeddedUiHostViewAttributeHandler implements AttributeBinder<DynamicScreenEmbeddedUiHostView> {

    @Override // rendaria.AttributeBinder
    public boolean accepts(View view) {
        return view instanceof DynamicScreenEmbeddedUiHostView;
    }

    @Override // rendaria.AttributeBinder
    public boolean setAttribute(DynamicScreenEmbeddedUiHostView dynamicScreenEmbeddedUiHostView, String name, String value) {
        Context context = dynamicScreenEmbeddedUiHostView.getContext();
        // A null name throws NullPointerException here.
        name.getClass();
        if (name.equals("app:ds_embedded_ui_host_view_id")) {
            dynamicScreenEmbeddedUiHostView.setEmbeddedUiId(AttributeValueParser.parseString(context, value));
            return true;
        } else if (!name.equals("app:ds_embedded_ui_host_view_class_path")) {
            return false;
        } else {
            dynamicScreenEmbeddedUiHostView.setEmbeddedUiHostClassPath(AttributeValueParser.parseString(context, value));
            return true;
        }
    }
}
