/*
 * Declares what a dynamic screen can ask of its host: show or hide loading, run actions with or
 * without an execution context, move between steps, finish or refresh, open a URL, and show list
 * or choice dialogs.
 */
package rendaria;

import com.ralvalor.android.sdk.dynamic_screen.action.Action;

import java.util.List;

import org.json.JSONException;

public interface DynamicScreenCallbacks {
	void showLoading();

	void hideLoading();

	void executeAction(Action action);

	void executeActionWithCallback(Action action, ActionHandler.ExecutionContext executionContext);

	void navigateNext();

	void navigatePrevious();

	void navigateBack();

	void finishScreen();

	void refreshScreen();

	void openUrl(String url);

	void showListDialog(String expectedChoiceId, List<String> choices, String stateName);

	void showDialog(String stateName, String userDialogId, String expectedChoiceId) throws JSONException;
}
