/*
 * Binds attributes by looking up a handler registered per attribute name for one view class;
 * accepts checks that class with isInstance.
 */
package rendaria;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public final class TypedViewAdapter<T extends View> implements AttributeBinder<T> {
    private Map<String, ViewAttributeMatcher<T>> handlers = new HashMap<>();
    private Class<T> viewClass;

    public TypedViewAdapter(Class<T> viewClass) {

        this.viewClass = viewClass;
    }

    @Override
    public boolean accepts(View view) {
        return viewClass.isInstance(view);
    }

    public ViewAttributeMatcher<T> registerHandler(String attr, ViewAttributeMatcher<T> handler) {
        // Returns the handler previously registered under that name, or null; registering a
        // duplicate name replaces the old handler.
        return handlers.put(attr, handler);
    }

    @Override
    public boolean setAttribute(T view, String attrName, String attrValue) {
        ViewAttributeMatcher<T> handler = handlers.get(attrName);

        // Returns false when no handler is registered for the name; otherwise returns the
        // handler's own result.
        return handler != null && handler.matches(view, attrValue);
    }
}
