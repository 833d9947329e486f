/*
 * Hosts a View whose class is named by classPath, built by reflection through its single-Context
 * constructor and stretched to fill this frame. In layout-editor preview or HIGHLIGHT_VIEWS
 * template mode, a classPath of the form {{ .EmbeddedUi.<name>.ID }} is shown as a red placeholder
 * label instead, while outside those modes such a value throws. The nested EmbeddedUiHostImpl is
 * the bridge handed to hosted code: it reports user status from the user qualifier, routes actions
 * and events to the nearest enclosing page container, and relays qualifier changes to one listener
 * that is registered on attach and removed on detach.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.action.Action;
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view.PageContainerHorizontalMultiPagesPageView;
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_single_page_view.PageContainerSinglePageView;
import com.ralvalor.android.sdk.dynamic_screen.main.DebugParams;
import com.ralvalor.android.sdk.dynamic_screen.main.InApp;
import com.ralvalor.android.sdk.dynamic_screen.main.UserQualifier;

import rendaria.DynamicScreenGraphInternal;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class DynamicScreenEmbeddedUiHostView extends FrameLayout {

    /**
     * Both constants repeat the XML attribute names read in extractAttributes.
     */
    public static final String classPathAttribute = "ds_embedded_ui_host_view_class_path";
    public static final String idAttribute = "ds_embedded_ui_host_view_id";

    /**
     * Built in the field initializer, which runs after FrameLayout's constructor, so isInEditMode
     * already works inside EmbeddedUiHostImpl's constructor.
     */
    private final EmbeddedUiHostImpl embeddedUiHost = new EmbeddedUiHostImpl(this);
    /**
     * Either a fully qualified View class name or a placeholder; null means nothing is hosted.
     */
    private String classPath;

    /**
     * No attributes: nothing is hosted until setEmbeddedUiHostClassPath is called.
     */
    public DynamicScreenEmbeddedUiHostView(Context context) {
        super(context);
    }

    public DynamicScreenEmbeddedUiHostView(Context context, AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(context, attrs);
    }

    public DynamicScreenEmbeddedUiHostView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttributes(context, attrs);
    }

    /**
     * Requires a public constructor taking only a Context; every reflection failure, including an
     * exception thrown by that constructor, is rethrown as IllegalStateException, and a class that
     * is not a View fails the cast with ClassCastException.
     */
    private static View createView(Class<?> classFor, Context context) {
        Constructor<?> constructor;
        try {
            constructor = classFor.getConstructor(Context.class);
            return (View) constructor.newInstance(context);
        } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Class<?> loadClass(String classPath) {
        try {
            // An unknown name surfaces as IllegalStateException out of updateView, and so out of
            // the constructor or setter that called it.
            return Class.forName(classPath);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void updateView() {
        // A null class path leaves any existing children untouched.
        if (classPath == null) {
            return;
        }
        boolean showRealView = true;
        // The || short-circuits, so the global debug controller is only queried when not in
        // layout-editor preview.
        if (isInEditMode()||isHighlightMode()) {
            // In these modes a real class path still builds the real view; only a placeholder is
            // swapped for the label.
            if (isPlaceholder()) {
                showPlaceholder();
                showRealView = false;
            }
        } else {
            // Outside those modes a placeholder throws here, before any attempt to load it as a
            // class.
            if (isPlaceholder()) {
                throw new IllegalStateException("There is an embedded ui placeholder whereas TemplateMode is not set to HIGHLIGHT_VIEWS");
            }
        }
        if (showRealView) {
            Class<?> classFor = loadClass(classPath);
            View realView = createView(classFor, getContext());
            // Earlier children, including a placeholder label, are removed so exactly one hosted
            // view fills the frame.
            removeAllViews();
            addView(realView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void extractAttributes(Context context, AttributeSet attrs) {
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenEmbeddedUiHostView, 0, 0);
        try {
            classPath = styledAttributes.getString(R.styleable.DynamicScreenEmbeddedUiHostView_ds_embedded_ui_host_view_class_path);
            // The id lives only on the host object, which passes it along in triggerEvent.
            embeddedUiHost.setUiId(styledAttributes.getString(R.styleable.DynamicScreenEmbeddedUiHostView_ds_embedded_ui_host_view_id));
            updateView();
        } finally {
            styledAttributes.recycle();
        }
    }

    private boolean isPlaceholder() {
        // Matches the whole string with single spaces inside the braces: {{ .EmbeddedUi.Banner.ID
        // }} matches, while com.example.BannerView and {{.EmbeddedUi.Banner.ID}} do not. Only
        // called after updateView's null check.
        Matcher matcher = Pattern.compile("^\\{\\{ \\.EmbeddedUi\\.(.+)\\.ID \\}\\}$").matcher(classPath);
        return matcher.find();
    }

    private void showPlaceholder() {
        // Shows the raw placeholder text centered over a red frame background; the label is added
        // without removing earlier children.
        TextView view = new TextView(getContext());

        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        view.setLayoutParams(params);

        view.setText(classPath);

        addView(view);

        setBackgroundColor(Color.RED);
    }

    private boolean isHighlightMode() {
        // Reads the template mode from the global debug controller on each call; nothing is
        // cached.
        return DynamicScreenGraphInternal.getDebugController().getDebugParams().getTemplateMode() == DebugParams.TemplateMode.HIGHLIGHT_VIEWS;
    }

    public EmbeddedUiHost getEmbeddedUiHost() {
        return embeddedUiHost;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with unregisterListener in onDetachedFromWindow, so qualifier
        // changes reach the listener only while the view is attached.
        embeddedUiHost.registerListener();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        embeddedUiHost.unregisterListener();
    }

    /**
     * Rebuilds the hosted content at once; passing null leaves the current children as they are.
     */
    public void setEmbeddedUiHostClassPath(String classPath) {
        this.classPath = classPath;
        updateView();
    }
    public void setEmbeddedUiId(String uiId) {
        // Only stores the id; nothing is rebuilt, and the next triggerEvent uses the new value.
        embeddedUiHost.setUiId(uiId);
    }

    /**
     * Keeps a reference to the host view so it can search that view's ancestors when routing
     * actions and events.
     */
    public static class EmbeddedUiHostImpl implements EmbeddedUiHost {

        private final View view;
        /**
         * One listener instance is held in a final field, so the same object is passed to
         * addListener and removeListener.
         */
        private final UserQualifier.Listener userQualifierListener = createUserQualifierListener();
        private String uiId;
        /**
         * Stays null in edit mode; registerListener and unregisterListener skip it there, and
         * getUserStatus needs it to be set.
         */
        private UserQualifier userQualifier;
        private Listener listener;

        private EmbeddedUiHostImpl(View view) {
            this.view = view;
            if (!view.isInEditMode()) {
                this.userQualifier = DynamicScreenGraphInternal.getUserQualifier();
            }
        }

        /**
         * Walks up from the direct parent and returns the nearest ancestor of the given type; the
         * walk ends with null at the first parent that is not a View, such as the root of the view
         * hierarchy.
         */
        private <T extends View> T findParent(Class<T> parentType) {
            View parent = (View) view.getParent();
            while (parent != null) {
                if (parentType.isInstance(parent)) {
                    return parentType.cast(parent);
                }
                ViewParent tmp = parent.getParent();
                if (tmp instanceof View) {
                    parent = (View) tmp;
                } else {
                    parent = null;
                }
            }
            return null;
        }

        private UserQualifier.Listener createUserQualifierListener() {
            return this::notifyListener;
        }

        private void notifyListener() {
            // Only one listener is held; setListener replaces it, and null turns notifications
            // off.
            if (listener == null) {
                return;
            }
            listener.onChanged();
        }

        @Override
        public UserStatus getUserStatus() {
            // A snapshot of the four flags at call time; later changes arrive through the
            // listener, not through this object.
            return new UserStatus(
                    userQualifier.isPremium(),
                    userQualifier.isAccountValidated(),
                    userQualifier.isAccountRegistered(),
                    userQualifier.isEligibleForIntroOffer()
            );
        }

        @Override
        public void performAction(Action action) {
            // Both ancestor chains are searched in full, so a view nested at any depth under both
            // container types is rejected rather than routed to the nearer one.
            PageContainerSinglePageView pageContainerSinglePageViewParent = findParent(PageContainerSinglePageView.class);
            PageContainerHorizontalMultiPagesPageView pageContainerHorizontalMultiPagesPageViewParent = findParent(PageContainerHorizontalMultiPagesPageView.class);

            if (pageContainerSinglePageViewParent != null && pageContainerHorizontalMultiPagesPageViewParent != null) {
                throw new IllegalStateException("View has both parents: PageContainerSinglePageView and PageContainerHorizontalMultiPagesPageView");
            } else if (pageContainerSinglePageViewParent != null) {
                // Found a embeddedUiHost view inside a single page
                pageContainerSinglePageViewParent.handleAction(action);
            } else if (pageContainerHorizontalMultiPagesPageViewParent != null) {
                // Found a embeddedUiHost view inside a multi pages
                pageContainerHorizontalMultiPagesPageViewParent.executeAction(action);
            } else {
                throw new IllegalStateException("View has no parent of type PageContainerSinglePageView or PageContainerHorizontalMultiPagesPageView");
            }
        }

        @Override
        public void setListener(Listener listener) {
            this.listener = listener;
        }

        public void setUiId(String uiId) {
            this.uiId = uiId;
        }

        @Override
        public void triggerEvent(String eventType, String data) throws JSONException {
            PageContainerSinglePageView pageContainerSinglePageViewParent = findParent(PageContainerSinglePageView.class);
            PageContainerHorizontalMultiPagesPageView pageContainerHorizontalMultiPagesPageViewParent = findParent(PageContainerHorizontalMultiPagesPageView.class);
            // Same routing rules as performAction; the stored uiId, null if it was never set, is
            // sent along with the event type and data.
            if (pageContainerSinglePageViewParent != null && pageContainerHorizontalMultiPagesPageViewParent != null) {
                throw new IllegalStateException("View has both parents: PageContainerSinglePageView and PageContainerHorizontalMultiPagesPageView");
            } else if (pageContainerSinglePageViewParent != null) {
                // Found a embeddedUiHost view inside a single page
                pageContainerSinglePageViewParent.handleEmbeddedUiAction(uiId, eventType, data);
            } else if (pageContainerHorizontalMultiPagesPageViewParent != null) {
                // Found a embeddedUiHost view inside a multi pages
                pageContainerHorizontalMultiPagesPageViewParent.executeEmbeddedAction(uiId, eventType, data);
            } else {
                throw new IllegalStateException("View has no parent of type PageContainerSinglePageView or PageContainerHorizontalMultiPagesPageView");
            }
        }

        public void registerListener() {
            // There is no user qualifier in edit mode, so registration is skipped there.
            if (!view.isInEditMode()) {
                userQualifier.addListener(userQualifierListener);
            }
        }

        public void unregisterListener() {
            if (!view.isInEditMode()) {
                userQualifier.removeListener(userQualifierListener);
            }
        }

        @Override
        public InApp getInApp(String inAppId) {
            // Delegates to the global in-app provider; the host adds no state of its own.
            return DynamicScreenGraphInternal.getInAppProvider().getInApp(inAppId);
        }


    }

    /**
     * Contract seen by hosted views; getEmbeddedUiHost returns the EmbeddedUiHostImpl that
     * implements it.
     */
    public interface EmbeddedUiHost {

        UserStatus getUserStatus();

        void performAction(Action action);

        void setListener(Listener listener);

        void triggerEvent(String actionId, String data) throws JSONException;

        InApp getInApp(String inAppId);

        /**
         * Called with no arguments when the user qualifier reports a change; the new state is read
         * back through getUserStatus.
         */
        interface Listener {
            void onChanged();
        }

        /**
         * Immutable value: all four flags are final and set once in the constructor.
         */
        class UserStatus {

            private final boolean premium;
            private final boolean accountValidated;
            private final boolean accountRegistered;
            private final boolean eligibleForIntroOffer;

            public UserStatus(boolean premium, boolean accountValidated, boolean accountRegistered, boolean eligibleForIntroOffer) {
                this.premium = premium;
                this.accountValidated = accountValidated;
                this.accountRegistered = accountRegistered;
                this.eligibleForIntroOffer = eligibleForIntroOffer;
            }

            public boolean isAccountRegistered() {
                return accountRegistered;
            }

            public boolean isAccountValidated() {
                return accountValidated;
            }

            public boolean isEligibleForIntroOffer() {
                return eligibleForIntroOffer;
            }

            public boolean isPremium() {
                return premium;
            }
        }
    }

}
