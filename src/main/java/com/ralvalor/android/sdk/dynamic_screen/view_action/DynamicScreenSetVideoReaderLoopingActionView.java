/*
 * Declares a ViewGroup that draws nothing and, once inflated from XML, builds a
 * SetVideoReaderLoopingAction from a target resource id, a looping flag and its child views. Each
 * constructor reads both attributes through readAttributes. onFinishInflate later combines them
 * with the nested actions and filter that DynamicScreenActionViewUtils extracts from the children.
 * getAction only works after that step; before it, it throws.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.action.Action;
import com.ralvalor.android.sdk.dynamic_screen.action.SetVideoReaderLoopingAction;

import java.util.List;

/**
 * XML attributes<br/>
 * {@link #targetKey} must be a resource id<br/>
 * {@link #videoReaderLoopingKey}<br/><br/>
 *
 * Inflated from XML<br/>
 */
public class DynamicScreenSetVideoReaderLoopingActionView extends ViewGroup
        implements DynamicScreenActionView {

    public static final String targetKey = "ds_target";
    /**
     * Name of the XML attribute that readAttributes reads for the looping flag.
     */
    public static final String videoReaderLoopingKey = "ds_setVideoReaderLooping";

    /**
     * Resource id of the targeted view, or 0 when ds_target is not given.
     */
    private int targetResId;
    /**
     * Looping flag handed to the action. It is false unless ds_setVideoReaderLooping is present
     * and true.
     */
    private boolean videoLooping;

    private SetVideoReaderLoopingAction action;

    public DynamicScreenSetVideoReaderLoopingActionView(Context context) {
        super(context);

        // Without an AttributeSet, both values keep their defaults (0 and false) unless the theme
        // supplies them or the setters are called before inflation finishes.
        readAttributes(context, null, 0);
    }

    public DynamicScreenSetVideoReaderLoopingActionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs, 0);
    }

    public DynamicScreenSetVideoReaderLoopingActionView(Context context, AttributeSet attrs,
                                                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs, defStyleAttr);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // DynamicScreenSetVideoReaderLoopingActionView has no representation in the GUI. Do not
        // place child views.
    }

    // -------------------------------------------------------------------
    // DynamicScreenActionView
    // -------------------------------------------------------------------
    @Override
    public Action getAction() {
        if (action == null) {
            // Reached whenever onFinishInflate has not run yet, for example when the view was
            // created in code.
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // The child list is read only at this point. Children added later are ignored by the
        // action.
        final List<View> childViews = DynamicScreenActionViewUtils.getChildViews(this);
        // targetResId and videoLooping are captured by value here. Later setter calls do not
        // change this action.
        this.action = new SetVideoReaderLoopingAction(
                targetResId,
                videoLooping,
                DynamicScreenActionViewUtils.getActions(childViews),
                DynamicScreenActionViewUtils.findFilter(childViews));
    }

    // -------------------------------------------------------------------
    // private methods
    // -------------------------------------------------------------------
    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray array = context.obtainStyledAttributes(
                attrs, R.styleable.DynamicScreenSetVideoReaderLoopingActionView, defStyle, 0);

        targetResId =
                array.getResourceId(R.styleable.DynamicScreenSetVideoReaderLoopingActionView_ds_target,
                0);
        // getBoolean returns false when the attribute is missing, so an XML tag without it yields
        // a non-looping action.
        videoLooping =
                array.getBoolean(R.styleable.DynamicScreenSetVideoReaderLoopingActionView_ds_setVideoReaderLooping,
                false);
        // The TypedArray goes back to the framework pool and must not be read afterwards.
        array.recycle();
    }

    // -------------------------------------------------------------------
    // XML attribute setters
    // -------------------------------------------------------------------
    public void setTargetResId(int targetResId) {
        // Only takes effect if called before onFinishInflate builds the action.
        this.targetResId = targetResId;
    }

    public void setVideoLooping(boolean videoLooping) {
        // Like setTargetResId, this matters only before onFinishInflate. After that, the action
        // keeps the earlier value.
        this.videoLooping = videoLooping;
    }
}
