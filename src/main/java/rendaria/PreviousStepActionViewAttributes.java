/*
 * Binds the single layout attribute app:ds_target onto a DynamicScreenPreviousStepActionView,
 * parsing it into a resource id.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenPreviousStepActionView;

public final class PreviousStepActionViewAttributes implements AttributeBinder<DynamicScreenPreviousStepActionView> {
	@Override
	public boolean accepts(View view) {
		return view instanceof DynamicScreenPreviousStepActionView;
	}

	@Override
	public boolean setAttribute(DynamicScreenPreviousStepActionView view, String name, String value) {
		Context context = view.getContext();
		switch(name) {
			case "app:ds_target":
				view.setTargetResId(AttributeValueParser.parseResourceId(context, value));
				return true;
			default:
				// Any other name returns false and leaves the view unchanged.
				return false;
		}
	}
}
