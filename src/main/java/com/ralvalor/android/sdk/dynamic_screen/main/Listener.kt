package com.ralvalor.android.sdk.dynamic_screen.main

import android.app.Activity
import rendaria.ActionBinder
import rendaria.PlacementRequest
import org.json.JSONException

/**
 * Dynamic Screen Listener.
 *
 */
interface Listener {

  /**
   * Called when a custom view action is done.
   */
  @Throws(JSONException::class)
  fun onCustomViewActionDone(
    allLayersData: AllLayersData,
    embeddedViewLayer: EmbeddedViewLayer,
    actionType: String,
    actionValue: String,
  )

  /**
   * Called when a purchase handling is started.
   */
  fun onBuyStarted(
    allLayersData: AllLayersData,
    operationLayer: OperationLayer,
    productId: String,
  )

  /**
   * Called when a purchase handling succeeded.
   */
  fun onBuySucceeded(
    allLayersData: AllLayersData,
    operationLayer: OperationLayer,
    productId: String,
  )

  /**
   * Called when a purchase handling failed.
   */
  fun onBuyFailed(
    allLayersData: AllLayersData,
    operationLayer: OperationLayer,
    productId: String,
  )

  /**
   * Called when a login handling is started.
   */
  fun onAccountLoginStarted(
    allLayersData: AllLayersData,
    operationLayer: OperationLayer,
    authenticationType: AuthenticationType,
  )

  /**
   * Called when a login handling succeeded.
   */
  fun onAccountLoginSucceeded(
    allLayersData: AllLayersData,
    operationLayer: OperationLayer,
    authenticationType: AuthenticationType,
  )

  /**
   * Called when a login handling failed.
   */
  fun onAccountLoginFailed(
    allLayersData: AllLayersData,
    operationLayer: OperationLayer,
    authenticationType: AuthenticationType,
  )

  /**
   * Called when a register handling is started.
   */
  fun onAccountRegisterStarted(
    allLayersData: AllLayersData,
    operationLayer: OperationLayer,
    authenticationType: AuthenticationType,
  )

  /**
   * Called when a register handling succeeded.
   */
  fun onAccountRegisterSucceeded(
    allLayersData: AllLayersData,
    operationLayer: OperationLayer,
    authenticationType: AuthenticationType,
  )

  /**
   * Called when a register handling failed.
   */
  fun onAccountRegisterFailed(
    allLayersData: AllLayersData,
    operationLayer: OperationLayer,
    authenticationType: AuthenticationType,
  )

  /**
   * Called when asking the user to offer a premium pass.
   */
  fun onPremiumPassOffered(
    allLayersData: AllLayersData,
    operationLayer: OperationLayer,
  )

  /**
   * Called when asking the user to respond to a survey question.
   */
  fun onSurveyAnswered(
    allLayersData: AllLayersData,
    operationLayer: OperationLayer,
    questionId: String,
    answerIds: List<String>,
  )

  /**
   * Called when asking the user for some permissions.
   */
  fun onPermissionRequestStarted(
    allLayersData: AllLayersData,
    operationLayer: OperationLayer,
    permissionIds: List<String>,
  )

  /**
   * Called when some permissions have been granted.
   */
  fun onPermissionRequestSucceeded(
    allLayersData: AllLayersData,
    operationLayer: OperationLayer,
    permissionIds: List<String>,
  )

  /**
   * Called when some permissions have been denied.
   */
  fun onPermissionRequestFailed(
    allLayersData: AllLayersData,
    operationLayer: OperationLayer,
    permissionIds: List<String>,
  )

  /**
   * Called when on-boarding goes to last step.
   *
   * @param eventPayload An event payload.
   */
  fun onOnBoardingGoToLastStepButtonClicked(
    allLayersData: AllLayersData,
    pageContainerUuid: String,
    eventPayload: String,
    stepIndex: Int,
    stepContainsBuyButton: Boolean,
    stepContainsVisibleLoginButtonOfAnyType: Boolean,
    stepContainsVisibleRegisterButtonOfAnyType: Boolean,
  )

  /**
   * Called when on-boarding goes to next step.
   *
   * @param eventPayload An event payload.
   */
  fun onOnBoardingNextStepButtonClicked(
    allLayersData: AllLayersData,
    pageContainerUuid: String,
    stepIndex: Int,
    stepContainsBuyButton: Boolean,
    stepContainsVisibleLoginButtonOfAnyType: Boolean,
    stepContainsVisibleRegisterButtonOfAnyType: Boolean,
    surveyQuestionId: String?,
    surveyAnswerIds: List<String>?,
    eventPayload: String?,
  )

