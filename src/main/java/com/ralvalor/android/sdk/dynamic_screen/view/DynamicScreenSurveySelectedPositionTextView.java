/*
 * Shows, as the view's text, the 1-based position of one answer among the answers of one survey
 * question, or an empty text when an id is missing or the answer is not listed. The view only
 * forwards: XML attributes and the public setters pass the question and answer ids to a
 * UserAction, and attach and detach events are passed on to it. The UserAction writes back through
 * the Screen callback, which calls setText. Outside the layout editor the UserAction is a
 * presenter bound to the survey manager; in the editor it does nothing, so the XML text stays.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ralvalor.android.sdk.dynamic_screen.R;

import rendaria.DynamicScreenGraphInternal;
import rendaria.Preconditions;

/**
 * Display (1-n) the position of the selected answer on the given question.
 * In case of no answer selected nothing will be displayed.
 *
 * <pre>
 * {@code
 * <com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenSurveySelectedPositionTextView
 *     android:id="@+id/fragment_dynamic_screen_samples_survey_question2_text_selected_position_2"
 *     android:layout_width="wrap_content"
 *     android:layout_height="wrap_content"
 *     android:textColor="@color/colorPrimaryLegacy"
 *     android:textScaleX="0.8"
 *     app:ds_surveySelectedPositionQuestionId="@string/study_survey2_question2_text_id"
 *     app:ds_surveySelectedPositionAnswerId="@string/study_survey2_question2_text_answer1"
 *     />
 * }
 * </pre>
 */
public class DynamicScreenSurveySelectedPositionTextView extends AppCompatTextView {

    // XML name spaces for observed properties
    public static final String ds_surveySelectedPositionAnswerId = "ds_surveySelectedPositionAnswerId";
    public static final String ds_surveySelectedPositionQuestionId = "ds_surveySelectedPositionQuestionId";

    // Fields

    private final DynamicScreenSurveySelectedPositionTextViewContract.UserAction userAction;

    // Constructors

    public DynamicScreenSurveySelectedPositionTextView(Context context) {
        super(context);
        // Must run before extractAttributes, which forwards the XML ids to this field; the field
        // would still be null if the two lines were swapped.
        this.userAction = createUserAction();
        // With no AttributeSet no id is read, so nothing is forwarded until a setter is called or
        // the view is attached.
        this.extractAttributes(context, null, 0);

    }

    public DynamicScreenSurveySelectedPositionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.userAction = createUserAction();
        this.extractAttributes(context, attrs, 0);
    }

    public DynamicScreenSurveySelectedPositionTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.userAction = createUserAction();
        this.extractAttributes(context, attrs, defStyleAttr);
    }

    //__________________________________________________________________________________________________
    // Create Getters

    private DynamicScreenSurveySelectedPositionTextViewContract.Screen createScreen() {
        // Adapter handed to the presenter; each position string it receives replaces the whole
        // text of this view.
        return new DynamicScreenSurveySelectedPositionTextViewContract.Screen() {
            @Override
            public void showPosition(String position) {
                DynamicScreenSurveySelectedPositionTextView.this.setText(position);
            }
        };
    }

    private DynamicScreenSurveySelectedPositionTextViewContract.UserAction createUserAction() {
        // Return UserAction
        if (isInEditMode()) {
            return new DynamicScreenSurveySelectedPositionTextViewContract.UserAction() {
                @Override
                public void setQuestionId(String questionId) {
                }

                @Override
                public void setAnswerId(String answerId) {
                }

                @Override
                public void onAttachedToWindow() {
                }

                @Override
                public void onDetachedFromWindow() {
                }
            };
        } else {
            // The presenter reads answers and listens for question changes through the survey
            // manager taken from the shared graph.
            return new DynamicScreenSurveySelectedPositionTextViewPresenter(
                    createScreen(),
                    DynamicScreenGraphInternal.getSurveyManager2()
            );
        }
    }

    //__________________________________________________________________________________________________
    // Internal

    private void extractAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(
                attrs,
                R.styleable.DynamicScreenSurveySelectedPositionTextView,
                defStyleAttr,
                0
        );
        // The question id is forwarded first, while no answer id is set yet, so the presenter
        // writes an empty text and any android:text from XML is replaced before the answer id
        // arrives.
        String questionId = a.getString(R.styleable.DynamicScreenSurveySelectedPositionTextView_ds_surveySelectedPositionQuestionId);
        if (questionId != null) {
            this.userAction.setQuestionId(questionId);
        }
        // Example: with answers [a1, a2, a3] for the question and answerId a2, forwarding this id
        // sets the text to "2".
        String answerId = a.getString(R.styleable.DynamicScreenSurveySelectedPositionTextView_ds_surveySelectedPositionAnswerId);
        if (answerId != null) {
            this.userAction.setAnswerId(answerId);
        }
        a.recycle();
    }

    //__________________________________________________________________________________________________
    // AndroidView

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The presenter registers its survey listener and refreshes the text here, so changes made
        // while detached are picked up on attach.
        this.userAction.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.userAction.onDetachedFromWindow();
    }

    //__________________________________________________________________________________________________
    // Properties

    public void setAnswerId(String answerId) {
        // Null is rejected here and again in the presenter, so an id once set can be replaced but
        // not cleared.
        Preconditions.checkNotNull(answerId);
        this.userAction.setAnswerId(answerId);
    }

    public void setQuestionId(String questionId) {
        Preconditions.checkNotNull(questionId);
        this.userAction.setQuestionId(questionId);
    }

}
