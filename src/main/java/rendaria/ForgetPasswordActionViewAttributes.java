/*
 * Binds two layout attributes onto a DynamicScreenForgetPasswordActionView: the target and the
 * email. Both values are parsed as resource ids.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenForgetPasswordActionView;

public final class ForgetPasswordActionViewAttributes implements AttributeBinder<DynamicScreenForgetPasswordActionView> {
	@Override
	public boolean accepts(View view) {
		return view instanceof DynamicScreenForgetPasswordActionView;
	}

	@Override
	public boolean setAttribute(DynamicScreenForgetPasswordActionView view, String name, String value) {
		Context context = view.getContext();
		switch(name) {
			case "app:ds_target":
				view.setTargetResId(AttributeValueParser.parseResourceId(context, value));
				return true;
			case "app:ds_forgetPasswordActionEmail":
				// The email attribute is passed on as a resource id reference, not as literal
				// email text.
				view.setEmail(AttributeValueParser.parseResourceId(context, value));
				return true;
			default:
				return false;
		}
	}
}
