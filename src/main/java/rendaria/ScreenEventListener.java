package rendaria;

import android.app.Activity;

import com.ralvalor.android.sdk.dynamic_screen.action.Action;
import com.ralvalor.android.sdk.dynamic_screen.main.Listener;

import java.util.List;

/**
 * Receives screen progress, display, action and activity events. It also receives the on-boarding
 * skip event.
 */
public interface ScreenEventListener {
	/**
	 * Called to report the progress of the screens.
	 * @param container the screen container the event is about.
	 * @param position the position of the screen the event is about.
	 * @param maximumPosition the maximum position.
	 */
	void onScreenProgress(DynamicConfiguration.SplitPageContainer container, int position, int maximumPosition);

	/**
	 * Called when a screen is shown.
	 * @param screenMode the screen container the event is about.
	 */
	void onScreenShown(DynamicConfiguration.SplitPageContainer screenMode);

	/**
	 * Notify the actions to be read for the given screen.
	 *
	 * @param splittingMode the splittingMode of the screen the event is about.
	 * @param position the position of the screen the event is about.
	 * @param actionJsonArray the actions of the screen.
	 */
	void onActionsReady(ScreenMode splittingMode, Integer position, List<? extends Action> actionJsonArray);


	/**
	 * Notifies that an activity has been attached.
	 *
	 * @param activity the activity.
	 */
	void onActivityAttached(final Activity activity);

	/**
	 * Notifies that an activity has been resumed.
	 *
	 * @param activity the activity.
	 * @param requestCode the request code.
	 */
	void onActivityResumed(final Activity activity, final int requestCode);

    /**
     * Reports an on-boarding skip, with the page it happened from, the reason and a key. firstTime
     * tells whether this is the first skip.
     */
    void onOnBoardingSkipped(int fromPage, Listener.OnBoardingSkipReason reason, String key, boolean firstTime);
}
