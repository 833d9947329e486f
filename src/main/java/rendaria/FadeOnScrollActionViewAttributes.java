/*
 * Binds the single layout attribute app:ds_target onto a DynamicScreenFadeOnScrollActionView,
 * parsing it into a resource id.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenFadeOnScrollActionView;

public final class FadeOnScrollActionViewAttributes implements AttributeBinder<DynamicScreenFadeOnScrollActionView> {
	@Override
	public boolean accepts(View view) {
		return view instanceof DynamicScreenFadeOnScrollActionView;
	}

	@Override
	public boolean setAttribute(DynamicScreenFadeOnScrollActionView view, String name, String value) {
		Context context = view.getContext();
		switch(name) {
			case "app:ds_target":
				view.setTargetResId(AttributeValueParser.parseResourceId(context, value));
				return true;
			default:
				// Any other name returns false and leaves the view untouched. Matching is exact,
				// so a name without the app: prefix is not recognised.
				return false;
		}
	}
}
