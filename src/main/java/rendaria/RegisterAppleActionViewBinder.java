/*
 * Binds three attributes of the register action view: the terms acceptance checkbox id, the terms
 * acceptance inverse flag and the target id. Both ids are parsed as resource ids and the flag as a
 * boolean, all with the view's Context. Any other name returns false.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenRegisterAppleActionView;

public final class RegisterAppleActionViewBinder implements AttributeBinder<DynamicScreenRegisterAppleActionView> {
    @Override // rendaria.AttributeBinder
    public boolean accepts(View view) {
        return view instanceof DynamicScreenRegisterAppleActionView;
    }

    @Override // rendaria.AttributeBinder
    public boolean setAttribute(DynamicScreenRegisterAppleActionView target, String name, String value) {
        Context context = target.getContext();
        switch (name) {
            // Both id attributes go through parseResId with the same Context.
            case "app:ds_termsAcceptanceCheckbox":
                target.setTermsAcceptanceCheckboxResId(AttributeValueParser.parseResId(context, value));
                return true;
            case "app:ds_termsAcceptanceCheckboxInverse":
                target.setTermsAcceptanceCheckboxInverse(AttributeValueParser.parseBoolean(context, value));
                return true;
            case "app:ds_target":
                target.setTargetResId(AttributeValueParser.parseResId(context, value));
                return true;
            default:
                return false;
        }
    }
}