  /**
   * Called when on-boarding goes to previous step.
   */
  fun onOnBoardingPreviousStepButtonClicked(
    allLayersData: AllLayersData,
    pageContainerUuid: String,
    stepIndex: Int,
    stepContainsBuyButton: Boolean,
    stepContainsVisibleLoginButtonOfAnyType: Boolean,
    stepContainsVisibleRegisterButtonOfAnyType: Boolean,
  )

  /**
   * Called when on-boarding completed.
   */
  fun onOnBoardingCompleted(
    allLayersData: AllLayersData,
    operationLayer: OperationLayer,
  )

  /**
   * Called when on-boarding skipped.
   */
  fun onOnBoardingSkipped(
    allLayersData: AllLayersData,
    pageContainerUuid: String,
    stepIndex: Int,
    stepContainsBuyButton: Boolean,
    stepContainsVisibleLoginButtonOfAnyType: Boolean,
    stepContainsVisibleRegisterButtonOfAnyType: Boolean,
    onBoardingSkipReason: OnBoardingSkipReason,
    sku: String?,
  )

  /**
   * Called when on-boarding step becomes selected.
   */
  fun onOnBoardingStepBecomeSelected(
    allLayersData: AllLayersData,
    pageContainerUuid: String,
    stepIndex: Int,
    stepContainsBuyButton: Boolean,
    stepContainsVisibleLoginButtonOfAnyType: Boolean,
    stepContainsVisibleRegisterButtonOfAnyType: Boolean,
  )

  /**
   * Called when on-boarding step is no more selected.
   */
  fun onOnBoardingStepNoMoreSelected(
    allLayersData: AllLayersData,
    pageContainerUuid: String,
    stepIndex: Int,
    stepContainsBuyButton: Boolean,
    stepContainsVisibleLoginButtonOfAnyType: Boolean,
    stepContainsVisibleRegisterButtonOfAnyType: Boolean,
  )

  /**
   * Called when returning to the app.
   */
  fun onReturnToApp(
    allLayersData: AllLayersData,
    pageContainerUuid: String,
    returnToAppReason: ReturnToAppReason,
  )

  /**
   * Called when clicking on the close button.
   */
  fun onCloseButtonClicked(
    allLayersData: AllLayersData,
    pageContainerUuid: String,
  )

  /**
   * Called when clicking on the return to app button.
   */
  fun onReturnToAppButtonClicked(
    allLayersData: AllLayersData,
    pageContainerUuid: String,
  )

  /**
   * Called when clicking on the open url button.
   */
  fun onOpenUrlButtonClicked(
    allLayersData: AllLayersData,
    pageContainerUuid: String,
    url: String,
  )

  /**
   * Called when clicking on the navigate button.
   */
  fun onNavigateButtonClicked(
    allLayersData: AllLayersData,
    pageContainerUuid: String,
    destinationPageContainerUuid: String,
  )

  /**
   * Called when clicking on the ads reward button.
   */
  fun onAdsRewardButtonClicked(
    allLayersData: AllLayersData,
    pageContainerUuid: String,
  )

  /**
   * Called when clicking on the back press.
   */
  fun onBackPressed(
    allLayersData: AllLayersData,
    placementKey: String,
    pageContainerUuid: String?,
  )

  /**
   * Called when pressing on the close action.
   */
  fun onClose(
    allLayersData: AllLayersData,
    pageContainerUuid: String,
    closeReason: CloseReason,
    sku: String?,
  )

  /**
   * Called when pressing on the navigate action.
   */
  fun onNavigate(
    allLayersData: AllLayersData,
    pageContainerUuid: String,
    destinationScreenName: String,
  )

  /**
   * Called when pressing on the click action.
   *
   * @param clickActionEventPayload See [ClickActionEventPayload].
   */
  fun onClickActionClicked(
    allLayersData: AllLayersData,
    pageContainerUuid: String,
    clickActionEventPayload: ClickActionEventPayload,
  )

  /**
   * Called when pressing on the open url action.
   */
  fun onOpenUrl(
    allLayersData: AllLayersData,
    pageContainerUuid: String,
    url: String,
  )

