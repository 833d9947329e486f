/*
 * Ad and consent-popup event kinds, each tied to a fixed wire string that getValue returns; name()
 * yields the constant name instead, not that string.
 */
package mimeren;

public enum AdEvent {

  AdSdkInterstitialSkipped("adsdk_interstitial_skipped_v2"),
  AdSdkRewardedVideoDisplayTimeout("adsdk_rewarded_video_display_timeout_v2"),
  AdMediationRequested("admediation_requested_v2"),
  AdMediationTryToDisplay("admediation_try_to_display_v2"),
  AdILRDImpressionData("adilrd_impression_data_v2"),

  /**
   * The consent constants map to gdpr_-prefixed strings, e.g. UserConsentPopUpClickYes sends
   * gdpr_popup_click_ok_v2.
   */
  UserConsentPopUpDisplay("gdpr_popup_display_v2"),
  UserConsentPopUpClickYes("gdpr_popup_click_ok_v2"),
  UserConsentPopUpClickNo("gdpr_popup_click_no_thanks_v2"),
  UserConsentPopUpSkippedAlreadyValidated("gdpr_popup_skip_already_validate_v2");

  private final String value;

  AdEvent(final String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }
}
