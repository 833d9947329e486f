/*
 * Builds the two action handlers behind one dynamic screen and routes their callbacks to a single
 * caller-supplied DynamicScreenCallbacks. The init block first creates a layer-operation listener
 * from the navigation flow. It then creates an ActionDynamicScreen wired to shared services from
 * DynamicScreenGraphInternal. Finally it creates a PageStepLayer that receives that
 * ActionDynamicScreen, so both handlers share the listener, placement request and page container
 * id. Each nested adapter class turns one listener interface expected by those handlers into calls
 * on DynamicScreenCallbacks, and both InApp providers look products up through the same global
 * provider.
 */
package rendaria

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.DelayedAction
import com.ralvalor.android.sdk.dynamic_screen.main.InApp
import com.ralvalor.android.sdk.dynamic_screen.main.Listener.CloseReason
import com.ralvalor.android.sdk.dynamic_screen.main.Listener.OnBoardingSkipReason
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenVideoReaderView

/**
 * Every collaborator is created in init, so a host is fully wired once constructed; the activity,
 * container and callbacks are not kept as fields, only handed to the two handlers.
 */
class DynamicScreenHost(
    activity: Activity,
    placementRequest: PlacementRequest,
    layerNavigationFlow: LayerNavigationFlow,
    addOn: DynamicScreenCallbacks,
    container: ViewGroup,
    pageContainerUuid: String,
    containerIndex: Int?,
) {
    /**
     * Stored for the host, while the same constructor value is also passed straight to
     * PageStepLayer.
     */
    private val containerIndex: Int?
    val screenManager: ActionHandler
    /**
     * Holds a PageStepLayer that wraps the same ActionDynamicScreen instance exposed as
     * screenManager.
     */
    val contentManager: ActionHandler2
    init {
        this.containerIndex = containerIndex
        // Created once and handed to both handlers, so the flow-level and page-level handlers
        // report layer operations to one shared listener.
        val layerOperationManager = LayerOperationListenerFactory.createLayerOperationListener(
            layerNavigationFlow
        )
        // Must be built before PageStepLayer, which takes it as a constructor argument. Apart from
        // the activity, container, InApp provider, layer-operation listener, callback adapters,
        // placement request and page container id, every argument is read from
        // DynamicScreenGraphInternal at the moment the host is constructed.
        val actionDynamicScreen = ActionDynamicScreen(
            activity,
            DynamicScreenGraphInternal.accountDelegate,
            DynamicScreenGraphInternal.actionPrioritizer,
            createOnBoardingCloseListener(addOn),
            DynamicScreenGraphInternal.adsRewardDelegate,
            DynamicScreenGraphInternal.config,
            DynamicScreenGraphInternal.billingDelegate,
            container,
            DynamicScreenGraphInternal.distantAssetPerformanceTrackingManager,
            DynamicScreenGraphInternal.keyboardControllerImpl,
            DynamicScreenGraphInternal.imageLoader,
            DynamicScreenGraphInternal.inputInternalManager,
            InAppProviderForFlow(),
            DynamicScreenGraphInternal.onBoardingManager,
            DynamicScreenGraphInternal.layerNavigationFlowManager,
            layerOperationManager,
            DynamicScreenGraphInternal.mainThreadPost,
            DynamicScreenGraphInternal.templateProcessor,
            DynamicScreenGraphInternal.workerThreadManager,
            DynamicScreenGraphInternal.listener,
            DynamicScreenGraphInternal.permissionManager,
            DynamicScreenGraphInternal.timeManager,
            DynamicScreenGraphInternal.uuidManager,
            DynamicScreenGraphInternal.surveyManager2,
            createEventListener(addOn),
            DynamicScreenGraphInternal.dynamicConfigurationSynchronizationManager,
            placementRequest,
            pageContainerUuid
        )
        this.screenManager = actionDynamicScreen
        this.contentManager = PageStepLayer(
            activity,
            actionDynamicScreen,
            createActionListener(addOn),
            DynamicScreenGraphInternal.errorReporter,
            DynamicScreenGraphInternal.listener,
            container,
            layerOperationManager,
            placementRequest,
            pageContainerUuid,
            InAppProviderForAction(),
            DynamicScreenGraphInternal.inputInternalManager,
            DynamicScreenGraphInternal.surveyManager2,
            DynamicScreenGraphInternal.dynamicConfigurationSynchronizationManager,
            DynamicScreenGraphInternal.uuidManager,
            createViewListener(addOn),
            containerIndex
        )
    }

    /**
     * Both InApp providers answer a SKU by delegating to the same
     * DynamicScreenGraphInternal.inAppProvider and differ only in the interface they implement, so
     * a lookup yields null whenever that provider does.
     */
    class InAppProviderForFlow: DynamicScreenController.InAppProvider2 {
        override fun getInApp2(sku: String): InApp? {
            return DynamicScreenGraphInternal.inAppProvider.getInApp(sku)
        }
    }

    class InAppProviderForAction: ActionBinder.InAppProvider2 {
        override fun findInApp(sku: String): InApp? {
            return DynamicScreenGraphInternal.inAppProvider.getInApp(sku)
        }
    }

    /**
     * Single sink for everything the two handlers report: strings, URLs, loading state, closing,
     * clicks, actions and step navigation. In this host it is reached only through the adapter
     * classes below.
     */
    interface DynamicScreenCallbacks {
        fun resolveString(id: Int): String
        fun onVideoReader(dynamicScreenVideoReaderView: DynamicScreenVideoReaderView)
        fun openUrl(url: String)
        fun setLoading(value: Boolean)
        fun close(skipReason: OnBoardingSkipReason, productId: String?, finishAffinity: Boolean)
        fun onViewClicked(view: View)
        fun onAction(action: Action)
        fun onDelayedAction(delayedAction: DelayedAction, executionContext: ActionHandler.ExecutionContext)
        fun onNextStep(pageId: String?, answerIds: List<String?>?, eventPayload: String?)
        fun onPreviousStep()
        fun onGoToLastStep(stepId: String?)
    }

    /**
     * Adapts DynamicScreenController.AddOn to DynamicScreenCallbacks; every method except close
     * passes its arguments through unchanged.
     */
    class OnBoardingCloseAdapter(private val callbacks: DynamicScreenCallbacks): DynamicScreenController.AddOn {
        override fun resolveString(id: Int): String {
            return callbacks.resolveString(id)
        }

        override fun openUrl(url: String) {
            callbacks.openUrl(url)
        }

        override fun setLoading(value: Boolean) {
            callbacks.setLoading(value)
        }

        /**
         * Converts the controller's CloseReason into an OnBoardingSkipReason before forwarding,
         * keeping productId and finishAffinity as given.
         */
        override fun close(closeReason: CloseReason, productId: String?, finishAffinity: Boolean) {
            val outReason = when(closeReason) {
                CloseReason.BUY_COMPLETED -> OnBoardingSkipReason.ON_BOARDING_BUY_COMPLETED
                CloseReason.OFFER_PREMIUM_PASS_COMPLETED -> OnBoardingSkipReason.ON_BOARDING_OFFER_PREMIUM_PASS_COMPLETED
                // Two distinct button reasons collapse into one skip reason, so the callback
                // cannot tell a close-button click from a return-to-app click. Any reason not
                // listed here becomes OTHER.
                CloseReason.CLOSE_BUTTON_CLICKED, CloseReason.RETURN_TO_APP_BUTTON_CLICKED -> OnBoardingSkipReason.ON_BOARDING_SKIP_CLICKED
                CloseReason.LOGIN_WITH_APPLE_COMPLETED -> OnBoardingSkipReason.LOGIN_WITH_APPLE_COMPLETED
                CloseReason.LOGIN_WITH_FACEBOOK_COMPLETED -> OnBoardingSkipReason.LOGIN_WITH_FACEBOOK_COMPLETED
                CloseReason.LOGIN_COMPLETED -> OnBoardingSkipReason.LOGIN_COMPLETED
                CloseReason.REGISTER_WITH_APPLE_COMPLETED -> OnBoardingSkipReason.REGISTER_WITH_APPLE_COMPLETED
                CloseReason.REGISTER_WITH_FACEBOOK_COMPLETED -> OnBoardingSkipReason.REGISTER_WITH_FACEBOOK_COMPLETED
                CloseReason.REGISTER_COMPLETED -> OnBoardingSkipReason.REGISTER_COMPLETED
                else -> OnBoardingSkipReason.OTHER
            }
            callbacks.close(outReason, productId, finishAffinity)
        }
    }

    /**
     * Forwards page view clicks unchanged to onViewClicked.
     */
    class ViewCallbackAdapter(private val callbacks: DynamicScreenCallbacks): PageStepLayer.ViewClickListener{
        override fun onClick(view: View) {
            this.callbacks.onViewClicked(view)
        }
    }

    /**
     * Forwards actions, delayed actions with their execution context, and video reader views from
     * the page layer to the matching callbacks.
     */
    class ActionCallbackAdapter(private val callbacks: DynamicScreenCallbacks): ActionBinder.AddOn {
        override fun handleAction(action: Action) {
            callbacks.onAction(action)
        }

        override fun handleDelayedAction(delayedAction: DelayedAction, executionContext: ActionHandler.ExecutionContext) {
            callbacks.onDelayedAction(delayedAction, executionContext)
        }

        override fun handleVideoReader(dynamicScreenVideoReaderView: DynamicScreenVideoReaderView) {
            callbacks.onVideoReader(dynamicScreenVideoReaderView)
        }
    }

    /**
     * Relays step navigation from ActionDynamicScreen. The non-null answer id list is accepted
     * where the callback takes nullable elements, and onGoToLastStep passes the event payload as
     * the callback's stepId argument.
     */
    class EventCallbackAdapter(private val callbacks: DynamicScreenCallbacks): ActionDynamicScreen.NavigationCallback {
        override fun onNextStep(pageId: String?, answerIds: List<String>?, eventPayload: String?) {
            callbacks.onNextStep(pageId, answerIds, eventPayload)
        }

        override fun onGoToLastStep(eventPayload: String?) {
            callbacks.onGoToLastStep(eventPayload)
        }

        override fun onPreviousStep() {
            callbacks.onPreviousStep()
        }

    }

    /**
     * Each factory below returns a fresh adapter around the same callbacks object, and init calls
     * each of them exactly once per host.
     */
    private fun createOnBoardingCloseListener(addOn: DynamicScreenCallbacks): DynamicScreenController.AddOn {
        return OnBoardingCloseAdapter(addOn)
    }

    private fun createViewListener(addOn: DynamicScreenCallbacks): PageStepLayer.ViewClickListener {
        return ViewCallbackAdapter(addOn)
    }

    private fun createActionListener(addOn: DynamicScreenCallbacks): ActionBinder.AddOn {
        return ActionCallbackAdapter(addOn)
    }

    private fun createEventListener(addOn: DynamicScreenCallbacks): ActionDynamicScreen.NavigationCallback {
        return EventCallbackAdapter(addOn)
    }
}
