/*
 * Keeps the frame visible while it is not selected and makes it INVISIBLE, still holding its
 * layout space, once selected.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Hide the view when is selected.
 */
public class DynamicScreenVisibleWhenNotSelectedFrameLayout extends FrameLayout {

    public DynamicScreenVisibleWhenNotSelectedFrameLayout(Context context) {
        super(context);
        // A new view is not selected, so it starts VISIBLE, overriding any android:visibility from
        // XML.
        updateVisibility();
    }

    public DynamicScreenVisibleWhenNotSelectedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateVisibility();
    }

    public DynamicScreenVisibleWhenNotSelectedFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateVisibility();
    }

    private void updateVisibility() {
        // In the layout editor the rule is skipped and the view keeps the visibility its XML gives
        // it.
        if (isInEditMode()) {
            return;
        }
        setVisibility(isSelected() ? INVISIBLE : VISIBLE);
    }

    @Override
    public void setSelected(boolean selected) {
        // The parent call runs first so isSelected() already returns the new value.
        super.setSelected(selected);
        updateVisibility();
    }

}
