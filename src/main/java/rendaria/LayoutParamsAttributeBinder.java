/*
 * Routes layout attributes to per-attribute LayoutParamsMatcher handlers registered in a HashMap.
 * canHandle() accepts only instances of the LayoutParams class given to the constructor.
 */
package rendaria;

import android.content.Context;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public final class LayoutParamsAttributeBinder<T extends ViewGroup.LayoutParams> implements LayoutParamsAdapter<T> {

    private Class<T> layoutParamsClass;

    private Map<String, LayoutParamsMatcher<T>> handlers = new HashMap();

    public LayoutParamsAttributeBinder(Class<T> cls) {
        this.layoutParamsClass = cls;
    }

    /**
     * Registering the same attribute again replaces the old handler, and that old handler is
     * returned; null is returned if there was none.
     */
    public LayoutParamsMatcher<T> putHandler(String attribute, LayoutParamsMatcher<T> layoutParamsMatcher) {
        return this.handlers.put(attribute, layoutParamsMatcher);
    }

    @Override
    public boolean applyAttribute(Context context, T params, String attribute, String value) {
        LayoutParamsMatcher layoutParamsMatcher = this.handlers.get(attribute);
        // An attribute with no registered handler yields false; otherwise the handler's own
        // matches() result is returned.
        return layoutParamsMatcher != null && layoutParamsMatcher.matches(params, value);
    }

    @Override
    public boolean canHandle(ViewGroup.LayoutParams layoutParams) {
        return this.layoutParamsClass.isInstance(layoutParams);
    }
}
