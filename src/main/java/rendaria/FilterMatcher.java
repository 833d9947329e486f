/*
 * Declares a test of whether a given filter matches.
 */
package rendaria;

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter;

public interface FilterMatcher {
    boolean matches(Filter filter);
}
