/*
 * Turns a layout element into a RegisterAction. The constructors read resource ids for a target,
 * an email field, a password field and a terms checkbox, plus an inverse flag. The setters may
 * change those fields, but only until onFinishInflate. That call passes them, along with what
 * DynamicScreenActionViewUtils takes from the children, to the RegisterAction constructor.
 * getAction throws until that has happened.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.action.Action;
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterAction;

import java.util.List;

/**
 * Android graphical view for describing a {@link RegisterAction}.
 *
 * @see DynamicScreenActionView
 */
public class DynamicScreenRegisterActionView
        extends ViewGroup
        implements DynamicScreenActionView {

    /**
     * Attribute names that match the styleable entries read in readAttributes; the email and
     * password names are specific to this view.
     */
    public static final String TARGET_ATTRIBUTE = "ds_target";
    public static final String EMAIL_ATTRIBUTE = "ds_registerActionEmail";
    public static final String PASSWORD_ATTRIBUTE = "ds_registerActionPassword";
    public static final String TERMS_ACCEPTANCE_CHECKBOX_ATTRIBUTE = "ds_termsAcceptanceCheckbox";
    public static final String TERMS_ACCEPTANCE_CHECKBOX_INVERSE_ATTRIBUTE = "ds_termsAcceptanceCheckboxInverse";

    /**
     * Null until onFinishInflate, which getAction relies on to detect early calls.
     */
    private RegisterAction action;
    private int targetResId;
    private int emailResId;
    private int passwordResId;
    private int termsAcceptanceCheckboxResId;
    /**
     * Passed unchanged to RegisterAction; false unless the attribute or the setter sets it.
     */
    private boolean termsAcceptanceCheckboxInverse;

    public DynamicScreenRegisterActionView(Context context) {
        super(context);
        readAttributes(context, null, 0);
    }

    public DynamicScreenRegisterActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public DynamicScreenRegisterActionView(Context context, AttributeSet attrs, int defStyle) {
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
     * Called once the inflater has added every child; the current field values are taken here, so
     * later setter calls leave this action unchanged.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        List<View> childViews = DynamicScreenActionViewUtils.getChildViews(this);

        action = new RegisterAction(targetResId,
                emailResId,
                passwordResId,
                termsAcceptanceCheckboxResId,
                termsAcceptanceCheckboxInverse,
                DynamicScreenActionViewUtils.getActions(childViews),
                DynamicScreenActionViewUtils.findFilter(childViews));

    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Intentionally empty: children are not laid out
    }

    /**
     * Takes a resource id, not an address; like every setter here it only counts before
     * onFinishInflate.
     */
    public void setEmail(int emailResId) {
        this.emailResId = emailResId;
    }

    /**
     * Also a resource id, stored for the next onFinishInflate.
     */
    public void setPassword(int passwordResId) {
        this.passwordResId = passwordResId;
    }

    public void setTargetResId(int targetResId) {
        this.targetResId = targetResId;
    }

    /**
     * Affects only an action built after this call.
     */
    public void setTermsAcceptanceCheckboxInverse(boolean termsAcceptanceCheckboxInverse) {
        this.termsAcceptanceCheckboxInverse = termsAcceptanceCheckboxInverse;
    }

    public void setTermsAcceptanceCheckboxResId(int termsAcceptanceCheckboxResId) {
        this.termsAcceptanceCheckboxResId = termsAcceptanceCheckboxResId;
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenRegisterActionView, defStyle, 0);
        // Each read falls back to the field's current value. readAttributes runs from the
        // constructor before any setter, so those values are 0 and false, which gives the same
        // results as explicit defaults.
        targetResId = a.getResourceId(R.styleable.DynamicScreenRegisterActionView_ds_target, targetResId);
        emailResId = a.getResourceId(R.styleable.DynamicScreenRegisterActionView_ds_registerActionEmail, emailResId);
        passwordResId = a.getResourceId(R.styleable.DynamicScreenRegisterActionView_ds_registerActionPassword, passwordResId);
        termsAcceptanceCheckboxResId = a.getResourceId(R.styleable.DynamicScreenRegisterActionView_ds_termsAcceptanceCheckbox, termsAcceptanceCheckboxResId);
        termsAcceptanceCheckboxInverse = a.getBoolean(R.styleable.DynamicScreenRegisterActionView_ds_termsAcceptanceCheckboxInverse, termsAcceptanceCheckboxInverse);
        // Recycled after all five reads, since the TypedArray must not be used afterwards.
        a.recycle();
    }
}
