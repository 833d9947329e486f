/*
 * Turns a layout element into a PermissionAction. The constructors read three things from styled
 * attributes: a target resource id, a pipe-separated list of permission names and a condition for
 * running the next actions. The public setters may overwrite those fields. onFinishInflate then
 * combines them with what DynamicScreenActionViewUtils takes from the child views. The action
 * exists only after onFinishInflate, so getAction throws before that, and setter calls made
 * afterwards don't reach the action already built.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.action.Action;
import com.ralvalor.android.sdk.dynamic_screen.action.PermissionAction;

import rendaria.Preconditions;
import rendaria.StringUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Android graphical view for describing a {@link PermissionAction}.
 *
 * @see DynamicScreenActionView
 */
public class DynamicScreenPermissionActionView
        extends ViewGroup
        implements DynamicScreenActionView {

    /**
     * Attribute names matching the ds_ entries that readAttributes reads from the
     * DynamicScreenPermissionActionView styleable.
     */
    public static final String TARGET_ATTRIBUTE = "ds_target";
    public static final String PERMISSION_NAMES_ATTRIBUTE = "ds_permissionNames";
    public static final String EXECUTE_NEXT_ACTIONS_CONDITION_ATTRIBUTE = "ds_permissionExecuteNextActionsCondition";

    /**
     * Null until onFinishInflate runs; built once there and then returned by getAction.
     */
    private PermissionAction action;
    private int targetResId;
    /**
     * Never null after construction: a missing attribute yields an empty list, and the setter
     * always stores the result of a split.
     */
    private List<String> permissionNames;
    private PermissionAction.ExecuteNextActionsCondition executeNextActionsCondition;

    /**
     * Without an attribute set, values come only from the theme or from the fallbacks in
     * readAttributes: target 0, no permission names and PERMISSION_GRANTED.
     */
    public DynamicScreenPermissionActionView(Context context) {
        super(context);
        readAttributes(context, null, 0);
    }

    public DynamicScreenPermissionActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public DynamicScreenPermissionActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Fails fast instead of returning null when called before onFinishInflate, for example on an
     * instance built in code that was never inflated.
     */
    @Override
    public Action getAction() {
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    /**
     * The inflater calls this once all XML children exist, which is why the child views are
     * gathered here and not in a constructor. The fields are read at this moment, so only setter
     * calls made before it have any effect.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        List<View> childViews = DynamicScreenActionViewUtils.getChildViews(this);

        action = new PermissionAction(targetResId,
                permissionNames,
                executeNextActionsCondition,
                DynamicScreenActionViewUtils.getActions(childViews),
                DynamicScreenActionViewUtils.findFilter(childViews));
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Intentionally empty: children are not laid out
    }

    /**
     * Accepts the numeric form or the val_ name: "2" and "val_permission_denied" both give
     * PERMISSION_DENIED. A null string makes the String switch throw NullPointerException, and any
     * other value throws IllegalStateException.
     */
    public void setPermissionExecuteNextActionsConditionString(String condition) {
        this.executeNextActionsCondition = parseExecuteNextActionsCondition(condition);
    }

    /**
     * Unlike readAttributes, this path does not turn a null argument into an empty list; the
     * argument is passed to Preconditions.checkNotNull first.
     */
    public void setPermissionNames(String permissionNames) {
        Preconditions.checkNotNull(permissionNames);
        this.permissionNames = splitPermissionNames(permissionNames);
    }

    public void setTargetResId(int targetResId) {
        this.targetResId = targetResId;
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        // Every attribute is read before recycle, because the TypedArray must not be used once it
        // is returned.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenPermissionActionView, defStyle, 0);
        targetResId = a.getResourceId(R.styleable.DynamicScreenPermissionActionView_ds_target, 0);
        permissionNames = splitPermissionNames(a.getString(R.styleable.DynamicScreenPermissionActionView_ds_permissionNames));
        // A missing condition attribute falls back to 1, which maps to PERMISSION_GRANTED.
        executeNextActionsCondition = executeNextActionsConditionFromValue(a.getInt(R.styleable.DynamicScreenPermissionActionView_ds_permissionExecuteNextActionsCondition, 1));
        a.recycle();
    }

    /**
     * Maps the integer enum value stored for the condition attribute. Only 1, 2 and 3 are
     * accepted; anything else throws IllegalStateException with no message.
     */
    private PermissionAction.ExecuteNextActionsCondition executeNextActionsConditionFromValue(int value) {
        switch (value) {
            case 1:
                return PermissionAction.ExecuteNextActionsCondition.PERMISSION_GRANTED;
            case 2:
                return PermissionAction.ExecuteNextActionsCondition.PERMISSION_DENIED;
            case 3:
                return PermissionAction.ExecuteNextActionsCondition.ALWAYS;
        }
        throw new IllegalStateException();
    }

    private PermissionAction.ExecuteNextActionsCondition parseExecuteNextActionsCondition(String value) {
        switch (value) {
            case "1":
            case "val_permission_granted":
                return PermissionAction.ExecuteNextActionsCondition.PERMISSION_GRANTED;
            case "2":
            case "val_permission_denied":
                return PermissionAction.ExecuteNextActionsCondition.PERMISSION_DENIED;
            case "3":
            case "val_always":
                return PermissionAction.ExecuteNextActionsCondition.ALWAYS;
        }
        throw new IllegalStateException(StringUtils.concat("Unknown value ", value));
    }

    /**
     * Splits on a literal '|', escaped because split takes a regex. "a|b" gives [a, b], "a||b"
     * keeps an empty middle entry, trailing empty entries are dropped and "" gives one empty
     * string. Arrays.asList returns a fixed-size list, so entries can't be added later.
     */
    private List<String> splitPermissionNames(String permissionNames) {
        if (permissionNames == null) {
            return Collections.emptyList();
        }
        return Arrays.asList(permissionNames.split("\\|"));
    }
}
