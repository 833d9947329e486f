/*
 * Binds one named layout attribute onto a close-action view: accepts filters by view type, and
 * setAttribute reports whether the name was handled.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenCloseActionView;

public final class CloseActionAttributeApplier implements AttributeBinder<DynamicScreenCloseActionView> {

	@Override
	public boolean accepts(View view) {
		return view instanceof DynamicScreenCloseActionView;
	}

	@Override
	public boolean setAttribute(DynamicScreenCloseActionView view, String attributeName, String value) {
		Context context = view.getContext();
		switch (attributeName) {
			case "app:ds_target":
				// The value is resolved to a resource id through the view's context before being
				// set as the target.
				view.setTargetResId(AttributeValueParser.parseResourceId(context, value));
				return true;
		}
		return false;
	}
}