  /**
   * Called when a page is being displayed.
   */
  fun onPageDisplayed(
    allLayersData: AllLayersData,
    pageLayer: PageLayer,
  )

  /**
   * Called when a page is being dismissed.
   */
  fun onPageDismissed(
    allLayersData: AllLayersData,
    pageLayer: PageLayer,
  )

  /**
   * Called when a page container is being displayed.
   */
  fun onPageContainerDisplayed(
    allLayersData: AllLayersData,
    pageContainerLayer: PageContainerLayer,
  )

  /**
   * Called when a page container is being dismissed.
   */
  fun onPageContainerDismissed(
    allLayersData: AllLayersData,
    pageContainerLayer: PageContainerLayer,
  )

  /**
   * Called when a page container horizontal multi pages page changed.
   */
  fun onPageContainerHmpPageChanged(
    allLayersData: AllLayersData,
    pageContainerLayer: PageContainerLayer,
    pageIndex: Int,
    pagesNumber: Int,
    oldPageId: String,
    newPageId: String,
    layer: PageContainerHmpPageChangedLayer,
  )

  /**
   * Called when a placement layer request starts.
   */
  fun onPlacementLayerPlacementRequested(
    allLayersData: AllLayersData,
    placementLayer: PlacementLayer,
  )

  /**
   * Called when a placement layer request succeeded.
   */
  fun onPlacementLayerRequestSucceeded(
    allLayersData: AllLayersData,
    placementLayer: PlacementLayer,
  )

  /**
   * Called when a placement layer request failed.
   */
  fun onPlacementLayerRequestFailed(
    allLayersData: AllLayersData,
    placementLayer: PlacementLayer,
  )

  /**
   * Called when clicking on the retry button from placement failed view.
   */
  fun onPlacementLayerRetryButtonClicked(
    allLayersData: AllLayersData,
    placementLayer: PlacementLayer,
  )

  /**
   * Called when a navigation pack navigation flow starts.
   */
  fun onNavigationFlowStarted(
    allLayersData: AllLayersData,
    navigationFlowLayer: NavigationFlowLayer,
  )

  /**
   * Called when a navigation pack navigation flow stops.
   */
  fun onNavigationFlowStopped(
    allLayersData: AllLayersData,
    navigationFlowLayer: NavigationFlowLayer,
  )

  /**
   * Called when a navigation pack navigation action is done.
   */
  fun onNavigationActionDone(
    allLayersData: AllLayersData,
    navigationFlowLayer: NavigationFlowLayer,
    fromPageContainerId: String,
    toPageContainerId: String,
  )

  /**
   * Called when the current navigation pack id changed.
   */
  fun onCurrentNavigationPackIdChanged()

  /**
   * Called when a screen is being displayed.
   */
  fun onScreenResumed(
    allLayersData: AllLayersData,
    pageContainerUuid: String?,
    activity: Activity,
  )

  /**
   * Called when a screen is no longer visible.
   */
  fun onScreenPaused(
    allLayersData: AllLayersData,
    pageContainerUuid: String?,
    activity: Activity,
  )

  /**
   * Passed to onClose. OTHER covers any close that none of the named reasons describes.
   */
  enum class CloseReason {
    ADS_REWARD_COMPLETED,
    BUY_COMPLETED,
    CLOSE_BUTTON_CLICKED,
    OFFER_PREMIUM_PASS_COMPLETED,
    LOGIN_COMPLETED,
    LOGIN_WITH_APPLE_COMPLETED,
    LOGIN_WITH_FACEBOOK_COMPLETED,
    LOGIN_WITH_GOOGLE_COMPLETED,
    REGISTER_COMPLETED,
    REGISTER_WITH_APPLE_COMPLETED,
    REGISTER_WITH_FACEBOOK_COMPLETED,
    REGISTER_WITH_GOOGLE_COMPLETED,
    RETURN_TO_APP_BUTTON_CLICKED,
    OTHER,
  }

  /**
   * Passed to onReturnToApp. It mirrors CloseReason, but RETURN_TO_APP_BUTTON_CLICKED takes the
   * place of CLOSE_BUTTON_CLICKED, and there is no close-button entry.
   */
  enum class ReturnToAppReason {
    ADS_REWARD_COMPLETED,
    BUY_COMPLETED,
    RETURN_TO_APP_BUTTON_CLICKED,
    OFFER_PREMIUM_PASS_COMPLETED,
    LOGIN_COMPLETED,
    LOGIN_WITH_APPLE_COMPLETED,
    LOGIN_WITH_FACEBOOK_COMPLETED,
    LOGIN_WITH_GOOGLE_COMPLETED,
    REGISTER_COMPLETED,
    REGISTER_WITH_APPLE_COMPLETED,
    REGISTER_WITH_FACEBOOK_COMPLETED,
    REGISTER_WITH_GOOGLE_COMPLETED,
    OTHER,
  }

