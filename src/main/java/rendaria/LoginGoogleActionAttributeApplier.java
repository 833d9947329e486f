/*
 * Binds a layout attribute onto a Google login action view; accepts filters by view type, and
 * setAttribute handles only the target attribute.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenLoginGoogleActionView;

public final class LoginGoogleActionAttributeApplier implements AttributeBinder<DynamicScreenLoginGoogleActionView> {

	@Override
	public boolean accepts(View view) {
		return view instanceof DynamicScreenLoginGoogleActionView;
	}

	@Override
	public boolean setAttribute(DynamicScreenLoginGoogleActionView view, String attributeName, String value) {
		Context context = view.getContext();
		switch (attributeName) {
			case "app:ds_target":
				// The value becomes a resource id through the view's context; unknown names fall
				// through to false.
				view.setTargetResId(AttributeValueParser.parseResourceId(context, value));
				return true;
		}
		return false;
	}
}
