/*
 * A view group that takes no space and draws nothing, so the views it holds stay in the layout
 * tree without appearing. It measures itself as zero by zero and never lays out its children. It
 * keeps its own copy of the highlight id list it is given.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the action views of a page (id ds_metadata_id). Its children are never displayed; they only
 * describe the actions of the page. The highlight views are the ids of the views the debug
 * highlight mode marks.
 */
public class DynamicScreenMetadataView extends ViewGroup {

    /**
     * Empty until setHighlightViews is called.
     */
    private List<Integer> highlightViews = Collections.emptyList();

    public DynamicScreenMetadataView(Context context) {
        super(context);
        // No drawing is needed, which lets the framework skip onDraw for this group.
        setWillNotDraw(true);
    }

    public DynamicScreenMetadataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(true);
    }

    public DynamicScreenMetadataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(true);
    }

    public void setHighlightViews(List<Integer> highlightViews) {
        // Copies the list so later changes to the caller's list do not reach this view.
        this.highlightViews = new ArrayList<>(highlightViews);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is zero whatever the parent offers, and the children are never measured.
        setMeasuredDimension(0, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
