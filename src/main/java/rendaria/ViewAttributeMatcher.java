/*
 * Declares a test of whether a view of type T matches an attribute name.
 */
package rendaria;

import android.view.View;

public interface ViewAttributeMatcher<T extends View> {
	boolean matches(T view, String name);
}
