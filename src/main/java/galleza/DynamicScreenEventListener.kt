/*
 * Turns selected dynamic-screen callbacks into analytics events and sends them to the injected
 * EventLogger. Each logging callback builds a fresh JSONObject: baseJson adds the placement keys,
 * one of the layer helpers adds that layer's keys, and the callback appends its own keys through
 * apply before logEvent sends the object as a JSON string. The event-name prefix follows the
 * helper used: "ds3_operation_" for operationJson, "ds3_nfl_" for navigationFlowJson, "ds3_pcl_"
 * for pageContainerJson, "ds3_pgl_" for pageJson, "ds3_pl_" for placementJson and "ds3_evl_" for
 * embeddedViewJson. The only state is the logger, so callbacks need no order between them.
 * Callbacks with empty bodies are received but produce no event.
 */
package galleza

import android.app.Activity
import com.ralvalor.android.sdk.dynamic_screen.main.AuthenticationType
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import com.ralvalor.sdk.eventkit.EventLogger
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds no mutable state apart from the logger reference, so each callback builds its payload from
 * its own arguments only and leaves nothing behind for later calls.
 */
class DynamicScreenEventListener(
    private val logger: EventLogger
) : Listener {

    /**
     * Maps the provider to a fixed lowercase string so the logged value does not depend on the
     * enum constant names. Because the when is an expression with no else branch, it must list
     * every AuthenticationType constant, and a new constant stops compilation here until it is
     * given a name.
     */
    private fun authProviderName(type: AuthenticationType): String {
        return when (type) {
            AuthenticationType.APPLE -> "apple"
            AuthenticationType.FACEBOOK -> "facebook"
            AuthenticationType.GOOGLE -> "google"
            AuthenticationType.MWM -> "mwm"
        }
    }

    /**
     * Used twice by operationJson, once for the chain origin and once for the single operation's
     * origin. Like authProviderName, it is an exhaustive when with no else, so a new origin
     * constant must be mapped here before the code compiles.
     */
    private fun operationOriginName(origin: Listener.OperationLayer.OperationOrigin): String {
        return when (origin) {
            Listener.OperationLayer.OperationOrigin.USER -> "user"
            Listener.OperationLayer.OperationOrigin.BACKGROUND -> "background"
        }
    }

    /**
     * Shared root of every payload: each layer helper starts from this object, so every logged
     * event carries placement_key and placement_request_id. It returns a new JSONObject on each
     * call, which lets callers mutate the result with apply without affecting other events.
     */
    private fun baseJson(data: Listener.AllLayersData): JSONObject {
        return JSONObject().apply {
            put("placement_key", data.placementKey)
            put("placement_request_id", data.placementRequestId)
        }
    }

    /**
     * Used only by onCustomViewActionDone. It adds the four navigation keys, then narrows to the
     * page container, the page and the embedded view inside it.
     */
    private fun embeddedViewJson(
        data: Listener.AllLayersData,
        layer: Listener.EmbeddedViewLayer,
    ): JSONObject {
        return baseJson(data).apply {
            put("navigation_pack_id", layer.navigationPackId)
            put("navigation_graph_id", layer.navigationGraphId)
            put("navigation_flow_id", layer.navigationFlowId)
            put("elapsed_ms_since_flow_started", layer.elapsedMsSinceFlowStarted)
            put("page_container_id", layer.pageContainerId)
            put("page_id", layer.pageId)
            put("embedded_view_id", layer.embeddedViewId)
        }
    }

    /**
     * Writes the four navigation keys that operationJson, pageContainerJson, pageJson and
     * embeddedViewJson also write under the same spellings. A key rename here should be made there
     * too, or the same field would appear under different names in different events.
     */
    private fun navigationFlowJson(
        data: Listener.AllLayersData,
        layer: Listener.NavigationFlowLayer,
    ): JSONObject {
        return baseJson(data).apply {
            put("navigation_pack_id", layer.navigationPackId)
            put("navigation_graph_id", layer.navigationGraphId)
            put("navigation_flow_id", layer.navigationFlowId)
            put("elapsed_ms_since_flow_started", layer.elapsedMsSinceFlowStarted)
        }
    }

    /**
     * Builds the payload for every "ds3_operation_" event. It records where the operation chain
     * started (origin, page container id, page id) and the position of this operation in the
     * chain, and it maps both origins to "user" or "background". For example, an operation with
     * operationChainOrigin USER and operationOrigin BACKGROUND logs operation_chain_origin "user"
     * and operation_origin "background".
     */
    private fun operationJson(
        data: Listener.AllLayersData,
        layer: Listener.OperationLayer,
    ): JSONObject {
        return baseJson(data).apply {
            put("navigation_pack_id", layer.navigationPackId)
            put("navigation_graph_id", layer.navigationGraphId)
            put("navigation_flow_id", layer.navigationFlowId)
            put("elapsed_ms_since_flow_started", layer.elapsedMsSinceFlowStarted)
            put("operation_chain_id", layer.operationChainId)
            put("operation_chain_index", layer.operationChainIndex)
            put("operation_chain_origin", operationOriginName(layer.operationChainOrigin))
            put("operation_chain_origin_page_container_id", layer.operationChainPageContainerId)
            put("operation_chain_origin_page_id", layer.operationChainPageId)
            put("operation_id", layer.operationId)
            put("operation_origin", operationOriginName(layer.operationOrigin))
        }
    }

    /**
     * Used by the displayed, dismissed and HMP page-changed callbacks. It adds the container's id
     * and type to the navigation keys but no page id, unlike pageJson.
     */
    private fun pageContainerJson(
        data: Listener.AllLayersData,
        layer: Listener.PageContainerLayer,
    ): JSONObject {
        return baseJson(data).apply {
            put("navigation_pack_id", layer.navigationPackId)
            put("navigation_graph_id", layer.navigationGraphId)
            put("navigation_flow_id", layer.navigationFlowId)
            put("elapsed_ms_since_flow_started", layer.elapsedMsSinceFlowStarted)
            put("page_container_id", layer.pageContainerId)
            put("page_container_type", layer.pageContainerType)
        }
    }

    /**
     * Payload for the page displayed and dismissed events. It nests the page under its container
     * by writing both page_container_id and page_id.
     */
    private fun pageJson(
        data: Listener.AllLayersData,
        layer: Listener.PageLayer,
    ): JSONObject {
        return baseJson(data).apply {
            put("navigation_pack_id", layer.navigationPackId)
            put("navigation_graph_id", layer.navigationGraphId)
            put("navigation_flow_id", layer.navigationFlowId)
            put("elapsed_ms_since_flow_started", layer.elapsedMsSinceFlowStarted)
            put("page_container_id", layer.pageContainerId)
            put("page_id", layer.pageId)
            // The capabilities are wrapped in a JSONArray so they serialize as a JSON array, not
            // as one string value. An empty collection gives [].
            put("page_capabilities", JSONArray(layer.pageCapabilities))
        }
    }

    /**
     * Carries only the placement keys and the time since the placement was requested, with no
     * navigation keys. All four "ds3_pl_" events share this exact shape.
     */
    private fun placementJson(
        data: Listener.AllLayersData,
        layer: Listener.PlacementLayer,
    ): JSONObject {
        return baseJson(data).apply {
            put("elapsed_ms_since_placement_requested", layer.elapsedMsSincePlacementRequested)
        }
    }

    /**
     * Serializes the payload with JSONObject.toString(), which gives compact JSON, and passes the
     * name and text to the logger. The expression body returns whatever logger.logEvent returns,
     * and every caller here ignores it.
     */
    private fun logEvent(name: String, json: JSONObject) =
        logger.logEvent(name, json.toString())

    /**
     * The six login and register callbacks share one shape: the operation payload plus
     * auth_provider. For example, onAccountLoginStarted with GOOGLE logs
     * "ds3_operation_login_started" with auth_provider "google" next to the operation keys.
     */
    override fun onAccountLoginFailed(
        allLayersData: Listener.AllLayersData,
        operationLayer: Listener.OperationLayer,
        authenticationType: AuthenticationType,
    ) {
        logEvent(
            "ds3_operation_login_failed",
            operationJson(allLayersData, operationLayer).apply {
                put("auth_provider", authProviderName(authenticationType))
            },
        )
    }

    override fun onAccountLoginStarted(
        allLayersData: Listener.AllLayersData,
        operationLayer: Listener.OperationLayer,
        authenticationType: AuthenticationType,
    ) {
        logEvent(
            "ds3_operation_login_started",
            operationJson(allLayersData, operationLayer).apply {
                put("auth_provider", authProviderName(authenticationType))
            },
        )
    }

    override fun onAccountLoginSucceeded(
        allLayersData: Listener.AllLayersData,
        operationLayer: Listener.OperationLayer,
        authenticationType: AuthenticationType,
    ) {
        logEvent(
            "ds3_operation_login_succeeded",
            operationJson(allLayersData, operationLayer).apply {
                put("auth_provider", authProviderName(authenticationType))
            },
        )
    }

    /**
     * Same payload as the login callbacks. Only the event name separates registration from login,
     * so the provider mapping in authProviderName applies to both.
     */
    override fun onAccountRegisterFailed(
        allLayersData: Listener.AllLayersData,
        operationLayer: Listener.OperationLayer,
        authenticationType: AuthenticationType,
    ) {
        logEvent(
            "ds3_operation_register_failed",
            operationJson(allLayersData, operationLayer).apply {
                put("auth_provider", authProviderName(authenticationType))
            },
        )
    }

    override fun onAccountRegisterStarted(
        allLayersData: Listener.AllLayersData,
        operationLayer: Listener.OperationLayer,
        authenticationType: AuthenticationType,
    ) {
        logEvent(
            "ds3_operation_register_started",
            operationJson(allLayersData, operationLayer).apply {
                put("auth_provider", authProviderName(authenticationType))
            },
        )
    }

    override fun onAccountRegisterSucceeded(
        allLayersData: Listener.AllLayersData,
        operationLayer: Listener.OperationLayer,
        authenticationType: AuthenticationType,
    ) {
        logEvent(
            "ds3_operation_register_succeeded",
            operationJson(allLayersData, operationLayer).apply {
                put("auth_provider", authProviderName(authenticationType))
            },
        )
    }

    /**
     * Callbacks with empty bodies satisfy the Listener interface only. Their arguments are read by
     * nothing, and no event is sent.
     */
    override fun onAdsRewardButtonClicked(
        allLayersData: Listener.AllLayersData,
        pageContainerUuid: String,
    ) { /*no-op*/ }

    override fun onBackPressed(
        allLayersData: Listener.AllLayersData,
        placementKey: String,
        action: String?,
    ) { /*no-op*/ }

    /**
     * The buy started, failed and succeeded callbacks add product_id to the operation payload. The
     * three share the same keys, so the outcome can be told apart only by the event name.
     */
    override fun onBuyFailed(
        allLayersData: Listener.AllLayersData,
        operationLayer: Listener.OperationLayer,
        productId: String,
    ) {
        logEvent(
            "ds3_operation_buy_failed",
            operationJson(allLayersData, operationLayer).apply {
                put("product_id", productId)
            },
        )
    }

    override fun onBuyStarted(
        allLayersData: Listener.AllLayersData,
        operationLayer: Listener.OperationLayer,
        productId: String,
    ) {
        logEvent(
            "ds3_operation_buy_started",
            operationJson(allLayersData, operationLayer).apply {
                put("product_id", productId)
            },
        )
    }

    override fun onBuySucceeded(
        allLayersData: Listener.AllLayersData,
        operationLayer: Listener.OperationLayer,
        productId: String,
    ) {
        logEvent(
            "ds3_operation_buy_succeeded",
            operationJson(allLayersData, operationLayer).apply {
                put("product_id", productId)
            },
        )
    }

    /**
     * A no-op. The click payload is received but not logged.
     */
    override fun onClickActionClicked(
        allLayersData: Listener.AllLayersData,
        pageContainerUuid: String,
        clickActionEventPayload: Listener.ClickActionEventPayload,
    ) { /*no-op*/ }

    /**
     * A no-op like the other button and URL callbacks. Closing is not logged, and the nullable
     * action is never read, so a null needs no handling.
     */
    override fun onClose(
        allLayersData: Listener.AllLayersData,
        pageContainerUuid: String,
        closeReason: Listener.CloseReason,
        action: String?,
    ) { /*no-op*/ }

    override fun onCloseButtonClicked(
        allLayersData: Listener.AllLayersData,
        pageContainerUuid: String,
    ) { /*no-op*/ }

    override fun onCurrentNavigationPackIdChanged() { /*no-op */ }

    /**
     * The only embedded-view event. Both action strings are written as given after the layer keys,
     * under action_type and action_value.
     */
    override fun onCustomViewActionDone(
        allLayersData: Listener.AllLayersData,
        embeddedViewLayer: Listener.EmbeddedViewLayer,
        actionType: String,
        actionValue: String,
    ) {
        logEvent(
            "ds3_evl_action_done",
            embeddedViewJson(allLayersData, embeddedViewLayer).apply {
                put("action_type", actionType)
                put("action_value", actionValue)
            },
        )
    }

    override fun onNavigate(
        allLayersData: Listener.AllLayersData,
        pageContainerUuid: String,
        destinationScreenName: String,
    ) { /*no-op*/
    }

    override fun onNavigateButtonClicked(
        allLayersData: Listener.AllLayersData,
        pageContainerUuid: String,
        destinationPageContainerUuid: String,
    ) { /*no-op*/ }

    /**
     * Records a move between page containers within a flow. The from and to ids come from the
     * arguments, not from the layer, so they are added on top of navigationFlowJson.
     */
    override fun onNavigationActionDone(
        allLayersData: Listener.AllLayersData,
        navigationFlowLayer: Listener.NavigationFlowLayer,
        fromPageContainerId: String,
        toPageContainerId: String,
    ) {
        logEvent(
            "ds3_nfl_navigation_action_done",
            navigationFlowJson(allLayersData, navigationFlowLayer).apply {
                put("from_page_container_id", fromPageContainerId)
                put("to_page_container_id", toPageContainerId)
            },
        )
    }

    /**
     * Flow start and stop log the bare navigation-flow payload. The elapsed_ms_since_flow_started
     * value comes from the layer, so the stopped event carries the flow's duration as the layer
     * reports it.
     */
    override fun onNavigationFlowStarted(
        allLayersData: Listener.AllLayersData,
        navigationFlowLayer: Listener.NavigationFlowLayer,
    ) {
        logEvent(
            "ds3_nfl_navigation_flow_started",
            navigationFlowJson(allLayersData, navigationFlowLayer),
        )
    }

    override fun onNavigationFlowStopped(
        allLayersData: Listener.AllLayersData,
        navigationFlowLayer: Listener.NavigationFlowLayer,
    ) {
        logEvent(
            "ds3_nfl_navigation_flow_stopped",
            navigationFlowJson(allLayersData, navigationFlowLayer),
        )
    }

    /**
     * Onboarding completion is the only onboarding callback that logs anything. It uses the
     * operation payload, while the step, skip and button callbacks that follow are all no-ops.
     */
    override fun onOnBoardingCompleted(
        allLayersData: Listener.AllLayersData,
        operationLayer: Listener.OperationLayer,
    ) {
        logEvent(
            "ds3_operation_onboarding_completed",
            operationJson(allLayersData, operationLayer),
        )
    }

    /**
     * A no-op. Its paging flags and the event payload string are not logged.
     */
    override fun onOnBoardingGoToLastStepButtonClicked(
        allLayersData: Listener.AllLayersData,
        pageContainerUuid: String,
        eventPayload: String,
        pagesNumber: Int,
        resetOnLastPage: Boolean,
        isLoopMode: Boolean,
        playSlideAnimation: Boolean,
    ) { /*no-op*/ }

    /**
     * A no-op, including its nullable step name, custom data and button origin. None of them is
     * read, so nulls cannot fail here.
     */
    override fun onOnBoardingNextStepButtonClicked(
        allLayersData: Listener.AllLayersData,
        pageContainerUuid: String,
        pagesNumber: Int,
        resetOnLastPage: Boolean,
        isLoopMode: Boolean,
        playSlideAnimation: Boolean,
        onboardingStepName: String?,
        onboardingCustomData: List<String>?,
        nextButtonOrigin: String?,
    ) { /*no-op*/ }

    override fun onOnBoardingPreviousStepButtonClicked(
        allLayersData: Listener.AllLayersData,
        pageContainerUuid: String,
        pagesNumber: Int,
        resetOnLastPage: Boolean,
        isLoopMode: Boolean,
        playSlideAnimation: Boolean,
    ) { /*no-op*/ }

    override fun onOnBoardingSkipped(
        allLayersData: Listener.AllLayersData,
        pageContainerUuid: String,
        pagesNumber: Int,
        resetOnLastPage: Boolean,
        isLoopMode: Boolean,
        playSlideAnimation: Boolean,
        onBoardingSkipReason: Listener.OnBoardingSkipReason,
        onboardingStepName: String?,
    ) { /*no-op*/ }

    override fun onOnBoardingStepBecomeSelected(
        allLayersData: Listener.AllLayersData,
        pageContainerUuid: String,
        pagesNumber: Int,
        resetOnLastPage: Boolean,
        isLoopMode: Boolean,
        playSlideAnimation: Boolean,
    ) { /*no-op*/ }

    override fun onOnBoardingStepNoMoreSelected(
        allLayersData: Listener.AllLayersData,
        pageContainerUuid: String,
        pagesNumber: Int,
        resetOnLastPage: Boolean,
        isLoopMode: Boolean,
        playSlideAnimation: Boolean,
    ) { /*no-op*/ }

    override fun onOpenUrl(
        allLayersData: Listener.AllLayersData,
        pageContainerUuid: String,
        url: String,
    ) { /*no-op*/ }

    override fun onOpenUrlButtonClicked(
        allLayersData: Listener.AllLayersData,
        pageContainerUuid: String,
        url: String,
    ) { /*no-op*/ }

    /**
     * Displayed and dismissed containers log the same keys and differ only in event name.
     */
    override fun onPageContainerDismissed(
        allLayersData: Listener.AllLayersData,
        pageContainerLayer: Listener.PageContainerLayer,
    ) {
        logEvent(
            "ds3_pcl_page_container_dismissed",
            pageContainerJson(allLayersData, pageContainerLayer),
        )
    }

    override fun onPageContainerDisplayed(
        allLayersData: Listener.AllLayersData,
        pageContainerLayer: Listener.PageContainerLayer,
    ) {
        logEvent(
            "ds3_pcl_page_container_displayed",
            pageContainerJson(allLayersData, pageContainerLayer),
        )
    }

    /**
     * Logs a page change inside a container. The pageContainerIndex argument is written under the
     * key "page_index", so the key name differs from the parameter. The old and new page ids are
     * written as given, so both are present even when they are equal.
     */
    override fun onPageContainerHmpPageChanged(
        allLayersData: Listener.AllLayersData,
        pageContainerLayer: Listener.PageContainerLayer,
        pageContainerIndex: Int,
        pagesNumber: Int,
        oldPageId: String,
        newPageId: String,
        layer: Listener.PageContainerHmpPageChangedLayer,
    ) {
        logEvent(
            "ds3_pcl_hmp_container_page_changed",
            pageContainerJson(allLayersData, pageContainerLayer).apply {
                put("page_index", pageContainerIndex)
                put("pages_number", pagesNumber)
                put("old_page_id", oldPageId)
                put("new_page_id", newPageId)
                put(
                    "layer", when (layer) {
                        Listener.PageContainerHmpPageChangedLayer.STATIC -> "static"
                        Listener.PageContainerHmpPageChangedLayer.MOVING -> "moving"
                    },
                )
            },
        )
    }

    /**
     * Page events use pageJson, so each carries page_capabilities as an array along with the page
     * and container ids.
     */
    override fun onPageDismissed(
        allLayersData: Listener.AllLayersData,
        pageLayer: Listener.PageLayer,
    ) {
        logEvent(
            "ds3_pgl_page_dismissed",
            pageJson(allLayersData, pageLayer),
        )
    }

    override fun onPageDisplayed(
        allLayersData: Listener.AllLayersData,
        pageLayer: Listener.PageLayer,
    ) {
        logEvent(
            "ds3_pgl_page_displayed",
            pageJson(allLayersData, pageLayer),
        )
    }

    /**
     * The three permission callbacks add permission_ids as a JSON array. An empty list is logged
     * as [], not omitted.
     */
    override fun onPermissionRequestFailed(
        allLayersData: Listener.AllLayersData,
        operationLayer: Listener.OperationLayer,
        permissionIds: List<String>,
    ) {
        logEvent(
            "ds3_operation_permission_request_failed",
            operationJson(allLayersData, operationLayer).apply {
                put("permission_ids", JSONArray(permissionIds))
            },
        )
    }

    override fun onPermissionRequestStarted(
        allLayersData: Listener.AllLayersData,
        operationLayer: Listener.OperationLayer,
        permissionIds: List<String>,
    ) {
        logEvent(
            "ds3_operation_permission_request_started",
            operationJson(allLayersData, operationLayer).apply {
                put("permission_ids", JSONArray(permissionIds))
            },
        )
    }

    override fun onPermissionRequestSucceeded(
        allLayersData: Listener.AllLayersData,
        operationLayer: Listener.OperationLayer,
        permissionIds: List<String>,
    ) {
        logEvent(
            "ds3_operation_permission_request_succeeded",
            operationJson(allLayersData, operationLayer).apply {
                put("permission_ids", JSONArray(permissionIds))
            },
        )
    }

    /**
     * The four placement callbacks (requested, failed, succeeded, retry clicked) log the same
     * placementJson payload. Only the event name tells them apart.
     */
    override fun onPlacementLayerPlacementRequested(
        allLayersData: Listener.AllLayersData,
        placementLayer: Listener.PlacementLayer,
    ) {
        logEvent(
            "ds3_pl_placement_requested",
            placementJson(allLayersData, placementLayer),
        )
    }

    override fun onPlacementLayerRequestFailed(
        allLayersData: Listener.AllLayersData,
        placementLayer: Listener.PlacementLayer,
    ) {
        logEvent(
            "ds3_pl_placement_request_failed",
            placementJson(allLayersData, placementLayer),
        )
    }

    override fun onPlacementLayerRequestSucceeded(
        allLayersData: Listener.AllLayersData,
        placementLayer: Listener.PlacementLayer,
    ) {
        logEvent(
            "ds3_pl_placement_request_succeeded",
            placementJson(allLayersData, placementLayer),
        )
    }

    override fun onPlacementLayerRetryButtonClicked(
        allLayersData: Listener.AllLayersData,
        placementLayer: Listener.PlacementLayer,
    ) {
        logEvent(
            "ds3_pl_retry_btn_clicked",
            placementJson(allLayersData, placementLayer),
        )
    }

    /**
     * Logs that a premium pass was offered. It has no extra keys beyond the operation payload.
     */
    override fun onPremiumPassOffered(
        allLayersData: Listener.AllLayersData,
        operationLayer: Listener.OperationLayer,
    ) {
        logEvent(
            "ds3_operation_premium_pass_offered",
            operationJson(allLayersData, operationLayer),
        )
    }

    /**
     * A no-op. The return reason is not logged.
     */
    override fun onReturnToApp(
        allLayersData: Listener.AllLayersData,
        pageContainerUuid: String,
        returnToAppReason: Listener.ReturnToAppReason,
    ) { /*no-op*/ }

    override fun onReturnToAppButtonClicked(
        allLayersData: Listener.AllLayersData,
        pageContainerUuid: String,
    ) { /*no-op*/ }

    /**
     * Screen pause and resume are no-ops. The Activity argument is neither stored nor used, so
     * this listener holds no reference to it after the call.
     */
    override fun onScreenPaused(
        allLayersData: Listener.AllLayersData,
        screenName: String?,
        activity: Activity,
    ) { /*no-op*/ }

    override fun onScreenResumed(
        allLayersData: Listener.AllLayersData,
        screenName: String?,
        activity: Activity,
    ) { /*no-op*/ }

    /**
     * Logs the question id and the selected answer ids as a JSON array. For example, one selected
     * id "a1" gives ["a1"], and an empty selection gives [].
     */
    override fun onSurveyAnswered(
        allLayersData: Listener.AllLayersData,
        operationLayer: Listener.OperationLayer,
        questionId: String,
        answerIds: List<String>,
    ) {
        logEvent(
            "ds3_operation_survey_answered",
            operationJson(allLayersData, operationLayer).apply {
                put("survey_choice_question_id", questionId)
                put("survey_choice_selected_answer_ids", JSONArray(answerIds))
            },
        )
    }
}
