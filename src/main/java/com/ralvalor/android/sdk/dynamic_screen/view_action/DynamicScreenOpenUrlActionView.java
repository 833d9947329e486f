/*
 * Builds an OpenUrlAction from XML. The action combines a URL string and a target view resource id
 * with the nested actions and filter found among the inflated children. Every constructor goes
 * through initialize, which turns off drawing and then reads the attributes. onFinishInflate
 * creates the action, and getAction throws until it has.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.action.Action;
import com.ralvalor.android.sdk.dynamic_screen.action.OpenUrlAction;

import java.util.List;

/**
 * Open an external URL when the user clicks on this view.
 * The URL can be a simple URL (for example "https://www.google.fr") or
 * it may have an android URL scheme such as <code>market://details?id=com.example.app</code>.
 */
public class DynamicScreenOpenUrlActionView extends ViewGroup implements DynamicScreenActionView {
    public static final String KEY_TARGET = "ds_target";
    public static final String KEY_OPEN_URL_ACTION_URL = "ds_openUrlActionUrl";

    /**
     * Null when ds_openUrlActionUrl is absent and setUrl is not called; it is passed to the action
     * as is.
     */
    private String url;

    private int targetResId;
    private OpenUrlAction action;

    public DynamicScreenOpenUrlActionView(Context context) {
        super(context);
        initialize(context, null);
    }

    public DynamicScreenOpenUrlActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public DynamicScreenOpenUrlActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // As in the other constructors, defStyleAttr is not used for reading the attributes.
        initialize(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenOpenUrlActionView, 0, 0);
        // The finally block recycles the TypedArray even when a read throws.
        try {
            targetResId = a.getResourceId(R.styleable.DynamicScreenOpenUrlActionView_ds_target, 0);
            url = a.getString(R.styleable.DynamicScreenOpenUrlActionView_ds_openUrlActionUrl);
        } finally {
            a.recycle();
        }
    }

    private void initialize(Context context, AttributeSet attrs) {
        // Tells the framework this view has nothing of its own to draw, so its onDraw is skipped.
        setWillNotDraw(true);

        readAttributes(context, attrs);
    }

    @Override
    public Action getAction() {
        // Fires whenever onFinishInflate has not yet run, as for a view constructed in code.
        if (action == null) {
            throw new IllegalStateException("get Action should be called after inflate");
        }
        return action;
    }

    /**
     * Children are never positioned; they are only read for nested actions and a filter.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Collected after super.onFinishInflate so that all inflated children are included.
        List<View> views = DynamicScreenActionViewUtils.getChildViews(this);
        action = new OpenUrlAction(
                targetResId,
                url,
                DynamicScreenActionViewUtils.getActions(views),
                DynamicScreenActionViewUtils.findFilter(views)
        );
    }

    public void setTargetResId(int targetResId) {
        this.targetResId = targetResId;
    }

    /**
     * Like setTargetResId, this reaches the action only if called before onFinishInflate.
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