  /**
   * Passed to onOnBoardingSkipped. Only the buy and premium-pass completions carry the
   * ON_BOARDING_ prefix; the login and register entries share their names with the other reason
   * enums, yet they are still distinct types.
   */
  enum class OnBoardingSkipReason {
    ON_BOARDING_SKIP_CLICKED,
    ON_BOARDING_BUY_COMPLETED,
    ON_BOARDING_OFFER_PREMIUM_PASS_COMPLETED,
    LOGIN_COMPLETED,
    LOGIN_WITH_APPLE_COMPLETED,
    LOGIN_WITH_FACEBOOK_COMPLETED,
    LOGIN_WITH_GOOGLE_COMPLETED,
    REGISTER_COMPLETED,
    REGISTER_WITH_APPLE_COMPLETED,
    REGISTER_WITH_FACEBOOK_COMPLETED,
    REGISTER_WITH_GOOGLE_COMPLETED,
    OTHER,
  }

  /**
   * See [onPageContainerHmpPageChanged].
   */
  enum class PageContainerHmpPageChangedLayer {
    /**
     * Used by onPageContainerHmpPageChanged to report which layer the page change concerns.
     */
    STATIC,
    MOVING,
  }

  /**
   * Passed as the first argument of every callback except onCurrentNavigationPackIdChanged. Being
   * a data class, two instances with the same key and request id compare equal.
   */
  data class AllLayersData(
    val placementKey: String,
    val placementRequestId: String,
  ) {
    /**
     * Builds the shared identifiers from a PlacementRequest. placementKey maps to placementKey
     * and id maps to placementRequestId, in that positional order.
     */
    constructor(placementRequest: PlacementRequest) : this(
      placementRequest.placementKey,
      placementRequest.id
    )
  }

  /**
   * See [onPlacementLayerPlacementRequested], [onPlacementLayerRequestSucceeded], [onPlacementLayerRequestFailed] and [onPlacementLayerRetryButtonClicked].
   */
  data class PlacementLayer(
    val elapsedMsSincePlacementRequested: Long,
  )

  /**
   * See [onNavigationFlowStarted], [onNavigationFlowStopped] and [onNavigationActionDone].
   */
  data class NavigationFlowLayer(
    val navigationPackId: String,
    val navigationGraphId: String,
    val elapsedMsSinceFlowStarted: Long,
    val navigationFlowId: String,
  )

  /**
   * See [onPageContainerDisplayed] and [onPageContainerDismissed].
   */
  data class PageContainerLayer(
    val navigationPackId: String,
    val navigationGraphId: String,
    val elapsedMsSinceFlowStarted: Long,
    val navigationFlowId: String,
    val pageContainerId: String,
    val pageContainerType: PageContainerType,
  ) {
    /**
     * HORIZONTAL_MULTI_PAGES_CONTAINER is the kind of container for which
     * onPageContainerHmpPageChanged reports page indexes.
     */
    enum class PageContainerType {
      SINGLE_PAGE_CONTAINER,
      HORIZONTAL_MULTI_PAGES_CONTAINER,
    }
  }

  /**
   * See [onPageDisplayed] and [onPageDismissed].
   */
  data class PageLayer(
    val navigationPackId: String,
    val navigationGraphId: String,
    val elapsedMsSinceFlowStarted: Long,
    val navigationFlowId: String,
    val pageContainerId: String,
    val pageId: String,
    val pageCapabilities: Set<String>,
  )

  /**
   * See [onCustomViewActionDone].
   */
  data class EmbeddedViewLayer(
    val navigationPackId: String,
    val navigationGraphId: String,
    val elapsedMsSinceFlowStarted: Long,
    val navigationFlowId: String,
    val pageContainerId: String,
    val pageId: String,
    val embeddedViewId: String,
  )

