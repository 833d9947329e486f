/*
 * Builds a NavigateAction from XML. The action pairs a target view resource id with a navigation
 * target string, plus the nested actions and filter among the inflated children. Constructors
 * resolve the string from either of two attributes, the current one taking priority over the
 * deprecated one. onFinishInflate creates the action, and getAction throws until it has.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.action.Action;
import com.ralvalor.android.sdk.dynamic_screen.action.NavigateAction;

import java.util.List;

/**
 * Navigate to a target screen.
 */
public class DynamicScreenNavigateActionView extends ViewGroup implements DynamicScreenActionView {
    public static final String KEY_TARGET = "ds_target";
    /**
     * @deprecated Replaced by {@link #KEY_NAVIGATE_ACTION_NAVIGATION_TARGET}
     */
    @Deprecated
    public static final String KEY_NAVIGATE_ACTION_SCREEN_NAME = "ds_navigateActionScreenName";
    public static final String KEY_NAVIGATE_ACTION_NAVIGATION_TARGET = "ds_navigateActionNavigationTarget";

    private NavigateAction action;

    private int targetResId;
    /**
     * Null if neither attribute is set and the setter is not called; that null reaches the action.
     */
    private String navigationTarget;

    public DynamicScreenNavigateActionView(Context context) {
        super(context);
        readAttributes(context, null, 0);
    }

    public DynamicScreenNavigateActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public DynamicScreenNavigateActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(
                attrs,
                R.styleable.DynamicScreenNavigateActionView,
                defStyleAttr,
                0
        );

        // The default is the field's current value, which is still 0 here because readAttributes
        // runs right after super().
        targetResId = a.getResourceId(R.styleable.DynamicScreenNavigateActionView_ds_target, targetResId);

        /*
        For retro-compatibility, an old attribute is kept
         */
        String navigationTarget = a.getString(R.styleable.DynamicScreenNavigateActionView_ds_navigateActionNavigationTarget);
        // Both attributes are read before deciding, so the priority rule below can compare them.
        String screenName = a.getString(R.styleable.DynamicScreenNavigateActionView_ds_navigateActionScreenName);

        // If both attributes are given, the new one wins. For example, a navigation target of
        // "home" with a screen name of "start" yields "home"; only the screen name yields "start";
        // neither leaves the field null.
        if (navigationTarget != null) {
            this.navigationTarget = navigationTarget;
        } else if (screenName != null) {
            this.navigationTarget = screenName;
        }

        a.recycle();
    }

    @Override
    public Action getAction() {
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }

        return action;
    }

    /**
     * Empty because the children are never drawn or positioned; they only carry nested
     * configuration.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Collected after super.onFinishInflate, once every inflated child is attached.
        List<View> views = DynamicScreenActionViewUtils.getChildViews(this);

        action = new NavigateAction(
                targetResId,
                navigationTarget,
                DynamicScreenActionViewUtils.getActions(views),
                DynamicScreenActionViewUtils.findFilter(views)
        );
    }

    /**
     * Overrides both attributes, but only for an action built after this call.
     */
    public void setNavigationTarget(String navigationTarget) {
        this.navigationTarget = navigationTarget;
    }

    public void setTargetResId(int targetResId) {
        this.targetResId = targetResId;
    }
}
