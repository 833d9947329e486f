/*
 * Binds the target resource id and an event payload string onto a
 * DynamicScreenGoToLastStepActionView.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenGoToLastStepActionView;

public final class GoToLastStepActionViewAttributes implements AttributeBinder<DynamicScreenGoToLastStepActionView> {
	@Override
	public boolean accepts(View view) {
		return view instanceof DynamicScreenGoToLastStepActionView;
	}

	@Override
	public boolean setAttribute(DynamicScreenGoToLastStepActionView view, String name, String value) {
		Context context = view.getContext();
		switch(name) {
			case "app:ds_target":
				view.setTargetResId(AttributeValueParser.parseResourceId(context, value));
				return true;
			case "app:ds_goToLastStepEventPayload":
				// The payload is passed through as the raw attribute string, with no resource
				// lookup.
				view.setEventPayload(value);
				return true;
			default:
				return false;
		}
	}
}
