/*
 * Turns a layout element into a RegisterAppleAction from a target resource id, a terms checkbox
 * resource id, an inverse flag and the child views. The three values come from styled attributes
 * in the constructors and may be replaced by setters. onFinishInflate is the single point where
 * they are frozen into the action, and getAction throws before it.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.action.Action;
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterAppleAction;

import java.util.List;

/**
 * Android graphical view for describing a {@link RegisterAppleAction}.
 *
 * @see DynamicScreenActionView
 */
public class DynamicScreenRegisterAppleActionView
        extends ViewGroup
        implements DynamicScreenActionView {

    /**
     * Names matching the styleable entries read in readAttributes; the checkbox names are shared
     * with the other register views.
     */
    public static final String TARGET_ATTRIBUTE = "ds_target";
    public static final String TERMS_ACCEPTANCE_CHECKBOX_ATTRIBUTE = "ds_termsAcceptanceCheckbox";
    public static final String TERMS_ACCEPTANCE_CHECKBOX_INVERSE_ATTRIBUTE = "ds_termsAcceptanceCheckboxInverse";

    /**
     * Null until onFinishInflate has run.
     */
    private RegisterAppleAction action;
    private int targetResId;
    private int termsAcceptanceCheckboxResId;
    /**
     * Passed as-is to RegisterAppleAction; false when the attribute is absent.
     */
    private boolean termsAcceptanceCheckboxInverse;

    public DynamicScreenRegisterAppleActionView(Context context) {
        super(context);
        readAttributes(context, null, 0);
    }

    public DynamicScreenRegisterAppleActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public DynamicScreenRegisterAppleActionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
    }

    @Override
    public Action getAction() {
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    /**
     * Runs after inflation adds all children, so the child list given to
     * DynamicScreenActionViewUtils is complete.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        List<View> childViews = DynamicScreenActionViewUtils.getChildViews(this);

        action = new RegisterAppleAction(targetResId,
                termsAcceptanceCheckboxResId,
                termsAcceptanceCheckboxInverse,
                DynamicScreenActionViewUtils.getActions(childViews),
                DynamicScreenActionViewUtils.findFilter(childViews));
    }

    /**
     * ViewGroup declares onLayout abstract; the children only supply nested configuration and are
     * never positioned.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Intentionally empty: children are not laid out
    }

    public void setTargetResId(int targetResId) {
        this.targetResId = targetResId;
    }

    /**
     * Changes only the field; an action already built by onFinishInflate keeps the old value.
     */
    public void setTermsAcceptanceCheckboxInverse(boolean termsAcceptanceCheckboxInverse) {
        this.termsAcceptanceCheckboxInverse = termsAcceptanceCheckboxInverse;
    }

    public void setTermsAcceptanceCheckboxResId(int termsAcceptanceCheckboxResId) {
        this.termsAcceptanceCheckboxResId = termsAcceptanceCheckboxResId;
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenRegisterAppleActionView, defStyle, 0);
        // Literal fallbacks 0 and false are used here, while the Google and plain register views
        // fall back to the current field values; at construction time both give the same result.
        targetResId = a.getResourceId(R.styleable.DynamicScreenRegisterAppleActionView_ds_target, 0);
        termsAcceptanceCheckboxResId = a.getResourceId(R.styleable.DynamicScreenRegisterAppleActionView_ds_termsAcceptanceCheckbox, 0);
        termsAcceptanceCheckboxInverse = a.getBoolean(R.styleable.DynamicScreenRegisterAppleActionView_ds_termsAcceptanceCheckboxInverse, false);
        a.recycle();
    }
}
