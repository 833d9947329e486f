/*
 * Lets the view hand ids and attach/detach events to a UserAction and receive its text through
 * Screen.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

interface DynamicScreenSurveySelectedPositionTextViewContract {

    interface UserAction {

        void setQuestionId(String questionId);

        void setAnswerId(String answerId);

        void onAttachedToWindow();

        void onDetachedFromWindow();

    }

    interface Screen {

        void showPosition(String position);

    }

}
