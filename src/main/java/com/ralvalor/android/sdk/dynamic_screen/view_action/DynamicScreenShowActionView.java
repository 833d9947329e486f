/*
 * Declares a ViewGroup that draws nothing and, once inflated from XML, produces a ShowAction from
 * a target resource id, a fade-in duration in milliseconds and its child views. The constructors
 * read both attributes, and onFinishInflate turns them into the action.
 * DynamicScreenActionViewUtils supplies the nested child actions and filter. getAction throws
 * until that point, so inflation must finish before the action is requested.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.action.Action;
import com.ralvalor.android.sdk.dynamic_screen.action.ShowAction;

import java.util.List;

/**
 * XML attributes<br/>
 * {@link #targetKey} must be a resource id<br/>
 * {@link #fadeInDurationKey} if never set, will be 0<br/><br/>
 *
 * Inflated from XML<br/>
 */
public class DynamicScreenShowActionView extends ViewGroup implements DynamicScreenActionView {

    /**
     * XML attribute name matching the ds_target styleable entry.
     */
    public static final String targetKey = "ds_target";
    /**
     * XML attribute name matching the fade-in duration styleable entry.
     */
    public static final String fadeInDurationKey = "ds_fadeInDurationInMilli";

    /**
     * Resource id of the view to show, or 0 when ds_target is absent.
     */
    private int targetResId;
    /**
     * Fade-in length in milliseconds passed to ShowAction. getInt yields 0 when the attribute is
     * missing.
     */
    private int fadeInDurationInMilli;

    private ShowAction action;

    public DynamicScreenShowActionView(Context context) {
        super(context);

        // No AttributeSet is available, so both fields keep their defaults unless the theme or the
        // setters supply values before inflation ends.
        readAttributes(context, null, 0);
    }

    public DynamicScreenShowActionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs, 0);
    }

    public DynamicScreenShowActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs, defStyleAttr);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // DynamicScreenShowActionView has no representation in the GUI. Do not place child views.
    }

    // -------------------------------------------------------------------
    // DynamicScreenActionView
    // -------------------------------------------------------------------
    @Override
    public Action getAction() {
        // action exists only after onFinishInflate, so early callers get this exception.
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        final List<View> childViews = DynamicScreenActionViewUtils.getChildViews(this);
        // Both ints are captured by value. Setter calls after this line do not reach the built
        // action.
        this.action = new ShowAction(targetResId, fadeInDurationInMilli,
                DynamicScreenActionViewUtils.getActions(childViews),
                DynamicScreenActionViewUtils.findFilter(childViews));
    }

    // -------------------------------------------------------------------
    // private methods
    // -------------------------------------------------------------------
    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray array = context.obtainStyledAttributes(
                attrs, R.styleable.DynamicScreenShowActionView, defStyle, 0);
        targetResId = array.getResourceId(R.styleable.DynamicScreenShowActionView_ds_target, 0);
        fadeInDurationInMilli =
                array.getInt(R.styleable.DynamicScreenShowActionView_ds_fadeInDurationInMilli, 0);
        // Returns the TypedArray to the pool, so all reads are done above.
        array.recycle();
    }

    // -------------------------------------------------------------------
    // XML attribute setters
    // -------------------------------------------------------------------
    public void setTargetResId(int targetResId) {
        // Effective only before onFinishInflate.
        this.targetResId = targetResId;
    }

    public void setFadeInDurationInMilli(int fadeInDurationInMilli) {
        // Effective only before onFinishInflate. Negative values are stored as given, since
        // nothing here checks the range.
        this.fadeInDurationInMilli = fadeInDurationInMilli;
    }
}
