/*
 * Builds an InputImageImportAction from an image id, a target view resource id, and an optional
 * maximum width and height in pixels. These values come from layout attributes or setters. The
 * constructors read the attributes, and setters may override them before inflation finishes.
 * onFinishInflate then packs the values with the child views' actions and filter into the action
 * that getAction returns.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.action.Action;
import com.ralvalor.android.sdk.dynamic_screen.action.InputImageImportAction;

import java.util.List;

/**
 * TargetProviding InputImageImport Action view
 * @see InputImageImportAction
 */
public class DynamicScreenInputImageImportActionView extends ViewGroup
        implements DynamicScreenActionView {

    /**
     * Attribute name strings matching the ds_ attributes read in loadAttributes.
     */
    public static final String targetAttr = "ds_target";
    public static final String inputImageIdAttr = "ds_inputImageImportId";

    public static final String maxWidthPixelAttr = "ds_inputImageImportMaxWidthPixel";
    public static final String maxHeightPixelAttr = "ds_inputImageImportMaxHeightPixel";

    private int targetResId;
    /**
     * Null when the ds_inputImageImportId attribute is absent and no setter has run.
     */
    private String inputImageId;
    private InputImageImportAction action;
    /**
     * -1 means no value was given. The initializer and the attribute default in loadAttributes
     * both use -1, so a missing attribute and a view built in code end up with the same value.
     */
    private int maxWidthPixel = -1;
    private int maxHeightPixel = -1;

    //region Constructors

    public DynamicScreenInputImageImportActionView(Context context) {
        super(context);
        loadAttributes(context, null, 0);
    }

    public DynamicScreenInputImageImportActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs, 0);
    }

    public DynamicScreenInputImageImportActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs, defStyleAttr);
    }

    //endregion
    //region Public methods

    public void setInputImageId(String inputImageId) {
        this.inputImageId = inputImageId;
    }

    /**
     * Stored as given with no range check and passed to the action unchanged.
     */
    public void setInputImageImportMaxHeight(int maxHeightPixel) {
        this.maxHeightPixel = maxHeightPixel;
    }

    public void setInputImageImportMaxWidth(int maxWidthPixel) {
        this.maxWidthPixel = maxWidthPixel;
    }

    public void setTargetResId(int targetResId) {
        this.targetResId = targetResId;
    }

    /**
     * Returns the {@link InputImageImportAction}
     * @return Instance of {@link InputImageImportAction}
     */
    @Override
    public Action getAction() {
        // A view built in code gets an action only once onFinishInflate is called on it.
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    //endregion
    //region Protected and package methods

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        final List<View> childViews = DynamicScreenActionViewUtils.getChildViews(DynamicScreenInputImageImportActionView.this);
        // Fields are read once here, so later setter calls leave this action unchanged.
        action = new InputImageImportAction(
                targetResId,
                inputImageId,
                maxWidthPixel,
                maxHeightPixel,
                DynamicScreenActionViewUtils.getActions(childViews),
                DynamicScreenActionViewUtils.findFilter(childViews));
    }

    /**
     * No children are positioned; the view only carries action data.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Nothing to layout
    }

    //endregion
    //region Private methods

    private void loadAttributes(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenInputImageImportActionView, defStyleAttr, 0);
        this.targetResId = a.getResourceId(R.styleable.DynamicScreenInputImageImportActionView_ds_target, 0);
        this.inputImageId = a.getString(R.styleable.DynamicScreenInputImageImportActionView_ds_inputImageImportId);
        // getInt reads an integer attribute, and an absent attribute gives -1.
        this.maxWidthPixel = a.getInt(R.styleable.DynamicScreenInputImageImportActionView_ds_inputImageImportMaxWidthPixel, -1);
        this.maxHeightPixel = a.getInt(R.styleable.DynamicScreenInputImageImportActionView_ds_inputImageImportMaxHeightPixel, -1);
        // Recycled after the last read, since the array must not be used afterwards.
        a.recycle();
    }

    //endregion
}
