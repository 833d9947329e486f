/*
 * Binds the target and delay attributes of a delayed-action view, parsing the target as a resource
 * id and the delay as a number. Any other attribute name returns false, so the caller knows it was
 * not applied.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenDelayedActionView;

public final class DelayedActionAttributeHandler implements AttributeBinder<DynamicScreenDelayedActionView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof DynamicScreenDelayedActionView;
    }

    @Override
    public boolean setAttribute(DynamicScreenDelayedActionView target, String name, String value) {
        Context context = target.getContext();
        switch (name) {
            case "app:ds_target":
                target.setTargetResId(AttributeValueParser.parseResId(context, value));
                break;
            case "app:ds_delayMs":
                target.setDelayMs(AttributeValueParser.parseNumber(context, value));
                break;
            default:
                return false;
        }

        return true;
    }
}
