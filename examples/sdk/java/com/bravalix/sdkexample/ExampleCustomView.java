/*
 * Defines a centred text view on a light grey background that a dynamic-screen page can show.
 */
package com.bravalix.sdkexample;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** The app's own view, which a dynamic-screen page shows (created by the SDK with this constructor). */
public class ExampleCustomView extends TextView {

    /**
     * This is the only constructor, so the view can be created in code but not inflated from a
     * layout, which needs the AttributeSet constructor.
     */
    public ExampleCustomView(Context context) {
        super(context);
        setText("Custom view of the app");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
    }
}