  /**
   * See [onBuyStarted], [onBuySucceeded], [onBuyFailed], [onAccountLoginStarted], [onAccountLoginSucceeded], [onAccountLoginFailed],[onAccountRegisterStarted], [onAccountRegisterSucceeded], [onAccountRegisterFailed], [onPremiumPassOffered] and [onSurveyAnswered].
   */
  data class OperationLayer(
    val navigationPackId: String,
    val navigationGraphId: String,
    val elapsedMsSinceFlowStarted: Long,
    val navigationFlowId: String,
    val operationChainId: String,
    val operationChainIndex: Int,
    val operationChainOrigin: OperationOrigin,
    val operationChainPageContainerId: String,
    val operationChainPageId: String,
    val operationId: String,
    val operationOrigin: OperationOrigin,
  ) {
    /**
     * Both operationChainOrigin and operationOrigin use this type. They are separate fields, so a
     * chain and one of its operations may report different origins.
     */
    enum class OperationOrigin {
      USER,
      BACKGROUND,
    }
  }

  /**
   * Use this class to process click actions (using your business logic, like buying a product for example).
   *
   * @property eventPayloadBrut Brut Click Action event payload.
   */
  open class ClickActionEventPayload(
    val eventPayloadBrut: String,
  ) {
    /**
     * create is internal, so callers outside this module only receive instances through
     * onClickActionClicked. The runtime type of the result (base, SelectSku or SelectNoSku) is the
     * way listeners tell the three cases apart.
     */
    companion object {

      /**
       * @param eventPayloadBrut Brut Click Action event payload.
       * @param inAppProvider See [ActionBinder.InAppProvider2].
       */
      internal fun create(
        eventPayloadBrut: String,
        inAppProvider: ActionBinder.InAppProvider2,
      ): ClickActionEventPayload =
        if (!eventPayloadBrut.startsWith("select_sku:")) {
          // Any payload that does not start with the exact, case-sensitive "select_sku:" prefix is
          // passed through unparsed as the base type. An empty payload also lands here.
          ClickActionEventPayload(eventPayloadBrut)
        } else {
          // Strips the first match of the prefix. Because startsWith already held, that match sits
          // at position 0, so "select_sku:pro_1" yields "pro_1". The prefix contains no regex
          // metacharacters, so it matches literally. A payload of exactly "select_sku:" yields an
          // empty sku, which is then looked up like any other value.
          val sku = "select_sku:".toRegex().replaceFirst(eventPayloadBrut, "")
          // The literal "no_sku" marks a click that selects no product. It is checked before any
          // lookup, so inAppProvider is never queried for it. The comparison is case-sensitive and
          // exact, so "NO_SKU" goes through the lookup path instead.
          if ("no_sku" == sku) {
            SelectNoSkuClickActionEventPayload(eventPayloadBrut)
          } else {
            // A null result means the provider has no metadata for this sku. A payload is still
            // built in that case rather than dropping the click, so listeners always receive a
            // SelectSkuClickActionEventPayload for any sku other than "no_sku".
            val inAppMetadata = inAppProvider.findInApp(sku)
            // When metadata is missing, the currency becomes this sentinel string instead of null.
            // Consumers must therefore compare against this exact text to detect a failed lookup,
            // since currencyCode is declared non-null.
            val currencyCode = inAppMetadata?.currencyCode ?: "error_currency_code_fail_to_get_metadata_from_ds_delegate"
            // A missing price falls back to 0F, which cannot be told apart from a product
            // genuinely priced at zero without also checking currencyCode.
            val price = inAppMetadata?.priceFloat ?: 0F
            // The raw payload is kept alongside the parsed fields, so eventPayloadBrut stays the
            // full "select_sku:..." string while sku holds only the part after the prefix.
            SelectSkuClickActionEventPayload(
              eventPayloadBrut,
              sku,
              currencyCode,
              price,
            )
          }
        }
    }
  }

  /**
   * When a click action targeting a sku happens, this class leads to the product associated with the `sku`.
   *
   * @property sku         Product SKU.
   * @property currencyCode Product currency.
   * @property price        Product price.
   */
  class SelectSkuClickActionEventPayload(
    eventPayloadBrut: String,
    val sku: String,
    val currencyCode: String,
    val price: Float,
  ) :
    ClickActionEventPayload(eventPayloadBrut)

  /**
   * When a click action that does not target any product (ie `sku` is 'no_sku') happens.
   */
  class SelectNoSkuClickActionEventPayload(
    eventPayloadBrut: String,
  ) :
    ClickActionEventPayload(eventPayloadBrut)
}
