/*
 * Builds an InputTextAction from XML: a target view id, a text id, minimum and maximum lengths,
 * and the error strings for each bound. Constructors read these from styled attributes, and the
 * setters can override them programmatically. onFinishInflate then freezes the values, together
 * with the nested actions and filter found among the inflated children, into one action. getAction
 * throws until that has happened.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.action.Action;
import com.ralvalor.android.sdk.dynamic_screen.action.InputTextAction;

import java.util.List;

/**
 * Save an input text value
 */
public class DynamicScreenInputTextActionView extends ViewGroup implements DynamicScreenActionView {
    public static final String KEY_TARGET = "ds_target";
    public static final String KEY_INPUT_TEXT_ID = "ds_inputTextId";
    public static final String KEY_INPUT_TEXT_MIN_LENGTH = "ds_inputTextMinLength";
    public static final String KEY_INPUT_TEXT_MAX_LENGTH = "ds_inputTextMaxLength";
    public static final String KEY_INPUT_TEXT_MIN_ERROR = "ds_inputTextMinError";
    public static final String KEY_INPUT_TEXT_MAX_ERROR = "ds_inputTextMaxError";

    private String inputTextId;
    /**
     * The field initializers run after super() but before readAttributes, so the 0 here is always
     * overwritten by the attribute value or by the attribute default, which is also 0.
     */
    private int minLength = 0;
    private int maxLength = 0;
    private String minError;
    private String maxError;
    private InputTextAction action;

    private int targetResId;

    public DynamicScreenInputTextActionView(Context context) {
        super(context);
        readAttributes(context, null, 0);
    }

    public DynamicScreenInputTextActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public DynamicScreenInputTextActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenInputTextActionView, defStyleAttr, 0);

        targetResId = array.getResourceId(R.styleable.DynamicScreenInputTextActionView_ds_target, 0);
        inputTextId = array.getString(R.styleable.DynamicScreenInputTextActionView_ds_inputTextId);
        // An omitted bound reads as 0. For example, ds_inputTextMinLength="3" with no max
        // attribute yields minLength 3 and maxLength 0 in the action.
        minLength = array.getInteger(R.styleable.DynamicScreenInputTextActionView_ds_inputTextMinLength, 0);
        maxLength = array.getInteger(R.styleable.DynamicScreenInputTextActionView_ds_inputTextMaxLength, 0);
        // getString returns null for a missing attribute, so an unset error message reaches the
        // action as null.
        minError = array.getString(R.styleable.DynamicScreenInputTextActionView_ds_inputTextMinError);
        maxError = array.getString(R.styleable.DynamicScreenInputTextActionView_ds_inputTextMaxError);

        array.recycle();
    }

    @Override
    public Action getAction() {
        // A view created in code gets onFinishInflate only if something calls it, because
        // LayoutInflater is what normally invokes it; until then this throws.
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }

        return action;
    }

    /**
     * This setter and the others below change only the fields, so they must be called before
     * onFinishInflate copies the values into the action.
     */
    public void setInputTextMaxError(String maxError) {
        this.maxError = maxError;
    }

    public void setInputTextMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setInputTextMinError(String minError) {
        this.minError = minError;
    }

    public void setInputTextMinLength(int minLength) {
        this.minLength = minLength;
    }

    public void setTargetResId(int targetResId) {
        this.targetResId = targetResId;
    }

    /**
     * The children are left unpositioned; they serve as nested action and filter declarations.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        //do nothing.
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        List<View> views = DynamicScreenActionViewUtils.getChildViews(this);

        // The arguments follow the constructor's expected order: target, id, min, max, minError,
        // maxError, then the child actions and filter. Swapping the two ints or the two strings
        // would still compile.
        action = new InputTextAction(
                targetResId,
                inputTextId,
                minLength,
                maxLength,
                minError,
                maxError,
                DynamicScreenActionViewUtils.getActions(views),
                DynamicScreenActionViewUtils.findFilter(views)
        );
    }

    /**
     * Like the other setters, this has no effect on an action already built by onFinishInflate.
     */
    public void setInputTextId(String inputTextId) {
        this.inputTextId = inputTextId;
    }

}
