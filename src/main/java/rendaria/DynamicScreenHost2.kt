/*
 * Builds and wires the objects that run one single-page container inside a given ViewGroup. The
 * init block pulls shared services from DynamicScreenGraphInternal and constructs a
 * DynamicScreenController, exposed as screen. It passes that screen into an ActionBinder and hands
 * the binder to a PageInstaller, exposed as pageHost. The caller's AddOn is wrapped twice, once
 * for each consumer interface, so the same host callbacks serve both the controller and the
 * binder. The controller and the binder both get the page container's uuid and the same layer
 * operation listener built from the navigation flow.
 */
package rendaria

import android.app.Activity
import android.view.ViewGroup
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.DelayedAction
import com.ralvalor.android.sdk.dynamic_screen.main.AccountDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.AdsRewardDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.BillingDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.ImageLoader
import com.ralvalor.android.sdk.dynamic_screen.main.InApp
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import com.ralvalor.android.sdk.dynamic_screen.on_boarding.OnBoardingManager
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenVideoReaderView
import com.ralvalor.sdk.basekit.BaseConfig

internal class DynamicScreenHost2(
    activity: Activity,
    placementRequest: PlacementRequest,
    layerNavigationFlow: LayerNavigationFlow,
    addOn: AddOn,
    container: ViewGroup,
    screenInflater: ViewInflater,
    pageContainer: DynamicConfiguration.SinglePageContainer
) {
    /**
     * Assigned once in init; the same instance is passed to the ActionBinder as its screen
     * argument.
     */
    val screen: ActionHandler
    /**
     * Assigned last in init, once the ActionBinder it takes exists.
     */
    val pageHost: PageInstaller

    private fun createScreenAddOn(addOn: AddOn): DynamicScreenController.AddOn {
        return AddOnScreenAdapter(addOn)
    }

    private fun createActionAddOn(addOn: AddOn): ActionBinder.AddOn {
        return AddOnActionAdapter(addOn)
    }

    /**
     * Callbacks the caller supplies; the two adapter classes below turn the controller's and the
     * binder's add-on calls into these methods.
     */
    interface AddOn {
        fun getString(resId: Int): String
        fun performAction(action: Action)
        fun performDelayedAction(delayedAction: DelayedAction, executionContext: ActionHandler.ExecutionContext)
        fun showVideoReader(view: DynamicScreenVideoReaderView)
        fun openUrl(url: String)
        fun setInteractive(interactive: Boolean)
        fun setLoaderVisible(visible: Boolean)
    }

    /**
     * Both in-app lookups read DynamicScreenGraphInternal.inAppProvider at call time, not at
     * construction, and return its result unchanged, null included.
     */
    internal class InAppLookup : DynamicScreenController.InAppProvider2 {
        override fun getInApp2(sku: String): InApp? {
            return DynamicScreenGraphInternal.inAppProvider.getInApp(sku)
        }
    }

    internal class ActionBinderInAppLookup : ActionBinder.InAppProvider2 {
        override fun findInApp(sku: String): InApp? {
            return DynamicScreenGraphInternal.inAppProvider.getInApp(sku)
        }
    }

    internal class AddOnScreenAdapter(private val addOn: AddOn) : DynamicScreenController.AddOn {
        override fun resolveString(resId: Int): String {
            return addOn.getString(resId)
        }

        /**
         * Only the interactive flag reaches the caller's add-on; closeReason and details are not
         * passed on.
         */
        override fun close(closeReason: Listener.CloseReason, details: String?, interactive: Boolean) {
            addOn.setInteractive(interactive)
        }

        override fun openUrl(url: String) {
            addOn.openUrl(url)
        }

        /**
         * The loading flag is passed straight through as the loader-visible flag, so loading == true
         * calls setLoaderVisible(true).
         */
        override fun setLoading(loading: Boolean) {
            addOn.setLoaderVisible(loading)
        }
    }

    /**
     * Forwards each binder callback to the matching add-on method with the same arguments.
     */
    internal class AddOnActionAdapter(private val addOn: AddOn) : ActionBinder.AddOn {
        override fun handleAction(action: Action) {
            addOn.performAction(action)
        }

        override fun handleDelayedAction(delayedAction: DelayedAction, executionContext: ActionHandler.ExecutionContext) {
            addOn.performDelayedAction(delayedAction, executionContext)
        }

        override fun handleVideoReader(dynamicScreenVideoReaderView: DynamicScreenVideoReaderView) {
            addOn.showVideoReader(dynamicScreenVideoReaderView)
        }
    }

    init {
        // Built once and given to both the controller and the binder, so both hold the same
        // listener for this navigation flow.
        val externalMessageProxy = LayerOperationListenerFactory.createLayerOperationListener(layerNavigationFlow)
        val accountDelegate: AccountDelegate = DynamicScreenGraphInternal.accountDelegate
        val actionPrioritizer: ActionChooser = DynamicScreenGraphInternal.actionPrioritizer
        val screenAddOn: DynamicScreenController.AddOn = createScreenAddOn(addOn)
        val adsRewardDelegate: AdsRewardDelegate = DynamicScreenGraphInternal.adsRewardDelegate
        val config: BaseConfig = DynamicScreenGraphInternal.config
        val billingDelegate: BillingDelegate = DynamicScreenGraphInternal.billingDelegate
        val assetLoader: AssetLoader = DynamicScreenGraphInternal.distantAssetPerformanceTrackingManager
        val imageLoader: ImageLoader = DynamicScreenGraphInternal.imageLoader
        val inputImageImportActivityManager: DownloadCallback = DynamicScreenGraphInternal.inputImageImportActivityManager
        val inputInternalManager: InputInternalManager = DynamicScreenGraphInternal.inputInternalManager
        val inAppLookup: DynamicScreenController.InAppProvider2 = InAppLookup()
        val onBoardingManager: OnBoardingManager = DynamicScreenGraphInternal.onBoardingManager
        val layerNavigationFlowManager: SessionController = DynamicScreenGraphInternal.layerNavigationFlowManager
        val mainThreadPost: MainThreadExecutor = DynamicScreenGraphInternal.mainThreadPost
        val networkManager: TemplateProcessor = DynamicScreenGraphInternal.templateProcessor
        val workerThreadManager: PlacementLookup = DynamicScreenGraphInternal.workerThreadManager
        val sdkLogListener: Listener = DynamicScreenGraphInternal.listener
        val permissionManager: PermissionManager = DynamicScreenGraphInternal.permissionManager
        val timeManager: Clock = DynamicScreenGraphInternal.timeManager
        val uuidManager: KeyedItem = DynamicScreenGraphInternal.uuidManager
        val surveyInternalManager: SurveyManager2 = DynamicScreenGraphInternal.surveyManager2
        val dynamicConfigurationSynchronizationManager: SyncController = DynamicScreenGraphInternal.dynamicConfigurationSynchronizationManager
        // The controller must exist before the ActionBinder below, which takes it as a constructor
        // argument.
        screen = DynamicScreenController(
            activity, accountDelegate, actionPrioritizer, screenAddOn, adsRewardDelegate, config, billingDelegate,
            container, assetLoader, imageLoader, inputImageImportActivityManager, inputInternalManager, inAppLookup,
            onBoardingManager, layerNavigationFlowManager, externalMessageProxy, mainThreadPost, networkManager,
            workerThreadManager, sdkLogListener, permissionManager, timeManager, uuidManager, surveyInternalManager, dynamicConfigurationSynchronizationManager,
            placementRequest, pageContainer.pageContainerUuid
        )

        val actionHandlerAddOn: ActionBinder.AddOn = createActionAddOn(addOn)
        // The same graph listener that the controller receives as sdkLogListener.
        val actionBinderListener: Listener = DynamicScreenGraphInternal.listener
        val inAppProvider2: ActionBinder.InAppProvider2 = ActionBinderInAppLookup()
        val inputControllerInputInternalManager: InputInternalManager = DynamicScreenGraphInternal.inputInternalManager
        val surveyManager: SurveyManager2 = DynamicScreenGraphInternal.surveyManager2
        val actionBinderSynchronizationManager: SyncController = DynamicScreenGraphInternal.dynamicConfigurationSynchronizationManager
        val actionBinderUuidManager: KeyedItem = DynamicScreenGraphInternal.uuidManager
        val actionBinder = ActionBinder(
            activity, screen, actionHandlerAddOn, actionBinderListener, container, inAppProvider2,
            inputControllerInputInternalManager, externalMessageProxy,
            surveyManager, actionBinderSynchronizationManager, actionBinderUuidManager, placementRequest, pageContainer.pageContainerUuid
        )
        val pageSynchronizationManager: SyncController = DynamicScreenGraphInternal.dynamicConfigurationSynchronizationManager
        val page: DynamicConfiguration.Page = pageContainer.page
        // The page is read from pageContainer twice, once as page and once for its layout content,
        // so both arguments come from the same page.
        pageHost = PageInstaller(actionBinder, container, pageSynchronizationManager, screenInflater, pageContainer, page, pageContainer.page.pageLayoutContent)
    }
}
