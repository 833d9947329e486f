/*
 * Binds a layout attribute onto a completion-video action view; accepts filters by view type, and
 * setAttribute recognizes only the target attribute.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenCompletionVideoActionView;

public final class CompletionVideoActionAttributeApplier implements AttributeBinder<DynamicScreenCompletionVideoActionView> {

	@Override
	public boolean accepts(View view) {
		return view instanceof DynamicScreenCompletionVideoActionView;
	}

	@Override
	public boolean setAttribute(DynamicScreenCompletionVideoActionView view, String attributeName, String value) {
		Context context = view.getContext();
		switch (attributeName) {
			case "app:ds_target":
				view.setTargetResId(AttributeValueParser.parseResourceId(context, value));
				return true;
		}
		// Any other attribute name returns false, leaving the view untouched and marking the
		// attribute unhandled.
		return false;
	}
}
