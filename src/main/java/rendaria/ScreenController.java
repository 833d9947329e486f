package rendaria;

import android.app.Activity;

import com.ralvalor.android.sdk.dynamic_screen.action.Action;

import org.json.JSONException;

/**
 * Lifecycle of a dynamic screen: start and stop, pause and resume with an activity, and perform
 * actions.
 */
public interface ScreenController {
    void start();

    void pause(Activity activity);

    void perform(Action action);

    void performWithListener(Action action, ActionHandler.ExecutionContext context);

    /**
     * Throws JSONException when the JSON text cannot be parsed.
     */
    void handleJson(String action, String target, String json) throws JSONException;

    void stop();

    void resume(Activity activity);
}
