package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.filter.AndFilter;
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter;

import rendaria.FilterViewCollector;

import java.util.List;

/**
 * A View that represents an and filter.
 * <p/>
 * Create this view as a parent of {@link DynamicScreenFilterView}s.
 * NB There is currently no layout so the child {@link DynamicScreenFilterView}s will
 * not be displayed.
 * </p>
 */
public class DynamicScreenAndFilterView extends ViewGroup implements DynamicScreenFilterView {

    private AndFilter filter;

    public DynamicScreenAndFilterView(Context context) {
        super(context);
        setupView();
    }

    public DynamicScreenAndFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    public DynamicScreenAndFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView();
    }

    public DynamicScreenAndFilterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupView();
    }

    private void setupView(){
        // This view draws nothing itself.
        setWillNotDraw(true);
    }

    @Override
    public AndFilter getFilter() {
        AndFilter f = filter;
        if (f == null) {
            // The filter is built in onFinishInflate from the inflated children, so a view created
            // in code without inflation always throws here.
            throw new IllegalStateException("Cannot provide filter until inflate is finished.");

        }
        return f;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are never displayed, so there is nothing to lay out.
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Must run after super.onFinishInflate so every child is attached; children added later
        // are not part of this filter.
        List<Filter> child_filters = FilterViewCollector.collectFilters(this);
        this.filter = new AndFilter(child_filters);
    }
}
