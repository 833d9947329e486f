/*
 * Immutable payload for a mediation ad request, which toJson turns into JSON object text with the
 * keys mwm_placement, type, med_id and med_placement.
 */
package mimeren;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdMediationRequestedEvent {

  private static final String KEY_PLACEMENT = "mwm_placement";
  private static final String KEY_TYPE = "type";
  private static final String KEY_MED_ID = "med_id";
  private static final String KEY_MED_PLACEMENT = "med_placement";

  private final String placement;
  private final String type;
  private final String medId;
  private final String medPlacement;

  public AdMediationRequestedEvent(String placement, String type, String medId, String medPlacement) {
    this.placement = placement;
    this.type = type;
    this.medId = medId;
    this.medPlacement = medPlacement;
  }

  /**
   * Builds a fresh object on each call; a null field leaves its key out, and a JSONException is
   * rethrown as IllegalStateException without the original cause.
   */
  public String toJson() {
    try {
      JSONObject result = new JSONObject();
      result.put(KEY_PLACEMENT, placement);
      result.put(KEY_TYPE, type);
      result.put(KEY_MED_ID, medId);
      result.put(KEY_MED_PLACEMENT, medPlacement);
      return result.toString();
    } catch (JSONException e) {
      throw new IllegalStateException("Error when create JSONObject for EventAdMediationRequested event.");
    }
  }
}
