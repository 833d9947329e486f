/*
 * Binds the one custom attribute of a DynamicScreenMetadataView. "app:ds_metadataHighlightViews"
 * is parsed as a list of ids in the view's context and passed to setHighlightViews. Any other name
 * returns false, and views of other types are not accepted.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenMetadataView;

public final class MetadataViewAttributes implements AttributeBinder<DynamicScreenMetadataView> {

    @Override
    public boolean accepts(View view) {
        return view instanceof DynamicScreenMetadataView;
    }

    @Override
    public boolean setAttribute(
            DynamicScreenMetadataView view,
            String attributeName,
            String attributeValue
    ) {
        Context context = view.getContext();

        switch (attributeName) {
            case "app:ds_metadataHighlightViews":
                view.setHighlightViews(AttributeValueParser.parseIdList(context, attributeValue));
                return true;
            default:
                return false;
        }
    }
}
