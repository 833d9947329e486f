/*
 * Binds only the target attribute of an onboarding-complete action view, parsing it as a resource
 * id. Every other name returns false.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenOnBoardingCompleteActionView;

public final class OnBoardingCompleteAttributeHandler implements AttributeBinder<DynamicScreenOnBoardingCompleteActionView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof DynamicScreenOnBoardingCompleteActionView;
    }

    @Override
    public boolean setAttribute(DynamicScreenOnBoardingCompleteActionView target, String name, String value) {
        Context context = target.getContext();
        switch (name) {
            case "app:ds_target":
                target.setTargetResId(AttributeValueParser.parseResId(context, value));
                break;
            default:
                // Returning false tells the caller that this binder did not apply the attribute.
                return false;
        }

        return true;
    }
}
