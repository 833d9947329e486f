/*
 * An event interceptor that acts only when the dynamic screen synchronization manager reports
 * SYNCHRONIZED. In that case it puts a "dynamic_screens" string field on the event builder,
 * holding a small serialized JSON object. Any other status leaves the builder untouched.
 */
package galleza;

import com.ralvalor.android.sdk.dynamic_screen.main.DynamicScreen;
import com.ralvalor.android.sdk.dynamic_screen.main.SynchronizationManager;
import com.ralvalor.sdk.basekit.log.Log;
import com.ralvalor.sdk.eventkit.Event;
import com.ralvalor.sdk.eventkit.EventInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds dynamic screen information to events once the dynamic screens are synchronized.
 */
public final class DynamicScreenEventInterceptor implements EventInterceptor {

  private static final String TAG = "EventInterceptor";

  private String nullToEmpty(String s) {
    return s == null ? "" : s;
  }

  @Override
  public void intercept(Event.Builder eventBuilder) {
    SynchronizationManager synchronizationManager = DynamicScreen.getSynchronizationManager();
    SynchronizationManager.Status synchronizationStatus = synchronizationManager.getStatus();
    // Events built before synchronization carry no dynamic_screens field at all, not an empty one.
    if (synchronizationStatus != SynchronizationManager.Status.SYNCHRONIZED) {
      return;
    }
    try {
      JSONObject dynamicScreenJson = new JSONObject();
      dynamicScreenJson.put("version", 3);
      // The value is the JSON text, e.g. {"version":3}, not a nested object; a JSONException is
      // only logged, and the event continues without the field.
      eventBuilder.putString("dynamic_screens", dynamicScreenJson.toString());
    } catch (JSONException e) {
      Log.e(TAG, "error while intercepting event builder.", e);
    }
  }
}
