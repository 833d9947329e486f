/*
 * Builds an InputImagePreviewAction from XML. Each constructor reads a target resource id and an
 * image id string from styled attributes. After LayoutInflater has added the children,
 * onFinishInflate combines those two values with the nested actions and filter found among the
 * children. The setters matter only if called before onFinishInflate, and getAction refuses to
 * answer until the action exists.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.action.Action;
import com.ralvalor.android.sdk.dynamic_screen.action.InputImagePreviewAction;

import java.util.List;

/**
 * Preview a specific image. This image is specified in the ds_inputImageImportId.
 */
public class DynamicScreenInputImagePreviewActionView extends ViewGroup implements DynamicScreenActionView {
    public static final String KEY_TARGET = "ds_target";
    public static final String KEY_INPUT_IMAGE_IMPORT_ID = "ds_inputImageImportId";

    /**
     * Null until onFinishInflate runs; getAction relies on this to detect a call that comes too
     * early.
     */
    private InputImagePreviewAction action;

    private String inputImageId;

    /**
     * Stays 0 when ds_target is absent, because 0 is the default passed to getResourceId and is
     * never a valid resource id.
     */
    private int targetResId;

    public DynamicScreenInputImagePreviewActionView(Context context) {
        super(context);
        readAttributes(context, null, 0);
    }

    public DynamicScreenInputImagePreviewActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public DynamicScreenInputImagePreviewActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenInputImagePreviewActionView, defStyleAttr, 0);

        targetResId = array.getResourceId(R.styleable.DynamicScreenInputImagePreviewActionView_ds_target, 0);
        // Null when the attribute is missing, and that null is handed to the action unchanged.
        inputImageId = array.getString(R.styleable.DynamicScreenInputImagePreviewActionView_ds_inputImageImportId);

        array.recycle();
    }

    @Override
    public Action getAction() {
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }

        return action;
    }

    /**
     * Children are never positioned here; they are only read for the actions and the filter they
     * carry.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        //do nothing
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Runs after super.onFinishInflate, once inflation has attached every child; the same list
        // feeds both getActions and findFilter.
        List<View> views = DynamicScreenActionViewUtils.getChildViews(this);

        action = new InputImagePreviewAction(
                targetResId,
                inputImageId,
                DynamicScreenActionViewUtils.getActions(views),
                DynamicScreenActionViewUtils.findFilter(views)
        );
    }

    /**
     * The value is captured when onFinishInflate builds the action, so calling this afterwards
     * leaves the existing action unchanged.
     */
    public void setInputImageId(String inputImageId) {
        this.inputImageId = inputImageId;
    }

    public void setTargetResId(int targetResId) {
        this.targetResId = targetResId;
    }
}
