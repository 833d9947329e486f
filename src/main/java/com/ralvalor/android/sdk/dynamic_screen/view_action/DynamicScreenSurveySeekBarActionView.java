/*
 * Declares a ViewGroup that draws nothing and, once inflated from XML, builds a
 * SurveySeekBarAction from a target resource id and a required question id. The constructors read
 * both attributes. onFinishInflate fetches the filter and nested actions through
 * DynamicScreenActionViewUtils. It refuses to build the action when no question id was supplied by
 * XML or by setSurveySeekBarQuestionId. getAction throws until the action exists.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.action.Action;
import com.ralvalor.android.sdk.dynamic_screen.action.SurveySeekBarAction;
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter;

import java.util.List;

/**
 * XML attributes<br/>
 * {@link #targetKey} must be a resource id<br/>
 * {@link #questionIdKey}<br/><br/>
 *
 * Inflated from XML<br/>
 */
public class DynamicScreenSurveySeekBarActionView extends ViewGroup
        implements DynamicScreenActionView {

    /**
     * XML attribute name matching the ds_target styleable entry.
     */
    public static final String targetKey = "ds_target";
    /**
     * XML attribute name matching the question id styleable entry.
     */
    public static final String questionIdKey = "ds_surveySeekBarQuestionId";

    /**
     * Resource id of the targeted view, or 0 when ds_target is absent.
     */
    private int targetResId;
    /**
     * Must be non-null by the time onFinishInflate runs, or the action is not built.
     */
    private String questionId;

    private SurveySeekBarAction action;

    public DynamicScreenSurveySeekBarActionView(Context context) {
        super(context);

        // No AttributeSet exists, so questionId stays null unless the theme or the setter provides
        // it before inflation ends.
        readAttributes(context, null, 0);
    }

    public DynamicScreenSurveySeekBarActionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs, 0);
    }

    public DynamicScreenSurveySeekBarActionView(Context context, AttributeSet attrs,
                                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs, defStyleAttr);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // DynamicScreenSurveySeekBarActionView has no representation in the GUI. Do not place child
        // views.
    }

    // -------------------------------------------------------------------
    // DynamicScreenActionView
    // -------------------------------------------------------------------
    @Override
    public Action getAction() {
        // Reached before onFinishInflate, and also after an onFinishInflate that threw for a null
        // question id.
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        final List<View> childViews = DynamicScreenActionViewUtils.getChildViews(this);
        // The filter is looked up before the question id check, so the check fails only after
        // findFilter has run.
        final Filter filter = DynamicScreenActionViewUtils.findFilter(childViews);
        // Rejects a missing id here, after construction. This leaves setSurveySeekBarQuestionId a
        // chance to supply it before inflation finishes.
        if (questionId == null) {
            throw new IllegalStateException("surveySeekBarQuestionId must not be null");
        }
        this.action = new SurveySeekBarAction(targetResId, questionId,
                DynamicScreenActionViewUtils.getActions(childViews),
                filter);
    }

    // -------------------------------------------------------------------
    // private methods
    // -------------------------------------------------------------------
    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray array = context.obtainStyledAttributes(
                attrs, R.styleable.DynamicScreenSurveySeekBarActionView, defStyle, 0);

        targetResId =
                array.getResourceId(R.styleable.DynamicScreenSurveySeekBarActionView_ds_target, 0);

        // getString returns null when the attribute is missing.
        this.questionId =
                array.getString(R.styleable.DynamicScreenSurveySeekBarActionView_ds_surveySeekBarQuestionId);
        // This early throw happens only while isInEditMode() reports a design-tool preview. In
        // other cases a missing id is left for onFinishInflate to reject.
        if (this.questionId == null && isInEditMode()) {
            throw new IllegalStateException("surveySeekBarQuestionId must not be null");
        }

        // The TypedArray is returned to the framework pool after both reads.
        array.recycle();

    }

    // -------------------------------------------------------------------
    // XML attribute setters
    // -------------------------------------------------------------------
    public void setTargetResId(int targetResId) {
        // Effective only before onFinishInflate captures the value.
        this.targetResId = targetResId;
    }

    public void setSurveySeekBarQuestionId(String questionId) {
        // Must supply a non-null id before onFinishInflate runs when the XML omits the attribute.
        this.questionId = questionId;
    }
}
