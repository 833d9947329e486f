/*
 * Inflates XML read by an XmlPullParser into real views without compiled attributes. The document
 * is walked depth-first: each tag becomes a view, from the ViewFactory if one is set or else by
 * reflection on its class name, constructed with the context alone. Each attribute is then routed
 * by name, either to the first AdapterRegistry layout-params adapter that takes it or to the first
 * AttrAdapterRegistry binder that takes it. Children are inflated before onFinishInflate runs and
 * before the view is added to its parent. The context and optional factory are the only state, and
 * clones share the factory.
 */
package rendaria;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Inflates a layout whose attributes are plain strings, such as a layout downloaded with the
 * configuration: each view is built with its context only, then every attribute is handed, as
 * "android:name" or "app:name" with its string value, to the layout params adapters of
 * {@link AdapterRegistry} (layout_* attributes) and to the first binder of
 * {@link AttrAdapterRegistry} that accepts the view and applies it.
 */
public abstract class BaseLayoutInflater {

    /**
     * Attributes in this namespace get the "android:" prefix; any other non-empty namespace gets
     * "app:".
     */
    private static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";

    /**
     * Lets a caller build a view for a tag instead of the inflater; null leaves it to the inflater.
     */
    public interface ViewFactory {
        /**
         * Called when a parent exists; the overload below is called for a root view inflated with
         * no root.
         */
        View createView(View parent, String name, Context context, AttributeSet attrs, InflateParams params);

        View createView(String name, Context context, AttributeSet attrs, InflateParams params);

        /**
         * The root the layout is inflated into and whether the layout is attached to it.
         */
        final class InflateParams {
            public final ViewGroup root;
            public final boolean attachToRoot;

            public InflateParams(ViewGroup root, boolean attachToRoot) {
                this.root = root;
                this.attachToRoot = attachToRoot;
            }
        }
    }

    /**
     * Loads view classes and is passed to every constructor and layout adapter.
     */
    private final Context context;
    /**
     * Optional; null means every tag goes straight to reflection.
     */
    private ViewFactory viewFactory;

    protected BaseLayoutInflater(Context context) {
        this.context = context;
    }

    /**
     * Keeps the original's factory but binds views to the new context.
     */
    protected BaseLayoutInflater(BaseLayoutInflater original, Context context) {
        this.context = context;
        this.viewFactory = original.viewFactory;
    }

    public static BaseLayoutInflater create(Context context) {
        return new PlatformLayoutInflater(context);
    }

    public abstract BaseLayoutInflater cloneWithContext(Context newContext);

    public void setViewFactory(ViewFactory viewFactory) {
        this.viewFactory = viewFactory;
    }

    /**
     * Builds a view of a class whose name is complete, or of android.view when it has no package.
     */
    public View createViewByName(String name, AttributeSet attrs) {
        try {
            // A name with no dot gets "android.view." in front, so "View" loads android.view.View,
            // while "android.widget.TextView" is loaded as written. An unloadable class becomes an
            // IllegalStateException.
            return createViewWithPrefix(name, name.indexOf('.') >= 0 ? null : "android.view.", attrs);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Unknown view: " + name, e);
        }
    }

    public View createViewWithPrefix(String name, String prefix, AttributeSet attrs) throws ClassNotFoundException {
        // asSubclass throws ClassCastException when the class is not a View.
        Class<? extends View> viewClass = context.getClassLoader()
                .loadClass(prefix == null ? name : prefix + name)
                .asSubclass(View.class);
        try {
            try {
                // The one-argument constructor is tried first, then (Context, AttributeSet) with a
                // null set. Attributes are never passed to the constructor; they are applied
                // afterwards by the adapters and binders.
                Constructor<? extends View> constructor = viewClass.getConstructor(Context.class);
                return constructor.newInstance(context);
            } catch (NoSuchMethodException e) {
                Constructor<? extends View> constructor = viewClass.getConstructor(Context.class, AttributeSet.class);
                return constructor.newInstance(context, null);
            }
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("Cannot create view: " + viewClass.getName(), e);
        } catch (InvocationTargetException e) {
            // Unwrapped, so the constructor's own exception is the cause.
            throw new IllegalStateException("Cannot create view: " + viewClass.getName(), e.getCause());
        }
    }

