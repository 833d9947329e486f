/*
 * Shows the frame only while it is selected; otherwise it is INVISIBLE but still holds its layout
 * space.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Show the view when is selected.
 */
public class DynamicScreenVisibleWhenSelectedFrameLayout extends FrameLayout {

    public DynamicScreenVisibleWhenSelectedFrameLayout(Context context) {
        // A new view is not selected, so it starts INVISIBLE, overriding any android:visibility
        // from XML.
        super(context);
        updateVisibility();
    }

    public DynamicScreenVisibleWhenSelectedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateVisibility();
    }

    public DynamicScreenVisibleWhenSelectedFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateVisibility();
    }

    private void updateVisibility() {
        // In the layout editor the rule is skipped so the view stays visible for editing.
        if (isInEditMode()) {
            return;
        }
        setVisibility(isSelected() ? VISIBLE : INVISIBLE);
    }

    @Override
    public void setSelected(boolean selected) {
        // The parent call runs first so isSelected() already returns the new value.
        super.setSelected(selected);
        updateVisibility();
    }

}
