/*
 * Declares a ViewGroup that draws nothing and, once inflated, builds a ShowHideOnConditionsAction
 * from a target, two sets of input ids and survey conditions. readAttributes parses
 * comma-separated id lists with parseIdSet. It hands the two JSON attributes to the same public
 * setters code can call. A malformed JSON attribute becomes an IllegalStateException at
 * construction. onFinishInflate then bundles all of this with the nested actions and filter from
 * DynamicScreenActionViewUtils, and getAction throws until that has happened.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.action.Action;
import com.ralvalor.android.sdk.dynamic_screen.action.ShowHideOnConditionsAction;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link #targetKey} must be a resource id<br/>
 */
public class DynamicScreenShowHideOnConditionsActionView extends ViewGroup
        implements DynamicScreenActionView {

    /**
     * XML attribute name matching the ds_target styleable entry.
     */
    public static final String targetKey = "ds_target";
    /**
     * Names of the XML attributes for the comma-separated text and image input ids.
     */
    public static final String inputTextIdsKey = "ds_showHideOnConditionsInputTextIds";
    public static final String inputImageIdsKey = "ds_showHideOnConditionsInputImageIds";
    /**
     * Names of the XML attributes for the JSON texts describing the multi-choice and single-choice
     * survey conditions.
     */
    public static final String surveyMultiChoiceJsonMapKey = "ds_showHideOnConditionsSurveyMultiChoiceJsonMap";
    public static final String surveySingleChoiceJsonMapKey = "ds_showHideOnConditionsSurveySingleChoiceJsonMap";

    /**
     * Resource id of the view to show or hide, or 0 when the attribute is absent.
     */
    private int targetResId;
    /**
     * Ids parsed by parseIdSet. readAttributes always assigns a set, empty when the attribute is
     * absent, so construction never leaves these null.
     */
    private Set<String> inputTextIds;
    private Set<String> inputImageIds;
    /**
     * Map from question id to its minimum-answer condition. The same map instance is always kept:
     * setSurveyMultiChoiceJsonMap refills it in place rather than replacing it.
     */
    private final Map<String, ShowHideOnConditionsAction.SurveyMultiChoiceCondition> surveyMultiChoiceConditions =
            new HashMap<>();
    /**
     * Stays null unless the single-choice JSON attribute or its setter provides a value.
     */
    private ShowHideOnConditionsAction.SurveySingleChoiceCondition surveySingleChoiceCondition;

    private ShowHideOnConditionsAction action;

    public DynamicScreenShowHideOnConditionsActionView(Context context) {
        super(context);

        // Without an AttributeSet, the id sets come out empty, the map stays empty and the
        // single-choice condition stays null, unless the theme supplies values.
        readAttributes(context, null, 0);
    }

    public DynamicScreenShowHideOnConditionsActionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs, 0);
    }

    public DynamicScreenShowHideOnConditionsActionView(
            Context context,
            AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs, defStyleAttr);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // DynamicScreenShowHideOnConditionsActionView has no representation in the GUI. Do not
        // place child views.
    }

    // -------------------------------------------------------------------
    // DynamicScreenActionView
    // -------------------------------------------------------------------
    @Override
    public Action getAction() {
        // Thrown when onFinishInflate has not run yet.
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        final List<View> childViews = DynamicScreenActionViewUtils.getChildViews(this);
        // inputImageIds comes before inputTextIds in this argument list, the reverse of the field
        // order.
        action = new ShowHideOnConditionsAction(targetResId, inputImageIds, inputTextIds,
                surveyMultiChoiceConditions,
                surveySingleChoiceCondition,
                DynamicScreenActionViewUtils.getActions(childViews),
                DynamicScreenActionViewUtils.findFilter(childViews));
    }

    // -------------------------------------------------------------------
    // private methods
    // -------------------------------------------------------------------
    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray array = context.obtainStyledAttributes(
                attrs, R.styleable.DynamicScreenShowHideOnConditionsActionView, defStyle, 0);

        targetResId =
                array.getResourceId(R.styleable.DynamicScreenShowHideOnConditionsActionView_ds_target,
                0);

        // getString returns null when the attribute is missing. That case falls to the else
        // branch, which supplies an empty set.
        final String inputTextIdsString = array.getString(R.styleable.DynamicScreenShowHideOnConditionsActionView_ds_showHideOnConditionsInputTextIds);
        if (inputTextIdsString != null) {
            inputTextIds = parseIdSet(inputTextIdsString);
        }
        else {
            inputTextIds = new HashSet<>();
        }

        final String inputImageIdsString = array.getString(R.styleable.DynamicScreenShowHideOnConditionsActionView_ds_showHideOnConditionsInputImageIds);
        if (inputImageIdsString != null) {
            inputImageIds = parseIdSet(inputImageIdsString);
        }
        else {
            inputImageIds = new HashSet<>();
        }

        final String surveyMultiChoiceJsonMap = array.getString(R.styleable.DynamicScreenShowHideOnConditionsActionView_ds_showHideOnConditionsSurveyMultiChoiceJsonMap);
        if (surveyMultiChoiceJsonMap != null) {
            try {
                // The setter parses into a temporary map and only then swaps the contents in, so a
                // JSONException leaves the map as it was.
                setSurveyMultiChoiceJsonMap(surveyMultiChoiceJsonMap);
            }
            catch (JSONException e) {
                // Wraps the checked JSONException so a malformed attribute stops view construction
                // with its cause attached.
                throw new IllegalStateException("DynamicScreenShowHideOnConditionsActionView: " +
                        "Fail to parse json surveyMultiChoiceJsonMap.", e);
            }
        }

        final String surveySingleChoiceJsonMap = array.getString(R.styleable.DynamicScreenShowHideOnConditionsActionView_ds_showHideOnConditionsSurveySingleChoiceJsonMap);
        if (surveySingleChoiceJsonMap != null) {
            try {
                // A missing question_id or answer_id throws IllegalStateException directly from
                // the setter, which this catch does not wrap.
                setSurveySingleChoiceJsonMap(surveySingleChoiceJsonMap);
            }
            catch (JSONException e) {
                throw new IllegalStateException("DynamicScreenShowHideOnConditionsActionView: " +
                        "Fail to parse json surveySingleChoiceJsonMap.", e);
            }
        }

        // All attribute reads, including the JSON parsing, finish before the array returns to the
        // pool.
        array.recycle();
    }

    /**
     * Splits on commas and trims each piece, so duplicates collapse. For example, " a, b ,a "
     * becomes "a, b ,a", then ["a", " b ", "a"], then the set {a, b}.
     */
    private static Set<String> parseIdSet(String idString) {
        final Set<String> resultSet = new HashSet<>();
        final String[] idStringSplitted = idString.trim().split(",");
        for (String s : idStringSplitted) {
            resultSet.add(s.trim());
        }
        return resultSet;
    }

    // -------------------------------------------------------------------
    // XML attribute setters
    // -------------------------------------------------------------------
    public void setTargetResId(int targetResId) {
        this.targetResId = targetResId;
    }

    public void setInputTextIds(String inputTextIds) {
        // Replaces the field with a new set. An action already built keeps the set it was given.
        this.inputTextIds = parseIdSet(inputTextIds);
    }

    public void setInputImageIds(String inputImageIds) {
        this.inputImageIds = parseIdSet(inputImageIds);
    }

    /**
     * Expects a JSON object keyed by question id, each value an object with an optional
     * min_answer_to_be_valid. Given {"q1":{"min_answer_to_be_valid":2},"q2":{}}, it maps q1 to 2
     * and q2 to 0. A value that is not an object makes getJSONObject throw JSONException.
     */
    public void setSurveyMultiChoiceJsonMap(String multiChoiceScenariosJsonMap) throws JSONException {
        final Map<String, ShowHideOnConditionsAction.SurveyMultiChoiceCondition> multiChoiceConditions = new HashMap<>();

        final JSONObject multiChoiceJsonMap = new JSONObject(multiChoiceScenariosJsonMap);
        final Iterator<String> questionIdIter = multiChoiceJsonMap.keys();
        while (questionIdIter.hasNext()) {
            final String questionId = questionIdIter.next();
            final JSONObject multiChoiceCondition =
                    multiChoiceJsonMap.getJSONObject(questionId);

            final String minimumAnswersJsonKey = "min_answer_to_be_valid";

            // optInt falls back to 0 when the key is missing
            final Integer minimumAnswerCount = multiChoiceCondition.optInt(minimumAnswersJsonKey);
            if (minimumAnswerCount == null) {
                continue;
            }

            multiChoiceConditions.put(questionId,
                    new ShowHideOnConditionsAction.SurveyMultiChoiceCondition(questionId, minimumAnswerCount));
        }
        // Reached only if the whole JSON parsed. The old entries are dropped and replaced, so keys
        // missing from the new JSON disappear.
        surveyMultiChoiceConditions.clear();
        surveyMultiChoiceConditions.putAll(multiChoiceConditions);
    }

    public void setSurveySingleChoiceJsonMap(String singleChoiceConditionJsonMap)
            throws JSONException {
        // Expects an object such as {"question_id":"q1","answer_id":"a2"}. Text that is not a JSON
        // object throws JSONException here.
        final JSONObject singleChoiceJsonObject = new JSONObject(singleChoiceConditionJsonMap);

        // Both keys are checked before anything is built, so a missing key leaves the previous
        // condition in place.
        if (!singleChoiceJsonObject.has("question_id")) {
            throw new IllegalStateException("Should contains \"question_id\"");
        }
        if (!singleChoiceJsonObject.has("answer_id")) {
            throw new IllegalStateException("Should contains \"answer_id\"");
        }

        surveySingleChoiceCondition = new ShowHideOnConditionsAction.SurveySingleChoiceCondition(
                singleChoiceJsonObject.getString("question_id"),
                singleChoiceJsonObject.getString("answer_id"));
    }
}
