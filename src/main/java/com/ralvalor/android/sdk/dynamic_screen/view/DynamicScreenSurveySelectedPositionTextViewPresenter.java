/*
 * Computes the position text and pushes it to the Screen after each id change, on attach, and
 * whenever the survey manager reports a change to the watched question. The listener is registered
 * only between onAttachedToWindow and onDetachedFromWindow; the refresh on attach catches up on
 * changes made while detached.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import rendaria.Preconditions;
import rendaria.SurveyManager2;

class DynamicScreenSurveySelectedPositionTextViewPresenter implements DynamicScreenSurveySelectedPositionTextViewContract.UserAction {

    // Fields

    private final DynamicScreenSurveySelectedPositionTextViewContract.Screen screen;
    private final SurveyManager2 dataSource;
    private final SurveyManager2.SurveyListener selectionListener;
    private String questionId;
    private String answerId;

    // Constructors

    public DynamicScreenSurveySelectedPositionTextViewPresenter(DynamicScreenSurveySelectedPositionTextViewContract.Screen screen, SurveyManager2 dataSource) {
        Preconditions.checkNotNull(screen);
        Preconditions.checkNotNull(dataSource);

        // Built before the fields are assigned; the listener reads questionId only when it fires,
        // which needs addListener first.
        this.selectionListener = createListener();

        this.screen = screen;
        this.dataSource = dataSource;
    }

    // Create Getters

    private SurveyManager2.SurveyListener createListener() {
        return new SurveyManager2.SurveyListener() {
            @Override
            public void onQuestionChanged(String question) {
                // Events for other questions are ignored; while questionId is unset, equals
                // against null is false, so every event returns here.
                if (!question.equals(questionId)) {
                    return;
                }
                updateScreen();
            }
        };
    }

    // Internal

    private String computePosition() {
        String questionId = this.questionId;
        String answerId = this.answerId;

        // Manage null
        if (questionId == null || answerId == null) {
            return "";
        }

        // Positions start at 1: for answers [x, y, z] and answerId z the loop returns "3"; an
        // answer not in the list gives an empty text.
        int position = 1;
        for (String answer : this.dataSource.getAnswers(questionId)) {
            if (answerId.equals(answer)) {
                return "" + position;
            }
            position++;
        }

        // Default
        return "";
    }

    private void updateScreen() {
        this.screen.showPosition(computePosition());
    }

    // UserAction

    @Override
    public void setQuestionId(String questionId) {
        Preconditions.checkNotNull(questionId);
        this.questionId = questionId;
        updateScreen();
    }

    @Override
    public void setAnswerId(String answerId) {
        Preconditions.checkNotNull(answerId);
        this.answerId = answerId;
        updateScreen();
    }

    @Override
    public void onAttachedToWindow() {
        this.dataSource.addListener(this.selectionListener);
        updateScreen();
    }

    @Override
    public void onDetachedFromWindow() {
        this.dataSource.removeListener(this.selectionListener);
    }

}
