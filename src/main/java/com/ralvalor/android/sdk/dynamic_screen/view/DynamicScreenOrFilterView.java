/*
 * Builds an OrFilter from the filter views nested inside it once inflation ends, and hands it out
 * through getFilter. The children stay in the view tree only to be collected: the group never lays
 * them out and draws nothing. getFilter answers with an exception until onFinishInflate has run,
 * so callers must wait for inflation to finish.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter;
import com.ralvalor.android.sdk.dynamic_screen.filter.OrFilter;

import rendaria.FilterViewCollector;

import java.util.List;

/**
 * A View that represents an or filter.
 * <p/>
 * Create this view as a parent of {@link DynamicScreenFilterView}s; its children are not displayed.
 * </p>
 */
public class DynamicScreenOrFilterView extends ViewGroup implements DynamicScreenFilterView {

    private OrFilter filter;

    public DynamicScreenOrFilterView(Context context) {
        super(context);
        setWillNotDraw(true);
    }

    public DynamicScreenOrFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(true);
    }

    public DynamicScreenOrFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(true);
    }

    @Override
    public OrFilter getFilter() {
        if (filter == null) {
            // filter stays null before onFinishInflate, so an early call fails instead of
            // returning an empty filter.
            throw new IllegalStateException("Cannot provide filter until inflate is finished.");
        }
        return filter;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The filters of the child filter views are gathered once here; the or filter is not
        // rebuilt if the children change later.
        List<Filter> childFilters = FilterViewCollector.collectFilters(this);
        this.filter = new OrFilter(childFilters);
    }
}
