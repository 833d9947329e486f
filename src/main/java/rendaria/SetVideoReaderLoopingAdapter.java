/*
 * Sets a looping-action view's target id and its looping flag; other attribute names return false.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenSetVideoReaderLoopingActionView;

public final class SetVideoReaderLoopingAdapter implements AttributeBinder<DynamicScreenSetVideoReaderLoopingActionView> {

    @Override
    public boolean setAttribute(DynamicScreenSetVideoReaderLoopingActionView view, String attrName, String attrValue) {
        Context context = view.getContext();
        switch (attrName) {
            case "app:ds_target": {
                view.setTargetResId(AttributeValueParser.parseResourceId(context, attrValue));
                return true;
            }
            // The value is parsed as a boolean with the view's context and stored through
            // setVideoLooping.
            case "app:ds_setVideoReaderLooping": {
                view.setVideoLooping(AttributeValueParser.parseBoolean(context, attrValue));
                return true;
            }
        }
        return false;
    }

    /**
     * Only instances of DynamicScreenSetVideoReaderLoopingActionView pass; null gives false.
     */
    @Override
    public boolean accepts(View view) {
        return view instanceof DynamicScreenSetVideoReaderLoopingActionView;
    }
}
