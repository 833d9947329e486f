/*
 * Declares a ViewGroup that draws nothing and, once inflated, builds a SurveyChoiceAction from a
 * target, question and answer ids, an answer type, an action on the target and a default flag.
 * readAttributes maps the integer attributes onto SurveyChoice.AnswerType and
 * SurveyChoiceAction.ActionOnTargetType. The string setters accept either a named form or the same
 * digits. onFinishInflate adds the nested actions and filter from DynamicScreenActionViewUtils.
 * getAction throws until then.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.action.Action;
import com.ralvalor.android.sdk.dynamic_screen.action.SurveyChoiceAction;
import com.ralvalor.android.sdk.dynamic_screen.main.SurveyChoice;

import java.util.List;

/**
 * XML attributes<br/>
 * {@link #targetKey} must be a resource id<br/>
 * {@link #questionIdKey}<br/>
 * {@link #answerIdKey}<br/>
 * {@link #answerTypeKey} must be an integer, if never set, will be 1<br/>
 * {@link #actionOnTargetKey} must be an integer, if never set, will be 1<br/>
 * {@link #defaultKey}<br/><br/>
 *
 * Inflated from XML<br/>
 */
public class DynamicScreenSurveyChoiceActionView extends ViewGroup
        implements DynamicScreenActionView {

    /**
     * XML attribute names, each matching the styleable entry that readAttributes reads.
     */
    public static final String targetKey = "ds_target";
    public static final String questionIdKey = "ds_surveyChoiceQuestionId";
    public static final String answerIdKey = "ds_surveyChoiceAnswerId";
    public static final String answerTypeKey = "ds_surveyChoiceAnswerType";
    public static final String actionOnTargetKey = "ds_surveyChoiceActionOnTarget";
    public static final String defaultKey = "ds_surveyChoiceDefault";

    private int targetResId;
    /**
     * Both ids come from getString and stay null when their attribute is absent. They are passed
     * to the action unchecked.
     */
    private String questionId;
    private String answerId;
    /**
     * These initial values are overwritten by readAttributes, which runs in every constructor
     * after field initialization.
     */
    private SurveyChoice.AnswerType answerType = SurveyChoice.AnswerType.SET;
    private SurveyChoiceAction.ActionOnTargetType actionOnTarget =
            SurveyChoiceAction.ActionOnTargetType.NOTHING;
    private boolean defaultValue = false;

    private SurveyChoiceAction action;

    public DynamicScreenSurveyChoiceActionView(Context context) {
        super(context);

        // With no AttributeSet, the switches below see their fallback of 1, so answerType becomes
        // SET and actionOnTarget becomes NOTHING.
        readAttributes(context, null, 0);
    }

    public DynamicScreenSurveyChoiceActionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs, 0);
    }

    public DynamicScreenSurveyChoiceActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs, defStyleAttr);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // DynamicScreenSurveyChoiceActionView has no representation in the GUI. Do not place child
        // views.
    }

    // -------------------------------------------------------------------
    // DynamicScreenActionView
    // -------------------------------------------------------------------
    @Override
    public Action getAction() {
        // Thrown when onFinishInflate has not yet built the action.
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        final List<View> childViews = DynamicScreenActionViewUtils.getChildViews(this);
        // All six configuration values are captured when this runs. Setter calls afterwards do not
        // reach this action.
        this.action = new SurveyChoiceAction(
                targetResId, questionId, answerId, answerType, actionOnTarget, defaultValue,
                DynamicScreenActionViewUtils.getActions(childViews),
                DynamicScreenActionViewUtils.findFilter(childViews));
    }

    // -------------------------------------------------------------------
    // private methods
    // -------------------------------------------------------------------
    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray array = context.obtainStyledAttributes(
                attrs, R.styleable.DynamicScreenSurveyChoiceActionView, defStyle, 0);

        targetResId = array.getResourceId(R.styleable.DynamicScreenSurveyChoiceActionView_ds_target, 0);
        questionId = array.getString(R.styleable.DynamicScreenSurveyChoiceActionView_ds_surveyChoiceQuestionId);
        answerId = array.getString(R.styleable.DynamicScreenSurveyChoiceActionView_ds_surveyChoiceAnswerId);

        // The fallback of 1 selects SET. Any unlisted number also falls through to SET: 7 gives
        // SET, 3 gives REMOVE.
        final int answerTypeInt = array.getInteger(R.styleable.DynamicScreenSurveyChoiceActionView_ds_surveyChoiceAnswerType, 1);
        switch (answerTypeInt) {
            case 2: {
                answerType = SurveyChoice.AnswerType.ADD;
                break;
            }
            case 3: {
                answerType = SurveyChoice.AnswerType.REMOVE;
                break;
            }
            case 4: {
                answerType = SurveyChoice.AnswerType.TOGGLE;
                break;
            }
            case 1:
            default: {
                answerType = SurveyChoice.AnswerType.SET;
                break;
            }
        }

        // Only 2 selects TOGGLE_SELECTED. The fallback of 1 and every other number give NOTHING.
        final int actionOnTargetTypeInt = array.getInteger(R.styleable.DynamicScreenSurveyChoiceActionView_ds_surveyChoiceActionOnTarget, 1);
        switch (actionOnTargetTypeInt) {
            case 2: {
                actionOnTarget = SurveyChoiceAction.ActionOnTargetType.TOGGLE_SELECTED;
                break;
            }
            case 1:
            default: {
                actionOnTarget = SurveyChoiceAction.ActionOnTargetType.NOTHING;
                break;
            }
        }

        defaultValue = array.getBoolean(R.styleable.DynamicScreenSurveyChoiceActionView_ds_surveyChoiceDefault, false);

        // All attribute reads happen before the array goes back to the pool.
        array.recycle();
    }

    // -------------------------------------------------------------------
    // XML attribute setters
    // -------------------------------------------------------------------
    public void setTargetResId(int targetResId) {
        // Effective only before onFinishInflate.
        this.targetResId = targetResId;
    }

    public void setSurveyChoiceQuestionId(String surveyChoiceQuestionId) {
        this.questionId = surveyChoiceQuestionId;
    }

    public void setSurveyChoiceAnswerId(String surveyChoiceAnswerId) {
        this.answerId = surveyChoiceAnswerId;
    }

    /**
     * Accepts either the named form or its digit: "survey_choice_answer_remove" and "3" both give
     * REMOVE. Null, or any unrecognized text such as "5", gives SET.
     */
    public void setSurveyChoiceAnswerType(String answerTypeString) {
        if (answerTypeString == null) {
            answerType = SurveyChoice.AnswerType.SET;
            return;
        }

        switch (answerTypeString) {
            case "survey_choice_answer_add":
            case "2": {
                answerType = SurveyChoice.AnswerType.ADD;
                break;
            }
            case "survey_choice_answer_remove":
            case "3": {
                answerType = SurveyChoice.AnswerType.REMOVE;
                break;
            }
            case "survey_choice_answer_toggle":
            case "4": {
                answerType = SurveyChoice.AnswerType.TOGGLE;
                break;
            }
            case "survey_choice_answer_set":
            case "1":
            default: {
                answerType = SurveyChoice.AnswerType.SET;
                break;
            }
        }
    }

    /**
     * "survey_choice_action_on_target_toggle_selected" and "2" give TOGGLE_SELECTED. Null or any
     * other text gives NOTHING.
     */
    public void setActionOnTarget(String actionOnTargetString) {
        if (actionOnTargetString == null) {
            actionOnTarget = SurveyChoiceAction.ActionOnTargetType.NOTHING;
            return;
        }

        switch (actionOnTargetString) {
            case "survey_choice_action_on_target_toggle_selected":
            case "2": {
                actionOnTarget = SurveyChoiceAction.ActionOnTargetType.TOGGLE_SELECTED;
                break;
            }
            case "survey_choice_action_on_target_nothing":
            case "1":
            default:{
                actionOnTarget = SurveyChoiceAction.ActionOnTargetType.NOTHING;
                break;
            }
        }
    }

    /**
     * Like the other setters, this only matters before onFinishInflate captures the value.
     */
    public void setSurveyChoiceDefault(boolean surveyChoiceDefault) {
        this.defaultValue = surveyChoiceDefault;
    }
}
