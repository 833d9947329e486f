/*
 * Builds a LoginAction from XML. The action refers to three views by resource id: the target, and
 * the email and password views. Constructors read those ids from styled attributes, and
 * onFinishInflate bundles them with the nested actions and filter found among the inflated
 * children. The setters adjust the ids only before that point, and getAction throws until the
 * action exists.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.action.Action;
import com.ralvalor.android.sdk.dynamic_screen.action.LoginAction;

import java.util.List;

/**
 * Login with an email and a password.
 */
public class DynamicScreenLoginActionView extends ViewGroup implements DynamicScreenActionView {
    public static final String KEY_TARGET = "ds_target";
    public static final String KEY_LOGIN_ACTION_EMAIL = "ds_loginActionEmail";
    public static final String KEY_LOGIN_ACTION_PASSWORD = "ds_loginActionPassword";

    private LoginAction action;
    private int targetResId;
    /**
     * Resource ids of views, not the email or password text; each stays 0 if its attribute is not
     * set.
     */
    private int emailResId;
    private int passwordResId;

    public DynamicScreenLoginActionView(Context context) {
        super(context);
        readAttributes(context, null, 0);
    }

    public DynamicScreenLoginActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public DynamicScreenLoginActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenLoginActionView, defStyleAttr, 0);

        targetResId = array.getResourceId(R.styleable.DynamicScreenLoginActionView_ds_target, 0);
        // getResourceId falls back to 0, which matches no resource, so a missing email or password
        // attribute gives the action an id that resolves to no view.
        emailResId = array.getResourceId(R.styleable.DynamicScreenLoginActionView_ds_loginActionEmail, 0);
        passwordResId = array.getResourceId(R.styleable.DynamicScreenLoginActionView_ds_loginActionPassword, 0);

        array.recycle();
    }

    @Override
    public Action getAction() {
        // Reached when the view was not inflated, or when this is queried before inflation has
        // finished.
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }

        return action;
    }

    /**
     * Nothing is laid out; the children are inspected only for their actions and filter.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        //do nothing
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // The children are read after super.onFinishInflate, when inflation has attached them all.
        List<View> views = DynamicScreenActionViewUtils.getChildViews(this);

        // The ids are passed in the order target, email, password. All three are ints, so a
        // misordering would not be caught at compile time.
        action = new LoginAction(
                targetResId,
                emailResId,
                passwordResId,
                DynamicScreenActionViewUtils.getActions(views),
                DynamicScreenActionViewUtils.findFilter(views)
        );
    }

    /**
     * Despite the name, this takes a view resource id. It only affects an action built after the
     * call.
     */
    public void setEmail(int emailResId) {
        this.emailResId = emailResId;
    }

    public void setPassword(int passwordResId) {
        this.passwordResId = passwordResId;
    }

    public void setTargetResId(int targetResId) {
        this.targetResId = targetResId;
    }
}
