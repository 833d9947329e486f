/*
 * Binds five layout attributes onto a DynamicScreenRegisterActionView: target, email, password,
 * terms checkbox and its inverse flag. All but the last are parsed as resource ids.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenRegisterActionView;

public final class RegisterActionViewAttributes implements AttributeBinder<DynamicScreenRegisterActionView> {
	@Override
	public boolean accepts(View view) {
		return view instanceof DynamicScreenRegisterActionView;
	}

	@Override
	public boolean setAttribute(DynamicScreenRegisterActionView view, String name, String value) {
		Context context = view.getContext();
		switch(name) {
			case "app:ds_target":
				view.setTargetResId(AttributeValueParser.parseResourceId(context, value));
				return true;
			case "app:ds_registerActionEmail":
				// Email and password are passed on as resource id references, not as literal text.
				view.setEmail(AttributeValueParser.parseResourceId(context, value));
				return true;
			case "app:ds_registerActionPassword":
				view.setPassword(AttributeValueParser.parseResourceId(context, value));
				return true;
			case "app:ds_termsAcceptanceCheckbox":
				view.setTermsAcceptanceCheckboxResId(AttributeValueParser.parseResourceId(context, value));
				return true;
			case "app:ds_termsAcceptanceCheckboxInverse":
				// The only non-id value here; it is parsed as a boolean using the view's context.
				view.setTermsAcceptanceCheckboxInverse(AttributeValueParser.parseBoolean(context, value));
				return true;
			default:
				return false;
		}
	}
}
