/*
 * Declares a view that exposes a Filter through its getFilter method.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter;

public interface DynamicScreenFilterView {

    Filter getFilter();
}
