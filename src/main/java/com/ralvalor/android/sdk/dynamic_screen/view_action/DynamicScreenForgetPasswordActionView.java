/*
 * Declares a forget-password action in layout XML. It carries two view ids, the target (ds_target)
 * and the email field (ds_forgetPasswordActionEmail), both read when the view is constructed. When
 * inflation finishes, the children become nested actions and a filter, and everything is fixed
 * into a ForgetPasswordAction. Calling getAction before that throws. The view performs no layout
 * of its children.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.action.Action;
import com.ralvalor.android.sdk.dynamic_screen.action.ForgetPasswordAction;

import java.util.List;

public class DynamicScreenForgetPasswordActionView extends ViewGroup implements DynamicScreenActionView {
    public static final String TARGET_ATTRIBUTE_NAME = "ds_target";
    public static final String EMAIL_ATTRIBUTE_NAME = "ds_forgetPasswordActionEmail";

    private ForgetPasswordAction action;

    private int targetResId;
    private int emailResId;

    public DynamicScreenForgetPasswordActionView(Context context) {
        super(context);
        readAttributes(context, null, 0);
    }

    public DynamicScreenForgetPasswordActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public DynamicScreenForgetPasswordActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // When attrs is null, as from the one-argument constructor, both ids below come back as 0.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenForgetPasswordActionView, defStyleAttr, 0);

        targetResId = a.getResourceId(R.styleable.DynamicScreenForgetPasswordActionView_ds_target, 0);
        // An absent email attribute leaves emailResId at 0. That 0 goes unchanged into the action
        // unless setEmail is called before inflation finishes.
        emailResId = a.getResourceId(R.styleable.DynamicScreenForgetPasswordActionView_ds_forgetPasswordActionEmail, 0);

        // Both ids are already copied out, so the TypedArray can be released here.
        a.recycle();
    }

    @Override
    public Action getAction() {
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        List<View> children = DynamicScreenActionViewUtils.getChildViews(this);
        // Both ids are copied by value. Calling setEmail or setTargetResId after this line leaves
        // the built action unchanged.
        action = new ForgetPasswordAction(targetResId, emailResId, DynamicScreenActionViewUtils.getActions(children), DynamicScreenActionViewUtils.findFilter(children));
    }

    // There's no need of layout for this View
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {}

    /**
     * This takes effect only when called before onFinishInflate, since the action captures the id
     * at that moment.
     */
    public void setEmail(int resId) {
        emailResId = resId;
    }

    public void setTargetResId(int targetResId) {
        this.targetResId = targetResId;
    }
}
