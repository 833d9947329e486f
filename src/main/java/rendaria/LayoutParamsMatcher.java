/*
 * Predicate deciding whether layout params of a given LayoutParams subtype match a named
 * attribute.
 */
package rendaria;

import android.view.ViewGroup;

public interface LayoutParamsMatcher<T extends ViewGroup.LayoutParams> {

    boolean matches(T layoutParams, String attributeName);
}
