/*
 * Builds a NextStepAction from XML. The action takes a target view resource id, an optional event
 * payload, an optional survey question id, and the nested actions and filter among the inflated
 * children. Constructors read these from styled attributes, setters may override them before
 * inflation ends, and onFinishInflate fixes them into the action. getAction throws until then.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.action.Action;
import com.ralvalor.android.sdk.dynamic_screen.action.NextStepAction;

import java.util.List;

/**
 * Go the next step of your user journey.
 */
public class DynamicScreenNextStepActionView extends ViewGroup implements DynamicScreenActionView {
    public static final String KEY_TARGET = "ds_target";
    public static final String KEY_SURVEY_QUESTION_ID = "ds_survey_question_id";
    public static final String KEY_NEXT_ACTION_EVENT_PAYLOAD = "ds_nextActionEventPayload";

    private int targetResId;
    private String surveyQuestionId;
    /**
     * Both strings are null when their attributes are absent and remain so unless the setters are
     * used.
     */
    private String eventPayload;
    private NextStepAction action;

    public DynamicScreenNextStepActionView(Context context) {
        super(context);
        readAttributes(context, null, 0);
    }

    public DynamicScreenNextStepActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public DynamicScreenNextStepActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenNextStepActionView, defStyleAttr, 0);

        targetResId = array.getResourceId(R.styleable.DynamicScreenNextStepActionView_ds_target, 0);
        surveyQuestionId = array.getString(R.styleable.DynamicScreenNextStepActionView_ds_survey_question_id);
        // The payload is kept as the raw attribute string, with no parsing done here.
        eventPayload = array.getString(R.styleable.DynamicScreenNextStepActionView_ds_nextActionEventPayload);

        array.recycle();
    }

    @Override
    public Action getAction() {
        // Guards against use before onFinishInflate has built the action.
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }

        return action;
    }

    /**
     * Children get no layout; they are inspected only for actions and a filter.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        //do nothing
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        List<View> views = DynamicScreenActionViewUtils.getChildViews(this);

        // The payload comes before the survey question id here, unlike the field order. Both are
        // Strings, so swapping them would compile silently.
        action = new NextStepAction(
                targetResId,
                eventPayload,
                surveyQuestionId,
                DynamicScreenActionViewUtils.getActions(views),
                DynamicScreenActionViewUtils.findFilter(views)
        );
    }

    /**
     * This and the following setters must run before onFinishInflate to reach the action.
     */
    public void setEventPayload(String eventPayload) {
        this.eventPayload = eventPayload;
    }

    public void setSurveyQuestionId(String surveyQuestionId) {
        this.surveyQuestionId = surveyQuestionId;
    }

    public void setTargetResId(int resId) {
        this.targetResId = resId;
    }
}
