/*
 * Immutable payload for a skipped interstitial ad, which toJson writes as JSON object text with
 * mwm_placement and reason.
 */
package mimeren;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdSdkInterstitialSkippedEvent {

  private static final String KEY_PLACEMENT = "mwm_placement";
  private static final String KEY_REASON = "reason";

  private final String placement;
  private final String reason;

  public AdSdkInterstitialSkippedEvent(String placement, String reason) {
    this.placement = placement;
    this.reason = reason;
  }

  /**
   * A null field leaves its key out, and a JSONException becomes an IllegalStateException.
   */
  public String toJson() {
    try {
      JSONObject result = new JSONObject();
      result.put(KEY_PLACEMENT, placement);
      result.put(KEY_REASON, reason);
      return result.toString();
    }
    catch (JSONException e) {
      throw new IllegalStateException("Error when create JSONObject for EventAdSdkInterstitialSkipped event.");
    }
  }
}
