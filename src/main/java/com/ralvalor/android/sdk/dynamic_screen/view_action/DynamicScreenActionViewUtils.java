/*
 * Helpers shared by the action views in this package. They copy a container's direct children into
 * a list, collect the actions of children that implement DynamicScreenActionView, and take the
 * filter from the first DynamicScreenFilterView child. Each action view calls all three from
 * onFinishInflate to build its own action from the views nested inside it.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import android.view.View;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.action.Action;
import com.ralvalor.android.sdk.dynamic_screen.filter.BooleanConstFilter;
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter;
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenFilterView;

import java.util.ArrayList;
import java.util.List;

final class DynamicScreenActionViewUtils {

    public final static String TARGET_KEY = "ds_target";

    public final static String TERMS_ACCEPTANCE_CHECKBOX_KEY = "ds_termsAcceptanceCheckbox";

    public final static String TERMS_ACCEPTANCE_CHECKBOX_INVERSE_KEY = "ds_termsAcceptanceCheckboxInverse";

    private DynamicScreenActionViewUtils() {
    }

    /**
     * Scans in list order and returns the first filter view's filter, so any later filter children
     * are ignored. With no filter child, including an empty list, the result is
     * BooleanConstFilter(true).
     */
    public static Filter findFilter(List<View> childViews) {
        for (View child : childViews) {
            if (child instanceof DynamicScreenFilterView) {
                return ((DynamicScreenFilterView) child).getFilter();
            }
        }
        return new BooleanConstFilter(true);
    }

    /**
     * Takes only direct children, in index order, into a new list.
     */
    public static List<View> getChildViews(ViewGroup viewGroup) {
        List<View> childViews = new ArrayList<>();

        for (int i = 0; i < viewGroup.getChildCount(); ++i) {
            childViews.add(viewGroup.getChildAt(i));
        }
        return childViews;
    }

    /**
     * Keeps child order and skips children that are not action views, such as filter views.
     */
    public static List<Action> getActions(List<View> childViews) {
        List<Action> actions = new ArrayList<>();

        for (View child : childViews) {
            if (child instanceof DynamicScreenActionView) {
                actions.add(((DynamicScreenActionView) child).getAction());
            }
        }
        return actions;
    }
}
