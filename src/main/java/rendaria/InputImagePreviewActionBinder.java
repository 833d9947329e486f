/*
 * Binds layout attributes onto a DynamicScreenInputImagePreviewActionView. accepts() checks the
 * view type, and setAttribute() returns true only for the two names it knows. app:ds_target is
 * resolved to a resource id, and app:ds_inputImageImportId to a string id.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenInputImagePreviewActionView;

public final class InputImagePreviewActionBinder implements AttributeBinder<DynamicScreenInputImagePreviewActionView> {

    @Override
    public boolean setAttribute(DynamicScreenInputImagePreviewActionView dynamicScreenInputImagePreviewActionView, String attribute, String value) {
        Context context = dynamicScreenInputImagePreviewActionView.getContext();
        switch (attribute) {
            case "app:ds_target":
                dynamicScreenInputImagePreviewActionView.setTargetResId(AttributeValueParser.parseResId(context, value));
                return true;
            // This value is set as a plain string, not resolved as a resource id the way
            // app:ds_target is; unknown names fall through to false.
            case "app:ds_inputImageImportId":
                dynamicScreenInputImagePreviewActionView.setInputImageId(AttributeValueParser.parseString(context, value));
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean accepts(View view) {
        return view instanceof DynamicScreenInputImagePreviewActionView;
    }
}
