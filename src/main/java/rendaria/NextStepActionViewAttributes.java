/*
 * Maps the layout attributes of next-step action views to their setters, parsing each value with
 * the view's context. Callers check accepts before setAttribute, and a false result from
 * setAttribute leaves the attribute to other binders.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenNextStepActionView;

/**
 * Binds the target, the survey question and the event payload onto next-step action views.
 */
public final class NextStepActionViewAttributes implements AttributeBinder<DynamicScreenNextStepActionView> {
	@Override
	public boolean accepts(View view) {
		return view instanceof DynamicScreenNextStepActionView;
	}

	@Override
	public boolean setAttribute(DynamicScreenNextStepActionView view, String name, String value) {
		Context context = view.getContext();
		switch (name) {
			case "app:ds_target":
				view.setTargetResId(AttributeValueParser.parseResourceId(context, value));
				return true;
			case "app:ds_survey_question_id":
				view.setSurveyQuestionId(AttributeValueParser.parseString(context, value));
				return true;
			case "app:ds_nextActionEventPayload":
				view.setEventPayload(AttributeValueParser.parseString(context, value));
				return true;
			// Any name other than the three listed returns false and leaves the view untouched.
			default:
				return false;
		}
	}
}