    /**
     * Inflates the layout read by the parser; with attachToRoot the layout is added to root and
     * root is returned, otherwise the layout's root view.
     */
    public View inflate(XmlPullParser parser, ViewGroup root, boolean attachToRoot) throws XmlPullParserException {
        try {
            int type;
            // Moves past the prolog, text and comments to the first start tag. Reaching
            // END_DOCUMENT first means the document has no element.
            while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
                // Skips the prolog and comments.
            }
            if (type != XmlPullParser.START_TAG) {
                throw new XmlPullParserException("No start tag found");
            }
            ViewFactory.InflateParams params = new ViewFactory.InflateParams(root, attachToRoot);
            // A merge root has no view of its own, so its children go straight into root. That is
            // why both a root and attachToRoot are required.
            if ("merge".equals(parser.getName())) {
                if (root == null || !attachToRoot) {
                    throw new XmlPullParserException("<merge /> can be used only with a root and attachToRoot=true");
                }
                inflateChildren(parser, root, params);
                return root;
            }
            View view = createView(root, parser, params);
            // Attributes are applied before children are inflated, and the layout params are built
            // for root.
            ViewGroup.LayoutParams layoutParams = applyAttributes(root, view, parser);
            if (view instanceof ViewGroup) {
                inflateChildren(parser, (ViewGroup) view, params);
            } else {
                skipChildren(parser);
            }
            // Runs after the whole subtree exists, as onFinishInflate expects.
            finishInflate(view);
            // When not attached, the params are set on the view so a later addView by the caller
            // keeps them.
            if (root != null && attachToRoot) {
                root.addView(view, layoutParams);
                return root;
            }
            view.setLayoutParams(layoutParams);
            return view;
        } catch (IOException e) {
            // Only the message survives; the IOException itself is not kept as a cause.
            throw new XmlPullParserException(e.getMessage());
        }
    }

    private void inflateChildren(XmlPullParser parser, ViewGroup parent, ViewFactory.InflateParams params)
            throws XmlPullParserException, IOException {
        // Records the parent's depth so the loop stops at the parent's own end tag. Deeper end
        // tags belong to descendants and are consumed by the recursive calls.
        int depth = parser.getDepth();
        int type;
        while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT) {
            // Text, comments and other events between child tags are skipped.
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            View view = createView(parent, parser, params);
            ViewGroup.LayoutParams layoutParams = applyAttributes(parent, view, parser);
            if (view instanceof ViewGroup) {
                inflateChildren(parser, (ViewGroup) view, params);
            } else {
                skipChildren(parser);
            }
            finishInflate(view);
            // The child is added after its own subtree is complete and finished.
            parent.addView(view, layoutParams);
        }
    }

    /**
     * Advances the parser to the end tag of the current element, so the caller continues at the
     * next sibling.
     */
    private static void skipChildren(XmlPullParser parser) throws XmlPullParserException, IOException {
        int depth = parser.getDepth();
        int type;
        while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT) {
            // Children of a view that is not a ViewGroup are ignored.
        }
    }

    private View createView(ViewGroup parent, XmlPullParser parser, ViewFactory.InflateParams params) {
        String name = parser.getName();
        // A <view class="..."> tag takes its class name from the class attribute.
        if ("view".equals(name)) {
            name = parser.getAttributeValue(null, "class");
        }
        // The set reads from the live parser, so it is only meaningful while the parser is on this
        // tag.
        AttributeSet attrs = Xml.asAttributeSet(parser);
        View view = null;
        if (viewFactory != null) {
            // A null result from the factory falls back to reflection.
            view = parent != null
                    ? viewFactory.createView(parent, name, context, attrs, params)
                    : viewFactory.createView(name, context, attrs, params);
        }
        return view != null ? view : createViewByName(name, attrs);
    }

    /**
     * Applies the tag's attributes and returns the layout params built for the parent.
     */
    private ViewGroup.LayoutParams applyAttributes(ViewGroup parent, View view, XmlPullParser parser) {
        // The parent's params type lets adapters that handle that type apply parent-specific
        // attributes. Without a parent, wrap_content margin params are used.
        ViewGroup.LayoutParams layoutParams = parent != null
                ? generateDefaultLayoutParams(parent)
                : new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            // A namespaced name becomes "android:name" or "app:name"; a name with no namespace,
            // such as "class", is passed bare.
            String name = qualifiedName(parser.getAttributeNamespace(i), parser.getAttributeName(i));
            String value = parser.getAttributeValue(i);
            if (isLayoutAttribute(name)) {
                applyLayoutAttribute(layoutParams, name, value);
            } else {
                applyViewAttribute(view, name, value);
            }
        }
        return layoutParams;
    }

    private static boolean isLayoutAttribute(String name) {
        // Only layout_ attributes in either namespace go to the layout params; everything else
        // goes to the view binders.
        return name.startsWith("android:layout_") || name.startsWith("app:layout_");
    }

    private static String qualifiedName(String namespace, String name) {
        if (namespace == null || namespace.isEmpty()) {
            return name;
        }
        return (ANDROID_NAMESPACE.equals(namespace) ? "android:" : "app:") + name;
    }

    @SuppressWarnings("unchecked")
    private void applyLayoutAttribute(ViewGroup.LayoutParams layoutParams, String name, String value) {
        // Registry order decides: the first adapter that handles these params and accepts the
        // attribute ends the search. An attribute no adapter takes is dropped silently.
        for (LayoutParamsAdapter adapter : AdapterRegistry.adapters) {
            if (adapter.canHandle(layoutParams) && adapter.applyAttribute(context, layoutParams, name, value)) {
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void applyViewAttribute(View view, String name, String value) {
        // Same first-match rule as for layout attributes. A binder must both accept the view and
        // return true from setAttribute, or the next binder is tried.
        for (AttributeBinder binder : AttrAdapterRegistry.adapters) {
            if (binder.accepts(view) && binder.setAttribute(view, name, value)) {
                return;
            }
        }
    }

    private static ViewGroup.LayoutParams generateDefaultLayoutParams(ViewGroup parent) {
        try {
            // generateDefaultLayoutParams is protected, so it is reached by reflection. invoke
            // dispatches to the parent's override, giving params of the parent's own type.
            Method method = ViewGroup.class.getDeclaredMethod("generateDefaultLayoutParams");
            method.setAccessible(true);
            return (ViewGroup.LayoutParams) method.invoke(parent);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot build the layout params of " + parent, e);
        }
    }

    /**
     * Tells the view its children are all inflated, as the platform inflater does.
     */
    private static void finishInflate(View view) {
        try {
            // onFinishInflate is protected and invoke dispatches to the view's override. A
            // RuntimeException it throws is rethrown unchanged, and any other cause is wrapped.
            Method method = View.class.getDeclaredMethod("onFinishInflate");
            method.setAccessible(true);
            method.invoke(view);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot finish the inflation of " + view, e);
        }
    }
}
