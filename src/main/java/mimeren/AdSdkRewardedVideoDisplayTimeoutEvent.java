/*
 * Immutable payload for a rewarded video that timed out before display, which toJson writes as
 * JSON object text with its placement and timeout duration.
 */
package mimeren;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdSdkRewardedVideoDisplayTimeoutEvent {

  private static final String KEY_PLACEMENT = "mwm_placement";
  private static final String KEY_TIMEOUT_DURATION = "timeout_duration";

  private final String placement;
  private final int timeoutDuration;

  public AdSdkRewardedVideoDisplayTimeoutEvent(String placement, int timeoutDuration) {
    this.placement = placement;
    this.timeoutDuration = timeoutDuration;
  }

  public String toJson() {
    try {
      JSONObject result = new JSONObject();
      result.put(KEY_PLACEMENT, placement);
      // The duration is written as a JSON number, e.g. 5 rather than "5"; a JSONException becomes
      // an IllegalStateException.
      result.put(KEY_TIMEOUT_DURATION, timeoutDuration);
      return result.toString();
    }
    catch (JSONException e) {
      throw new IllegalStateException("Error when create JSONObject for EventAdSdkRewardedVideoDisplayTimeout event.");
    }
  }
}
