/*
 * Binds a layout attribute onto the Google login button; only the login text attribute is handled.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenLoginGoogleButton;

public final class LoginGoogleButtonAttributeApplier implements AttributeBinder<DynamicScreenLoginGoogleButton> {

	@Override
	public boolean accepts(View view) {
		return view instanceof DynamicScreenLoginGoogleButton;
	}

	@Override
	public boolean setAttribute(DynamicScreenLoginGoogleButton view, String attributeName, String value) {
		Context context = view.getContext();
		switch (attributeName) {
			case "app:ds_loginGoogleText":
				// The value is parsed as a string through the view's context, then set as the
				// button text.
				view.setText(AttributeValueParser.parseString(context, value));
				return true;
		}
		// Any other name returns false, marking it unhandled.
		return false;
	}
}
