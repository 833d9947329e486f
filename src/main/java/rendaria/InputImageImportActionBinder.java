/*
 * Applies layout attributes to input image import action views. Each recognised attribute name has
 * its raw value parsed with the view's context and passed to the matching setter. Callers check
 * accepts first and then call setAttribute once per attribute; a false return means the name is
 * not handled here.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenInputImageImportActionView;

public final class InputImageImportActionBinder implements AttributeBinder<DynamicScreenInputImageImportActionView> {

    @Override
    public boolean setAttribute(DynamicScreenInputImageImportActionView view, String attribute, String value) {
        Context context = view.getContext();
        switch (attribute) {
            case "app:ds_target":
                view.setTargetResId(AttributeValueParser.parseResId(context, value));
                return true;
            case "app:ds_inputImageImportId":
                view.setInputImageId(AttributeValueParser.parseString(context, value));
                return true;
            // The maximum width and height go through the same integer parser as plain pixel
            // counts.
            case "app:ds_inputImageImportMaxWidthPixel":
                view.setInputImageImportMaxWidth(AttributeValueParser.parseInt(context, value));
                return true;
            case "app:ds_inputImageImportMaxHeightPixel":
                view.setInputImageImportMaxHeight(AttributeValueParser.parseInt(context, value));
                return true;
            // Unknown names, including attributes meant for other binders, return false without
            // touching the view.
            default:
                return false;
        }
    }

    @Override
    public boolean accepts(View view) {
        // This is an instanceof test, so subclasses of the view type are accepted too.
        return view instanceof DynamicScreenInputImageImportActionView;
    }
}
