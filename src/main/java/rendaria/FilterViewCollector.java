/*
 * Reads the Filter held by each direct child of a ViewGroup and returns them in child order. Three
 * view types are supported: boolean value, OR and AND filter views. Grandchildren are never
 * visited by this method, and any child of another type aborts the whole collection.
 */
package rendaria;

import android.view.View;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter;
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenAndFilterView;
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenBooleanFilterValueView;
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenOrFilterView;

import java.util.ArrayList;
import java.util.List;

public final class FilterViewCollector {
	private FilterViewCollector() {}

	public static List<Filter> collectFilters(ViewGroup viewGroup) {
		int childCount = viewGroup.getChildCount();
		List<Filter> filters = new ArrayList<>();
		for (int i = 0; i < childCount; i++) {
			Filter filter;
			View child = viewGroup.getChildAt(i);
			if (child instanceof DynamicScreenBooleanFilterValueView) {
				filter = ((DynamicScreenBooleanFilterValueView) child).getFilter();
			}
			else if (child instanceof DynamicScreenOrFilterView) {
				filter = ((DynamicScreenOrFilterView) child).getFilter();
			}
			else if (child instanceof DynamicScreenAndFilterView) {
				filter = ((DynamicScreenAndFilterView) child).getFilter();
			}
			else {
				// A single unsupported child, even a plain spacer view, throws
				// IllegalStateException and discards the filters already gathered.
				throw new IllegalStateException("Unsupported child. Found: " + child);
			}

			filters.add(filter);
		}

		return filters;
	}
}
