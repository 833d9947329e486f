/*
 * Binds four attributes of the register-without-password action view: the terms acceptance
 * checkbox id, the terms acceptance inverse flag, the target id and the email attribute. Values
 * are parsed with the view's Context. Any other name returns false.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenRegisterWithoutPasswordActionView;

public final class RegisterWithoutPasswordActionViewBinder implements AttributeBinder<DynamicScreenRegisterWithoutPasswordActionView> {
    @Override // rendaria.AttributeBinder
    public boolean accepts(View view) {
        return view instanceof DynamicScreenRegisterWithoutPasswordActionView;
    }

    @Override // rendaria.AttributeBinder
    public boolean setAttribute(DynamicScreenRegisterWithoutPasswordActionView target, String name, String value) {
        Context context = target.getContext();
        switch (name) {
            case "app:ds_termsAcceptanceCheckbox":
                target.setTermsAcceptanceCheckboxResId(AttributeValueParser.parseResId(context, value));
                return true;
            case "app:ds_termsAcceptanceCheckboxInverse":
                target.setTermsAcceptanceCheckboxInverse(AttributeValueParser.parseBoolean(context, value));
                return true;
            case "app:ds_target":
                target.setTargetResId(AttributeValueParser.parseResId(context, value));
                return true;
            // The email attribute is converted with parseResId, the same way as the id attributes,
            // before it reaches setEmail.
            case "app:ds_registerWithoutPasswordActionEmail":
                target.setEmail(AttributeValueParser.parseResId(context, value));
                return true;
            default:
                return false;
        }
    }
}
