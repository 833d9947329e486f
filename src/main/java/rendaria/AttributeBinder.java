/*
 * Contract for objects that apply named string attributes to one kind of view.
 */
package rendaria;

import android.view.View;

public interface AttributeBinder<T extends View> {
    boolean accepts(View view);

    boolean setAttribute(T view, String name, String value);
}
