/*
 * A plain Button subclass that adds no behaviour; its type alone lets a login action find it. All
 * three constructors pass straight through, so it inflates from XML like any Button.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The button a Google login action targets; its text comes from app:ds_loginGoogleText.
 */
public class DynamicScreenLoginGoogleButton extends Button {

    public DynamicScreenLoginGoogleButton(Context context) {
        super(context);
    }

    public DynamicScreenLoginGoogleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicScreenLoginGoogleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
