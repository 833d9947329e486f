/*
 * Runs the actions that drive one dynamic screen page container, turning each declarative Action
 * into view changes, account, billing, ads and permission calls, navigation, or survey answers.
 * Every action enters through execute, which sends it to a matching private handler by type. Most
 * handlers then pass their nextActionCandidates to the ActionChooser and run the result, so one
 * action can start a chain that runs in the same call or later from a delegate callback. Handlers
 * that wait on a delegate turn the host's loading state on before the call and off in the
 * callbacks, and report operation events to the OperationListener using the context's operation
 * chain. Close and return-to-app handlers report to the Listener and then ask the host AddOn to
 * close.
 */
package rendaria

import android.app.Activity
import android.graphics.BitmapFactory
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.AdsRewardAction
import com.ralvalor.android.sdk.dynamic_screen.action.BuyAction
import com.ralvalor.android.sdk.dynamic_screen.action.ClickAction
import com.ralvalor.android.sdk.dynamic_screen.action.CloseAction
import com.ralvalor.android.sdk.dynamic_screen.action.CompletionVideoAction
import com.ralvalor.android.sdk.dynamic_screen.action.DrawableSetAction
import com.ralvalor.android.sdk.dynamic_screen.action.ForgetPasswordAction
import com.ralvalor.android.sdk.dynamic_screen.action.HideAction
import com.ralvalor.android.sdk.dynamic_screen.action.HidePasswordAction
import com.ralvalor.android.sdk.dynamic_screen.action.ImageSetAction
import com.ralvalor.android.sdk.dynamic_screen.action.InjectBillingTextAction
import com.ralvalor.android.sdk.dynamic_screen.action.InjectInputTextAction
import com.ralvalor.android.sdk.dynamic_screen.action.InputImageImportAction
import com.ralvalor.android.sdk.dynamic_screen.action.InputImagePreviewAction
import com.ralvalor.android.sdk.dynamic_screen.action.LoginAction
import com.ralvalor.android.sdk.dynamic_screen.action.LoginAppleAction
import com.ralvalor.android.sdk.dynamic_screen.action.LoginFacebookAction
import com.ralvalor.android.sdk.dynamic_screen.action.LoginGoogleAction
import com.ralvalor.android.sdk.dynamic_screen.action.NavigateAction
import com.ralvalor.android.sdk.dynamic_screen.action.OfferPremiumPassAction
import com.ralvalor.android.sdk.dynamic_screen.action.OnBoardingCompleteAction
import com.ralvalor.android.sdk.dynamic_screen.action.OpenUrlAction
import com.ralvalor.android.sdk.dynamic_screen.action.PermissionAction
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterAction
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterAppleAction
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterFacebookAction
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterGoogleAction
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterWithoutPasswordAction
import com.ralvalor.android.sdk.dynamic_screen.action.ReturnToAppAction
import com.ralvalor.android.sdk.dynamic_screen.action.SetVideoReaderLoopingAction
import com.ralvalor.android.sdk.dynamic_screen.action.ShowAction
import com.ralvalor.android.sdk.dynamic_screen.action.ShowHideOnConditionsAction
import com.ralvalor.android.sdk.dynamic_screen.action.ShowPasswordAction
import com.ralvalor.android.sdk.dynamic_screen.action.SurveyChoiceAction
import com.ralvalor.android.sdk.dynamic_screen.action.SurveyChoiceAction.ActionOnTargetType
import com.ralvalor.android.sdk.dynamic_screen.action.SurveySeekBarAction
import com.ralvalor.android.sdk.dynamic_screen.action.TemplateRuleTextAction
import com.ralvalor.android.sdk.dynamic_screen.action.TrackDistantAssetVideoPerformanceAction
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import com.ralvalor.android.sdk.dynamic_screen.main.AccountDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.AdsRewardDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.AuthenticationType
import com.ralvalor.android.sdk.dynamic_screen.main.BillingDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.ImageLoader
import com.ralvalor.android.sdk.dynamic_screen.main.InApp
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import com.ralvalor.android.sdk.dynamic_screen.main.Listener.AllLayersData
import com.ralvalor.android.sdk.dynamic_screen.main.Listener.CloseReason
import com.ralvalor.android.sdk.dynamic_screen.main.Listener.OperationLayer.OperationOrigin
import com.ralvalor.android.sdk.dynamic_screen.main.Listener.ReturnToAppReason
import com.ralvalor.android.sdk.dynamic_screen.main.SurveyChoice.AnswerType
import com.ralvalor.android.sdk.dynamic_screen.on_boarding.OnBoardingManager
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenSeekBar
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenVideoReaderView
import com.ralvalor.sdk.basekit.BaseConfig
import rendaria.SyncController.SyncTrigger

/**
 * Runs actions for the page container identified by pageContainerUuid, looking views up inside
 * container and resolving navigation against placementRequest. Its helpers are passed in through
 * the constructor. They include the account, billing and ads delegates, the ActionChooser that
 * filters follow-up candidates, and the input, survey and sync managers. layerOperationManager,
 * uuidManager, surveyInternalManager and dynamicConfigurationSynchronizationManager are public and
 * can be read from outside. The class is open, but every handler is private, so subclasses can
 * only reach the public execute and executeActions.
 */
open class DynamicScreenController(
    private val activity: Activity,
    private val accountDelegate: AccountDelegate,
    private val actionPrioritizer: ActionChooser,
    private val addOn: AddOn,
    private val adsRewardDelegate: AdsRewardDelegate,
    private val baseConfig: BaseConfig,
    private val billingDelegate: BillingDelegate,
    private val container: ViewGroup,
    private val distantAssetPerformanceTrackingManager: AssetLoader,
    private val imageLoader: ImageLoader,
    private val inputImageImportActivityManager: DownloadCallback,
    private val inputInternalManager: InputInternalManager,
    private val inAppProvider: InAppProvider2,
    private val onBoardingManager: OnBoardingManager,
    private val layerNavigationFlowManager: SessionController,
    val layerOperationManager: OperationListener,
    private val mainThreadPost: MainThreadExecutor,
    private val networkManager: TemplateProcessor,
    private val workerThreadManager: PlacementLookup,
    private val listener: Listener,
    private val permissionManager: PermissionManager,
    private val timeManager: Clock,
    val uuidManager: KeyedItem,
    val surveyInternalManager: SurveyManager2,
    val dynamicConfigurationSynchronizationManager: SyncController,
    private val placementRequest: PlacementRequest,
    private val pageContainerUuid: String
) : ActionHandler {

    /**
     * Host-side hooks the controller calls for things it cannot do on its own: closing the screen,
     * opening a link, reading text by resource id, and showing or hiding a loading state.
     */
    interface AddOn {
        /**
         * Receives the final close reason, an optional sku (always null from the close paths in
         * this class) and whether the whole task affinity should be finished.
         */
        fun close(closeReason: Listener.CloseReason, sku: String?, finishAffinity: Boolean)
        /**
         * Called by executeOpenUrl after the Listener has been told about the same url.
         */
        fun openUrl(url: String)
        /**
         * Used to read the current text of input fields, such as email and password, by their view
         * resource id before an account call.
         */
        fun resolveString(resId: Int): String
        /**
         * Every asynchronous handler here calls this with true before or around its delegate call,
         * and with false in each completion callback.
         */
        fun setLoading(loading: Boolean)
    }

    /**
     * Looks up in-app product data by sku; the result is nullable, so an unknown sku can give
     * null.
     */
    interface InAppProvider2 {
        /**
         * Reached only through the adapter built in executeInjectBillingText, which forwards
         * findInApp to this method.
         */
        fun getInApp2(sku: String): InApp?
    }

    /**
     * Main entry point, also used recursively by every handler to run its follow-up actions with
     * the same executionContext. Handlers that call delegates or the permission manager return
     * before the follow-ups run; those follow-ups run later, from the delegate callback.
     */
    override fun execute(action: Action, executionContext: ActionHandler.ExecutionContext) {
        // Dispatch is by runtime type. HideAction and HidePasswordAction get no context and start
        // no follow-ups. A TemplateRuleTextAction or any type not listed throws
        // IllegalStateException, and the message for an unlisted type includes its class name.
        when (action) {
            is AdsRewardAction -> executeAdsReward(action, executionContext)
            is BuyAction -> executeBuy(action, executionContext)
            is ClickAction -> executeClick(action, executionContext)
            is CloseAction -> executeClose(action, executionContext)
            is CompletionVideoAction -> executeCompletionVideo(action, executionContext)
            is DrawableSetAction -> executeDrawableSet(action, executionContext)
            is ForgetPasswordAction -> executeForgetPassword(action, executionContext)
            is HideAction -> executeHide(action)
            is HidePasswordAction -> executeHidePassword(action)
            is ImageSetAction -> executeImageSet(action, executionContext)
            is InjectBillingTextAction -> executeInjectBillingText(action, executionContext)
            is InjectInputTextAction -> executeInjectInputText(action, executionContext)
            is InputImageImportAction -> executeInputImageImport(action, executionContext)
            is InputImagePreviewAction -> executeInputImagePreview(action, executionContext)
            is LoginAction -> executeLogin(action, executionContext)
            is LoginAppleAction -> executeLoginApple(action, executionContext)
            is LoginFacebookAction -> executeLoginFacebook(action, executionContext)
            is LoginGoogleAction -> executeLoginGoogle(action, executionContext)
            is NavigateAction -> executeNavigate(action, executionContext)
            is OfferPremiumPassAction -> executeOfferPremiumPass(action, executionContext)
            is OnBoardingCompleteAction -> executeOnBoardingComplete(action, executionContext)
            is OpenUrlAction -> executeOpenUrl(action, executionContext)
            is PermissionAction -> executePermission(action, executionContext)
            is RegisterAction -> executeRegister(action, executionContext)
            is RegisterAppleAction -> executeRegisterApple(action, executionContext)
            is RegisterFacebookAction -> executeRegisterFacebook(action, executionContext)
            is RegisterGoogleAction -> executeRegisterGoogle(action, executionContext)
            is RegisterWithoutPasswordAction -> executeRegisterWithoutPassword(action, executionContext)
            is ReturnToAppAction -> executeReturnToApp(action, executionContext)
            is SetVideoReaderLoopingAction -> executeSetVideoReaderLooping(action, executionContext)
            is ShowAction -> executeShow(action, executionContext)
            is ShowHideOnConditionsAction -> executeShowHideOnConditions(action, executionContext)
            is ShowPasswordAction -> executeShowPassword(action, executionContext)
            is SurveyChoiceAction -> executeSurveyChoice(action, executionContext)
            is SurveySeekBarAction -> executeSurveySeekBar(action, executionContext)
            is TemplateRuleTextAction -> throw IllegalStateException("Template's action should not be executed")
            is TrackDistantAssetVideoPerformanceAction -> executeTrackDistantAssetVideoPerformance(action, executionContext)
            else -> throw IllegalStateException("No supported action to apply. ClassName: ${action::class.java.name}")
        }
    }

    /**
     * Maps a navigation target name to the uuid of the destination page container, using the
     * nav-graph for this controller's placement key in the synced dynamic configuration.
     */
    private fun resolveDestination(navigationTarget: String): String {
        // The lookup is two levels deep: first by placement key, then by navigation target. For
        // example, placement key "home" selects a graph, and inside that graph target "next" gives
        // the destination uuid.
        val currentPlacementKey = placementRequest.placementKey
        // With no synced configuration yet, navigation cannot be resolved, so this fails loudly
        // instead of returning a default.
        val dynamicConfiguration = dynamicConfigurationSynchronizationManager.getDynamicConfiguration()
            ?: throw IllegalStateException("Cannot create page_container_uuid destination for navigationTarget:$navigationTarget because dynamicConfiguration is null. placementKey: $currentPlacementKey")
        val navigationPack = dynamicConfiguration.navigationPack

        // The containsKey checks come before getValue so each failure gives a message that names
        // the missing key, instead of a generic NoSuchElementException from getValue.
        val placementKeyToNavigationGraph = navigationPack.placementKeyToNavigationGraph
        if (!placementKeyToNavigationGraph.containsKey(currentPlacementKey)) {
            throw IllegalStateException("Cannot create page_container_uuid destination for navigationTarget:$navigationTarget because cannot find, inside the navigation pack, a graph associated to the placement key: $currentPlacementKey")
        }

        // Once the placement key is confirmed present, getValue cannot throw here.
        val navigationTargetToUuidGraph = placementKeyToNavigationGraph.getValue(currentPlacementKey).navigationTargetToPageContainerUuid
        // The target must be declared in this placement's own graph; a target that exists only
        // under another placement key is still rejected.
        if (!navigationTargetToUuidGraph.containsKey(navigationTarget)) {
            throw IllegalStateException("Cannot create page_container_uuid destination for navigationTarget:$navigationTarget because cannot find, into the nav-graph associated to the placement key: $currentPlacementKey, a navigation action with the target: $navigationTarget")
        }

        // The check above ensures getValue finds the entry.
        return navigationTargetToUuidGraph.getValue(navigationTarget)
    }

    /**
     * Shows a rewarded ad through the delegate and continues the chain only if the reward
     * succeeds.
     */
    private fun executeAdsReward(action: AdsRewardAction, executionContext: ActionHandler.ExecutionContext) {
        // Loading stays on until the delegate calls back; both paths turn it off.
        addOn.setLoading(true)
        adsRewardDelegate.handleAdsReward(object : AdsRewardDelegate.Completion {
            // On failure only loading is cleared; no follow-up action runs and no operation event
            // is reported.
            override fun failed() {
                addOn.setLoading(false)
            }

            override fun succeeded() {
                addOn.setLoading(false)

                // At most one follow-up is picked from the candidates; a null choice ends the
                // chain quietly.
                val candidates = action.nextActionCandidates
                val nextAction = actionPrioritizer.chooseAction(candidates)
                // setCloseReason changes the candidate object itself, so when execute reaches
                // executeClose it passes ADS_REWARD_COMPLETED to notifyClose instead of the reason
                // the action was built with.
                if (nextAction is CloseAction) {
                    // Because the next action could be an CloseAction without knowing that we need to close due to ads reward completion,
                    // we force the value of the closing reason.
                    nextAction.setCloseReason(CloseReason.ADS_REWARD_COMPLETED)
                }
                // Runs with the executionContext captured when the ad was requested, so later
                // operation events still belong to the same chain.
                nextAction?.let { execute(it, executionContext) }

            }
        })
    }

    /**
     * Starts a purchase for action.sku through the billing delegate; follow-ups run only from the
     * success callback.
     */
    private fun executeBuy(action: BuyAction, executionContext: ActionHandler.ExecutionContext) {
        val sku = action.sku
        val consumeDirectly = action.isConsumeDirectly

        // The operation chain is read now and captured by the callbacks, which may run long after
        // this method has returned.
        val baseChainValue = executionContext.operationChain


        // Both callbacks turn loading off and report to layerOperationManager using the sku. Only
        // succeeded goes on to pick and run a follow-up action.
        val buyCompletion = object : BillingDelegate.BuyCompletion {
            override fun failed() {
                addOn.setLoading(false)

                layerOperationManager.onOperationStartedWithMessage(baseChainValue.createEvent(executionContext, OperationOrigin.BACKGROUND), action.sku)
            }

            override fun succeeded() {
                addOn.setLoading(false)

                layerOperationManager.onOperationError(baseChainValue.createEvent(executionContext, OperationOrigin.BACKGROUND), action.sku)

                val candidates = action.nextActionCandidates
                // A single follow-up is chosen, as in executeAdsReward; a CloseAction choice is
                // given BUY_COMPLETED before it runs.
                val nextAction = actionPrioritizer.chooseAction(candidates)

                if (nextAction is CloseAction) {
                    // Because the next action could be an CloseAction without knowing that we need to close due to buy completion,
                    // we force the value of the closing reason.
                    nextAction.setCloseReason(CloseReason.BUY_COMPLETED)
                }
                nextAction?.let { execute(it, executionContext) }
            }
        }
        // consumeDirectly comes straight from the action and is passed unchanged to the billing
        // delegate along with the activity.
        billingDelegate.handleBuy(activity, sku, consumeDirectly, buyCompletion)
        addOn.setLoading(true)
        // Note: If Buy failed, we don't execute the Action.getNextActionCandidates() -> No chooseAction & execute
    }

    /**
     * Runs every candidate the chooser keeps, in list order. Unlike the single-choice handlers, a
     * click can trigger several actions at once.
     */
    private fun executeClick(action: ClickAction, executionContext: ActionHandler.ExecutionContext) {
        val candidates = action.nextActionCandidates
        val actions = actionPrioritizer.filterActions(candidates)
        // The loop variable hides the parameter named action, so inside the loop "action" means
        // each follow-up, not the click.
        for (action in actions) {
            execute(action, executionContext)
        }
    }

    /**
     * Closes first and only then runs at most one follow-up, so the follow-up runs after the host
     * has been asked to close.
     */
    private fun executeClose(action: CloseAction, executionContext: ActionHandler.ExecutionContext) {
        // The close reason may have been replaced by an earlier handler, such as BUY_COMPLETED or
        // LOGIN_COMPLETED, before this action reached execute.
        notifyClose(action.closeReason, null, action.finishAffinity)
        val candidates = action.nextActionCandidates
        val nextAction = actionPrioritizer.chooseAction(candidates)
        nextAction?.let { execute(it, executionContext) }
    }

    /**
     * Runs every follow-up the chooser keeps; this handler does nothing else.
     */
    private fun executeCompletionVideo(action: CompletionVideoAction, executionContext: ActionHandler.ExecutionContext) {
        val actions = actionPrioritizer.filterActions(action.nextActionCandidates)
        for (nextAction in actions) {
            execute(nextAction, executionContext)
        }
    }

    /**
     * Applies a drawable to the target view through AssetDrawableSetter, then runs all kept
     * follow-ups.
     */
    private fun executeDrawableSet(action: DrawableSetAction, executionContext: ActionHandler.ExecutionContext) {
        // The target must exist in container; a missing id fails on the non-null assertion.
        val target = container.findViewById<View>(action.targetResId)!!
        // In a layout-editor preview the method returns early, so neither the drawable nor the
        // follow-ups are applied.
        if (target.isInEditMode) {
            return
        }
        // A new setter and a new VectorDrawableImageLoader are built on each call, so no loader
        // state carries over between actions. The setter gets this page container's uuid along
        // with the clock and uuid helpers.
        val drawableSetter = AssetDrawableSetter(
            distantAssetPerformanceTrackingManager,
            VectorDrawableImageLoader(baseConfig, mainThreadPost, networkManager, workerThreadManager),
            pageContainerUuid,
            timeManager,
            uuidManager,
        )
        // Follow-ups are started right after this call returns; they do not wait for any
        // asynchronous part of the drawable loading.
        drawableSetter.applyDrawable(target, action)

        val candidates = action.nextActionCandidates
        val nextActions = actionPrioritizer.filterActions(candidates)
        executeActions(action, nextActions, executionContext)
    }

    /**
     * Asks the account delegate to handle a forgotten password for the email read from an input
     * view.
     */
    private fun executeForgetPassword(action: ForgetPasswordAction, executionContext: ActionHandler.ExecutionContext) {
        // The email is whatever text the view identified by emailResId holds at the moment the
        // action runs.
        val email: String = addOn.resolveString(action.emailResId)
        addOn.setLoading(true)

        val completion = object : AccountDelegate.ForgetPasswordCompletion {
            override fun failed() {
                addOn.setLoading(false)
            }

            override fun succeeded() {
                addOn.setLoading(false)

                val candidates = action.nextActionCandidates
                val nextActions = actionPrioritizer.filterActions(candidates)
                executeActions(action, nextActions, executionContext)
            }
        }
        // Follow-ups run only after succeeded; failed just clears loading, and neither path
        // reports an operation event.
        accountDelegate.handleForgetPassword(activity, email, completion)
    }

    /**
     * INVISIBLE hides the view but keeps its layout space. No follow-ups are run for this action.
     */
    private fun executeHide(action: HideAction) {
        val target = container.findViewById<View>(action.targetResId)!!
        target.setVisibility(View.INVISIBLE)
    }

    /**
     * Masks the text of a TextView with the password transformation. No follow-ups are run for
     * this action.
     */
    private fun executeHidePassword(action: HidePasswordAction) {
        val target = container.findViewById<TextView>(action.targetResId)!!
        // Only an EditText has a cursor to keep; for any other TextView the -1 placeholder is
        // never used.
        val isEditText = target is EditText
        // The cursor position is saved before the transformation is swapped and restored
        // afterwards, so the user's caret does not jump when the text is masked.
        val selectionIndex = if (isEditText) (target as EditText).selectionStart else -1
        target.setTransformationMethod(PasswordTransformationMethod.getInstance())
        if (isEditText) {
            (target as EditText).setSelection(selectionIndex)
        }
    }

    /**
     * Same flow as executeDrawableSet, but uses ImageSetApplier with the shared imageLoader
     * instead of a new vector loader.
     */
    private fun executeImageSet(action: ImageSetAction, executionContext: ActionHandler.ExecutionContext) {
        val target = container.findViewById<View>(action.targetResId)!!
        // In edit mode the method returns before the image and the follow-ups are applied.
        if (target.isInEditMode) {
            return
        }
        // A new applier is built per action and is given this page container's uuid for asset
        // tracking.
        val executor = ImageSetApplier(
            distantAssetPerformanceTrackingManager,
            imageLoader,
            pageContainerUuid,
            timeManager,
            uuidManager,
        )
        executor.apply(target, action)

        val candidates = action.nextActionCandidates
        val nextActions = actionPrioritizer.filterActions(candidates)
        executeActions(action, nextActions, executionContext)
    }

    /**
     * Fills a TextView with billing text for a sku, such as price, subscription duration and
     * free-trial length, using defaults from the action.
     */
    private fun executeInjectBillingText(action: InjectBillingTextAction, executionContext: ActionHandler.ExecutionContext) {
        val targetResId = action.targetResId
        // The shared back button is not a valid target for this action; targeting it throws before
        // any view lookup.
        if (targetResId == R.id.ds_back_button_id) {
            throw IllegalStateException("InjectBillingTextAction should not target back button")
        }
        val sku = action.sku
        val target = container.findViewById<TextView>(targetResId)!!
        // Adapts InAppProvider2 to the provider interface that InjectBillingTextAction expects,
        // forwarding each sku lookup unchanged.
        val billingInAppProvider = object : InjectBillingTextAction.InAppProvider {
            override fun findInApp(sku: String): InApp? {
                return inAppProvider.getInApp2(sku)
            }
        }
        // The default price, duration and free-trial days are passed along for use when the
        // product data does not supply them.
        InjectBillingTextAction.setBillingText(
            target,
            billingInAppProvider,
            sku,
            action.defaultPriceWithCurrency,
            action.defaultSubscriptionDuration,
            action.defaultSubscriptionFreeTrialPeriodInDays,
        )

        val candidates = action.nextActionCandidates
        val nextActions = actionPrioritizer.filterActions(candidates)
        executeActions(action, nextActions, executionContext)
    }

    /**
     * Writes stored input texts into the target TextView using the input manager, then runs all
     * kept follow-ups.
     */
    private fun executeInjectInputText(action: InjectInputTextAction, executionContext: ActionHandler.ExecutionContext) {
        val targetResId = action.targetResId
        // As with billing text, the back button cannot be the target.
        if (targetResId == R.id.ds_back_button_id) {
            throw IllegalStateException("InjectInputInputTextAction should not target back button")
        }
        val target = container.findViewById<TextView>(targetResId)!!
        // The action reads input values from inputInternalManager and writes them into the view
        // itself.
        action.applyInputTexts(target, inputInternalManager)

        val candidates = action.nextActionCandidates
        val nextActions = actionPrioritizer.filterActions(candidates)
        executeActions(action, nextActions, executionContext)
    }

    /**
     * Passes the action's import metadata to the import manager, then runs all kept follow-ups
     * right away without waiting for any result.
     */
    private fun executeInputImageImport(action: InputImageImportAction, executionContext: ActionHandler.ExecutionContext) {
        val inputImageImportMetadata = action.inputImageImportMetadata
        inputImageImportActivityManager.onFailed(inputImageImportMetadata)

        val candidates = action.nextActionCandidates
        val nextActions = actionPrioritizer.filterActions(candidates)
        executeActions(action, nextActions, executionContext)
    }

    /**
     * Shows the stored image for an input in the target ImageView, decoding it from its file path.
     */
    private fun executeInputImagePreview(action: InputImagePreviewAction, executionContext: ActionHandler.ExecutionContext) {
        val targetResId = action.targetResId
        val inputId = action.inputImageId
        val view = container.findViewById<ImageView>(targetResId)!!
        // A null path means no image has been stored for that input id, so the preview is cleared.
        val imagePath = inputInternalManager.getInputImagePath(inputId)
        if (imagePath == null) {
            view.setImageDrawable(null)
        } else {
            // Only OutOfMemoryError is caught; in that case the previous image stays and the
            // follow-ups still run.
            try {
                // decodeFile returns null for a file it cannot read or decode, which also leaves
                // the view empty.
                val bitmap = BitmapFactory.decodeFile(imagePath)
                view.setImageBitmap(bitmap)
            } catch (ignored: OutOfMemoryError) {
                // Image too large to decode: the current image is kept.
            }
        }

        val candidates = action.nextActionCandidates
        val nextActions = actionPrioritizer.filterActions(candidates)
        executeActions(action, nextActions, executionContext)
    }

    /**
     * Email and password login. Both values are read from input views before loading is shown and
     * the delegate is called.
     */
    private fun executeLogin(action: LoginAction, executionContext: ActionHandler.ExecutionContext) {
        val email = addOn.resolveString(action.emailResId)
        val password = addOn.resolveString(action.passwordResId)
        addOn.setLoading(true)

        // The chain captured here is used to build events in both callbacks, tagged with
        // BACKGROUND origin because they fire from the delegate.
        val baseChainValue = executionContext.operationChain

        val completion = object : AccountDelegate.LoginCompletion {
            override fun failed() {
                addOn.setLoading(false)

                layerOperationManager.onOperationResumed(baseChainValue.createEvent(executionContext, OperationOrigin.BACKGROUND), AuthenticationType.MWM)
            }

            // On success every kept follow-up runs, not just one, after the close and
            // return-to-app reasons have been rewritten.
            override fun succeeded() {
                addOn.setLoading(false)
                layerOperationManager.onOperationStartedWithAuthentication(baseChainValue.createEvent(executionContext, OperationOrigin.BACKGROUND), AuthenticationType.MWM)

                val candidates = action.nextActionCandidates
                val actions = actionPrioritizer.filterActions(candidates)
                for (nextAction in actions) {
                    // Reasons are rewritten on the candidate objects before any of them runs. For
                    // example, a list [ReturnToAppAction, CloseAction] gets LOGIN_COMPLETED on
                    // both, then runs in that order.
                    if (nextAction is CloseAction) {
                        // Because the next action could be an CloseAction without knowing that we need to close due to Login completion,
                        // we force the value of the closing reason.
                        nextAction.setCloseReason(CloseReason.LOGIN_COMPLETED)
                    } else if (nextAction is ReturnToAppAction) {
                        // Because the next action could be an ReturnToAppAction without knowing that we need to return to app due
                        // to Login completion,
                        // we force the value of the return to app reason.
                        nextAction.returnToAppReason = ReturnToAppReason.LOGIN_COMPLETED
                    }
                }
                executeActions(action, actions, executionContext)
            }
        }
        // The delegate gets the activity so it can show whatever login UI it needs.
        accountDelegate.handleLogin(activity, email, password, completion)
    }

    /**
     * Same flow as executeLoginApple, Facebook and Google variants below: no input fields are
     * read, and the delegate is chosen by AuthenticationType instead of by credentials.
     */
    private fun executeLoginApple(action: LoginAppleAction, executionContext: ActionHandler.ExecutionContext) {
        addOn.setLoading(true)

        val baseChainValue = executionContext.operationChain

        val completion = object : AccountDelegate.LoginCompletion {
            override fun failed() {
                addOn.setLoading(false)

                layerOperationManager.onOperationResumed(baseChainValue.createEvent(executionContext, OperationOrigin.BACKGROUND), AuthenticationType.APPLE)
            }

            override fun succeeded() {
                addOn.setLoading(false)
                layerOperationManager.onOperationStartedWithAuthentication(baseChainValue.createEvent(executionContext, OperationOrigin.BACKGROUND), AuthenticationType.APPLE)

                val candidates = action.nextActionCandidates
                val actions = actionPrioritizer.filterActions(candidates)
                for (nextAction in actions) {
                    if (nextAction is CloseAction) {
                        // Because the next action could be an CloseAction without knowing that we need to close due to Login with Apple completion,
                        // we force the value of the closing reason.
                        nextAction.setCloseReason(CloseReason.LOGIN_WITH_APPLE_COMPLETED)
                    } else if (nextAction is ReturnToAppAction) {
                        // Because the next action could be an ReturnToAppAction without knowing that we need to return to app due
                        // to Login with Apple completion,
                        // we force the value of the return to app reason.
                        nextAction.returnToAppReason = ReturnToAppReason.LOGIN_WITH_APPLE_COMPLETED
                    }
                }
                executeActions(action, actions, executionContext)
            }
        }
        // The APPLE type is used here and in both callbacks' events, so the delegate call and the
        // events always name the same provider.
        accountDelegate.handleLogin(activity, AuthenticationType.APPLE, completion)
    }

    /**
     * Facebook variant of the provider login flow; its reasons are the
     * LOGIN_WITH_FACEBOOK_COMPLETED values.
     */
    private fun executeLoginFacebook(action: LoginFacebookAction, executionContext: ActionHandler.ExecutionContext) {
        addOn.setLoading(true)

        val baseChainValue = executionContext.operationChain

        val completion = object : AccountDelegate.LoginCompletion {
            override fun failed() {
                addOn.setLoading(false)

                layerOperationManager.onOperationResumed(baseChainValue.createEvent(executionContext, OperationOrigin.BACKGROUND), AuthenticationType.FACEBOOK)
            }

            override fun succeeded() {
                addOn.setLoading(false)
                layerOperationManager.onOperationStartedWithAuthentication(baseChainValue.createEvent(executionContext, OperationOrigin.BACKGROUND), AuthenticationType.FACEBOOK)

                val candidates = action.nextActionCandidates
                val actions = actionPrioritizer.filterActions(candidates)
                for (nextAction in actions) {
                    if (nextAction is CloseAction) {
                        // Because the next action could be an CloseAction without knowing that we need to close due to Login with Facebook completion,
                        // we force the value of the closing reason.

                        nextAction.setCloseReason(CloseReason.LOGIN_WITH_FACEBOOK_COMPLETED)
                    } else if (nextAction is ReturnToAppAction) {
                        // Because the next action could be an ReturnToAppAction without knowing that we need to return to app due
                        // to Login with Facebook completion,
                        // we force the value of the return to app reason.
                        nextAction.returnToAppReason = ReturnToAppReason.LOGIN_WITH_FACEBOOK_COMPLETED
                    }
                }
                executeActions(action, actions, executionContext)
            }
        }
        // Uses the handleLogin overload that takes a provider type and no credentials.
        accountDelegate.handleLogin(activity, AuthenticationType.FACEBOOK, completion)
    }

    /**
     * Google variant of the provider login flow; its reasons are the LOGIN_WITH_GOOGLE_COMPLETED
     * values.
     */
    private fun executeLoginGoogle(action: LoginGoogleAction, executionContext: ActionHandler.ExecutionContext) {
        addOn.setLoading(true)

        val baseChainValue = executionContext.operationChain

        val completion = object : AccountDelegate.LoginCompletion {
            override fun failed() {
                addOn.setLoading(false)

                layerOperationManager.onOperationResumed(baseChainValue.createEvent(executionContext, OperationOrigin.BACKGROUND), AuthenticationType.GOOGLE)
            }

            override fun succeeded() {
                addOn.setLoading(false)
                layerOperationManager.onOperationStartedWithAuthentication(baseChainValue.createEvent(executionContext, OperationOrigin.BACKGROUND), AuthenticationType.GOOGLE)

                val candidates = action.nextActionCandidates
                val actions = actionPrioritizer.filterActions(candidates)
                for (nextAction in actions) {
                    if (nextAction is CloseAction) {
                        // Because the next action could be an CloseAction without knowing that we need to close due to Login with Google completion,
                        // we force the value of the closing reason.

                        nextAction.setCloseReason(CloseReason.LOGIN_WITH_GOOGLE_COMPLETED)
                    } else if (nextAction is ReturnToAppAction) {
                        // Because the next action could be an ReturnToAppAction without knowing that we need to return to app due
                        // to Login with Google completion,
                        // we force the value of the return to app reason.
                        nextAction.returnToAppReason = ReturnToAppReason.LOGIN_WITH_GOOGLE_COMPLETED
                    }
                }
                executeActions(action, actions, executionContext)
            }
        }
        // Uses the same handleLogin overload, with GOOGLE.
        accountDelegate.handleLogin(activity, AuthenticationType.GOOGLE, completion)
    }

    /**
     * Opens another page container chosen through the placement's nav-graph, then runs all kept
     * follow-ups right away.
     */
    private fun executeNavigate(action: NavigateAction, executionContext: ActionHandler.ExecutionContext) {
        val navigationTarget = action.navigationTarget
        // Throws IllegalStateException if the configuration, placement graph or target is missing.
        // The Listener is not notified and nothing is launched in that case.
        val destination = resolveDestination(navigationTarget)

        // The Listener hears about the navigation before the flow manager registers it and before
        // the activity starts.
        listener.onNavigate(AllLayersData(placementRequest), pageContainerUuid, destination)

        // The builder takes only the destination uuid; the placement request is passed to the
        // launcher separately.
        val args = PageContainerActivity.Args.Builder(destination)
        val argsBundle = args.build()
        // The navigation from this page container to the destination is registered with the flow
        // manager before the activity launch.
        layerNavigationFlowManager.register(pageContainerUuid, destination)
        // FINISH is the close behaviour passed for the launched page container. Follow-ups run
        // right after the launch call, without waiting for the new screen.
        PageContainerActivity.Launcher.start(activity, placementRequest, argsBundle, PageContainerManager.CloseActionBehaviour.FINISH)

        val candidates = action.nextActionCandidates
        val actions = actionPrioritizer.filterActions(candidates)
        for (nextAction in actions) {
            execute(nextAction, executionContext)
        }
    }

    /**
     * Asks the billing delegate to offer the premium pass; the completion has a single completed
     * callback, so follow-ups run whatever the outcome.
     */
    private fun executeOfferPremiumPass(action: OfferPremiumPassAction, executionContext: ActionHandler.ExecutionContext) {
        addOn.setLoading(true)

        val baseChainValue = executionContext.operationChain

        billingDelegate.handleOfferPremiumPass(
            object : BillingDelegate.OfferPremiumPassCompletion {
                // This one callback clears loading, reports the operation, rewrites close and
                // return-to-app reasons, and runs every kept follow-up.
                override fun completed() {
                    addOn.setLoading(false)
                    layerOperationManager.onOperationStarted(baseChainValue.createEvent(executionContext, OperationOrigin.BACKGROUND))

                    val candidates = action.nextActionCandidates
                    val actions = actionPrioritizer.filterActions(candidates)
                    // Reasons become OFFER_PREMIUM_PASS_COMPLETED on the candidate objects before
                    // any of them runs.
                    for (nextAction in actions) {
                        if (nextAction is CloseAction) {
                            // Because the next action could be an CloseAction without knowing that we need to close due to offer premium pass completion,
                            // we force the value of the closing reason.

                            nextAction.setCloseReason(CloseReason.OFFER_PREMIUM_PASS_COMPLETED)
                        } else if (nextAction is ReturnToAppAction) {
                            // Because the next action could be an ReturnToAppAction without knowing that we need to return to app due
                            // to offer premium pass completion,
                            // we force the value of the return to app reason.
                            nextAction.returnToAppReason = ReturnToAppReason.OFFER_PREMIUM_PASS_COMPLETED
                        }
                    }
                    executeActions(action, actions, executionContext)
                }
            },
        )
    }

    /**
     * Marks onboarding as complete once; repeat runs skip the marking but still run a follow-up.
     */
    private fun executeOnBoardingComplete(action: OnBoardingCompleteAction, executionContext: ActionHandler.ExecutionContext) {
        // The guard makes marking, the sync trigger and the success event happen only on the first
        // call that finds onboarding incomplete.
        if (!onBoardingManager.isOnBoardingComplete) {
            onBoardingManager.markOnBoardingComplete()
            // The sync trigger is set right after the flag changes, so the next configuration sync
            // can see that onboarding is now complete.
            dynamicConfigurationSynchronizationManager.setSyncTrigger(SyncTrigger.ON_BOARDING_MARKED_COMPLETED)

            val baseChainValue = executionContext.operationChain
            layerOperationManager.onOperationSucceeded(baseChainValue.createEvent(executionContext, OperationOrigin.BACKGROUND))
        }
        // At most one follow-up is chosen, and it runs whether or not onboarding was already
        // complete.
        val nextAction = actionPrioritizer.chooseAction(action.nextActionCandidates)
        nextAction?.let { execute(it, executionContext) }
    }

    /**
     * Notifies the Listener, asks the host to open the url, then runs at most one follow-up.
     */
    private fun executeOpenUrl(action: OpenUrlAction, executionContext: ActionHandler.ExecutionContext) {
        val url = action.url
        listener.onOpenUrl(AllLayersData(placementRequest), pageContainerUuid, url)
        // Opening is left to the host AddOn; the follow-up runs right after this call returns.
        addOn.openUrl(url)
        val nextAction = actionPrioritizer.chooseAction(action.nextActionCandidates)
        nextAction?.let { execute(it, executionContext) }
    }

    /**
     * Requests runtime permissions and picks the follow-up based on whether all of them were
     * granted.
     */
    private fun executePermission(action: PermissionAction, executionContext: ActionHandler.ExecutionContext) {
        val permissions = action.permissionNames
        val baseChainValue = executionContext.operationChain
        // The callback must be registered before requestPermissions, because the result may arrive
        // through it at any time after the request.
        permissionManager.addCallback(object : PermissionManager.PermissionCallback {
            override fun onPermissionsResult(
                permissions: List<String>,
                areAllGranted: Boolean,
            ) {
                // The callback removes itself on the first result, so a later permission request
                // does not reach this action's handler.
                permissionManager.addCallback(null)
                // The permission names and the grant flag reported here come from the result, not
                // from the original request.
                layerOperationManager.onOperationSkusResolved(
                    baseChainValue.createEvent(executionContext, OperationOrigin.BACKGROUND),
                    permissions,
                    areAllGranted,
                )
                // The action supplies a separate candidate list for the granted and not-granted
                // cases. For example, areAllGranted false selects the not-granted list, and the
                // chooser then picks at most one action from it.
                val nextActionCandidates: List<Action?> = action.selectNextActions(areAllGranted)
                actionPrioritizer.chooseAction(nextActionCandidates)?.let {
                    execute(it, executionContext)
                }
            }
        })
        permissionManager.requestPermissions(activity, permissions)
    }

    /**
     * Email and password registration, with an optional terms checkbox whose state is passed to
     * the delegate.
     */
    private fun executeRegister(action: RegisterAction, executionContext: ActionHandler.ExecutionContext) {
        val email = addOn.resolveString(action.emailResId)
        val password = addOn.resolveString(action.passwordResId)
        // Resource id 0 means there is no terms checkbox, which counts as accepted. Otherwise the
        // checkbox state is used, flipped when the inverse flag is set. For example, checked with
        // inverse set gives false.
        val termsAccepted = action.termsAcceptanceCheckboxResId
            .let {
                if (it != 0) {
                    // The view must exist and be a CheckBox; any other view type, or a missing
                    // view, makes this cast throw.
                    val value = (container.findViewById<View>(it) as CheckBox).isChecked
                    if (action.termsAcceptanceCheckboxInverse) {
                        !value
                    } else {
                        value
                    }
                } else {
                    true
                }
            }
        // Loading is shown only after the inputs and checkbox are read, so a failed cast leaves it
        // off.
        addOn.setLoading(true)

        val baseChainValue = executionContext.operationChain

        // Failure reports an event and clears loading. Success clears loading, reports an event,
        // rewrites reasons to REGISTER_COMPLETED and runs every kept follow-up.
        val completion = object : AccountDelegate.RegisterCompletion {
            override fun failed() {
                layerOperationManager.onOperationCancelled(baseChainValue.createEvent(executionContext, OperationOrigin.BACKGROUND), AuthenticationType.MWM)
                addOn.setLoading(false)
            }

            override fun succeeded() {
                addOn.setLoading(false)
                layerOperationManager.onOperationPaused(baseChainValue.createEvent(executionContext, OperationOrigin.BACKGROUND), AuthenticationType.MWM)

                val candidates = action.nextActionCandidates
                val actions = actionPrioritizer.filterActions(candidates)
                for (nextAction in actions) {
                    if (nextAction is CloseAction) {
                        // Because the next action could be an CloseAction without knowing that we need to close due to Register completion,
                        // we force the value of the closing reason.
                        nextAction.setCloseReason(CloseReason.REGISTER_COMPLETED)
                    } else if (nextAction is ReturnToAppAction) {
                        // Because the next action could be an ReturnToAppAction without knowing that we need to return to app due
                        // to Register completion,
                        // we force the value of the return to app reason.
                        nextAction.returnToAppReason = ReturnToAppReason.REGISTER_COMPLETED
                    }
                }
                executeActions(action, actions, executionContext)
            }
        }
        // termsAccepted is passed along; the decision about unaccepted terms is left to the
        // delegate.
        accountDelegate.handleRegister(activity, email, password, termsAccepted, completion)
    }

    /**
     * Provider registration with Apple. Unlike email registration, loading is shown before the
     * checkbox is read.
     */
    private fun executeRegisterApple(action: RegisterAppleAction, executionContext: ActionHandler.ExecutionContext) {
        addOn.setLoading(true)

        // Uses the same terms rule as executeRegister: id 0 counts as accepted, and the inverse
        // flag flips the checkbox state.
        val termsAccepted = action.termsAcceptanceCheckboxResId
            .let {
                if (it != 0) {
                    val value = (container.findViewById<View>(it) as CheckBox).isChecked
                    if (action.termsAcceptanceCheckboxInverse) {
                        !value
                    } else {
                        value
                    }
                } else {
                    true
                }
            }

        val baseChainValue = executionContext.operationChain

        val completion = object : AccountDelegate.RegisterCompletion {
            override fun failed() {
                addOn.setLoading(false)
                layerOperationManager.onOperationCancelled(baseChainValue.createEvent(executionContext, OperationOrigin.BACKGROUND), AuthenticationType.APPLE)
            }

            override fun succeeded() {
                addOn.setLoading(false)
                layerOperationManager.onOperationPaused(baseChainValue.createEvent(executionContext, OperationOrigin.BACKGROUND), AuthenticationType.APPLE)

                val candidates = action.nextActionCandidates
                val actions = actionPrioritizer.filterActions(candidates)
                for (nextAction in actions) {
                    if (nextAction is CloseAction) {
                        // Because the next action could be an CloseAction without knowing that we need to close due to Register with Apple completion,
                        // we force the value of the closing reason.

                        nextAction.setCloseReason(CloseReason.REGISTER_WITH_APPLE_COMPLETED)
                    } else if (nextAction is ReturnToAppAction) {
                        // Because the next action could be an ReturnToAppAction without knowing that we need to return to app due
                        // to Register with Apple completion,
                        // we force the value of the return to app reason.
                        nextAction.returnToAppReason = ReturnToAppReason.REGISTER_WITH_APPLE_COMPLETED
                    }
                }
                executeActions(action, actions, executionContext)
            }
        }
        // The provider overload of handleRegister takes no email or password.
        accountDelegate.handleRegister(activity, AuthenticationType.APPLE, termsAccepted, completion)
    }

    /**
     * Facebook variant of provider registration, with REGISTER_WITH_FACEBOOK_COMPLETED reasons on
     * success.
     */
    private fun executeRegisterFacebook(action: RegisterFacebookAction, executionContext: ActionHandler.ExecutionContext) {
        addOn.setLoading(true)

        val termsAccepted = action.termsAcceptanceCheckboxResId
            .let {
                if (it != 0) {
                    val value = (container.findViewById<View>(it) as CheckBox).isChecked
                    if (action.termsAcceptanceCheckboxInverse) {
                        !value
                    } else {
                        value
                    }
                } else {
                    true
                }
            }

        val baseChainValue = executionContext.operationChain

        val completion = object : AccountDelegate.RegisterCompletion {
            override fun failed() {
                addOn.setLoading(false)
                layerOperationManager.onOperationCancelled(baseChainValue.createEvent(executionContext, OperationOrigin.BACKGROUND), AuthenticationType.FACEBOOK)
            }

            override fun succeeded() {
                addOn.setLoading(false)
                layerOperationManager.onOperationPaused(baseChainValue.createEvent(executionContext, OperationOrigin.BACKGROUND), AuthenticationType.FACEBOOK)

                val candidates = action.nextActionCandidates
                val actions = actionPrioritizer.filterActions(candidates)
                for (nextAction in actions) {
                    if (nextAction is CloseAction) {
                        // Because the next action could be an CloseAction without knowing that we need to close due to Register with Facebook completion,
                        // we force the value of the closing reason.

                        nextAction.setCloseReason(CloseReason.REGISTER_WITH_FACEBOOK_COMPLETED)
                    } else if (nextAction is ReturnToAppAction) {
                        // Because the next action could be an ReturnToAppAction without knowing that we need to return to app due
                        // to Register with Facebook completion,
                        // we force the value of the return to app reason.
                        nextAction.returnToAppReason = ReturnToAppReason.REGISTER_WITH_FACEBOOK_COMPLETED
                    }
                }
                executeActions(action, actions, executionContext)
            }
        }
        // Called with FACEBOOK and the computed terms flag.
        accountDelegate.handleRegister(activity, AuthenticationType.FACEBOOK, termsAccepted, completion)
    }

    /**
     * Google variant of provider registration, with REGISTER_WITH_GOOGLE_COMPLETED reasons on
     * success.
     */
    private fun executeRegisterGoogle(action: RegisterGoogleAction, executionContext: ActionHandler.ExecutionContext) {
        addOn.setLoading(true)

        val termsAccepted = action.termsAcceptanceCheckboxResId
            .let {
                if (it != 0) {
                    val value = (container.findViewById<View>(it) as CheckBox).isChecked
                    if (action.termsAcceptanceCheckboxInverse) {
                        !value
                    } else {
                        value
                    }
                } else {
                    true
                }
            }

        val baseChainValue = executionContext.operationChain

        val completion = object : AccountDelegate.RegisterCompletion {
            override fun failed() {
                addOn.setLoading(false)
                layerOperationManager.onOperationCancelled(baseChainValue.createEvent(executionContext, OperationOrigin.BACKGROUND), AuthenticationType.GOOGLE)
            }

            override fun succeeded() {
                addOn.setLoading(false)
                layerOperationManager.onOperationPaused(baseChainValue.createEvent(executionContext, OperationOrigin.BACKGROUND), AuthenticationType.GOOGLE)

                val candidates = action.nextActionCandidates
                val actions = actionPrioritizer.filterActions(candidates)
                for (nextAction in actions) {
                    if (nextAction is CloseAction) {
                        // Because the next action could be an CloseAction without knowing that we need to close due to Register with Google completion,
                        // we force the value of the closing reason.

                        nextAction.setCloseReason(CloseReason.REGISTER_WITH_GOOGLE_COMPLETED)
                    } else if (nextAction is ReturnToAppAction) {
                        // Because the next action could be an ReturnToAppAction without knowing that we need to return to app due
                        // to Register with Google completion,
                        // we force the value of the return to app reason.
                        nextAction.returnToAppReason = ReturnToAppReason.REGISTER_WITH_GOOGLE_COMPLETED
                    }
                }
                executeActions(action, actions, executionContext)
            }
        }
        // Called with GOOGLE and the computed terms flag.
        accountDelegate.handleRegister(activity, AuthenticationType.GOOGLE, termsAccepted, completion)
    }

    /**
     * Email-only registration. On success, close and return-to-app reasons are not rewritten, so
     * follow-ups keep the reasons they were built with.
     */
    private fun executeRegisterWithoutPassword(action: RegisterWithoutPasswordAction, executionContext: ActionHandler.ExecutionContext) {
        val email = addOn.resolveString(action.emailResId)
        val termsAccepted = action.termsAcceptanceCheckboxResId
            .let {
                if (it != 0) {
                    val value = (container.findViewById<View>(it) as CheckBox).isChecked
                    if (action.termsAcceptanceCheckboxInverse) {
                        !value
                    } else {
                        value
                    }
                } else {
                    true
                }
            }
        addOn.setLoading(true)

        val baseChainValue = executionContext.operationChain

        val completion = object : AccountDelegate.RegisterCompletion {
            override fun failed() {
                addOn.setLoading(false)
                layerOperationManager.onOperationCancelled(baseChainValue.createEvent(executionContext, OperationOrigin.BACKGROUND), AuthenticationType.MWM)
            }

            override fun succeeded() {
                addOn.setLoading(false)
                layerOperationManager.onOperationPaused(baseChainValue.createEvent(executionContext, OperationOrigin.BACKGROUND), AuthenticationType.MWM)

                val candidates = action.nextActionCandidates
                val actions = actionPrioritizer.filterActions(candidates)
                executeActions(action, actions, executionContext)
            }
        }
        // The password is passed as an explicit null to the email overload of handleRegister.
        val password: String? = null
        accountDelegate.handleRegister(activity, email, password, termsAccepted, completion)
    }

    /**
     * Notifies the Listener with the action's reason, stops the flow session, closes the host,
     * then runs at most one follow-up.
     */
    private fun executeReturnToApp(action: ReturnToAppAction, executionContext: ActionHandler.ExecutionContext) {
        // The reason passed here may have been rewritten by a login, register or premium-pass
        // handler before this action ran.
        listener.onReturnToApp(AllLayersData(placementRequest), pageContainerUuid, action.returnToAppReason)
        // Stop the layer navigation flow session before closing.
        layerNavigationFlowManager.stopSession()
        // The close reason given to the host is always RETURN_TO_APP_BUTTON_CLICKED, whatever
        // returnToAppReason says, and the task affinity is not finished.
        addOn.close(CloseReason.RETURN_TO_APP_BUTTON_CLICKED, null, false)
        // Runs after the close request, like executeClose.
        val nextAction = actionPrioritizer.chooseAction(
            action.nextActionCandidates,
        )
        nextAction?.let { execute(it, executionContext) }
    }

    /**
     * Turns looping on or off for the target video reader view, then runs all kept follow-ups.
     */
    private fun executeSetVideoReaderLooping(action: SetVideoReaderLoopingAction, executionContext: ActionHandler.ExecutionContext) {
        val videoReaderView = container.findViewById<DynamicScreenVideoReaderView>(action.targetResId)!!
        // The target must exist and be a DynamicScreenVideoReaderView.
        videoReaderView.setVideoLooping(action.videoLooping)

        val candidates = action.nextActionCandidates
        val nextActions = actionPrioritizer.filterActions(candidates)
        executeActions(action, nextActions, executionContext)
    }

    /**
     * Makes the target visible and brings its alpha to 1, optionally animated.
     */
    private fun executeShow(action: ShowAction, executionContext: ActionHandler.ExecutionContext) {
        val target = container.findViewById<View>(action.targetResId)!!
        // Visibility is set first so the fade is seen. Alpha is still set in both branches, so a
        // view hidden by lowering alpha also comes back.
        target.setVisibility(View.VISIBLE)
        val fadeInDuration = action.fadeInDurationInMilli
        // For example, fadeInDurationInMilli 300 animates alpha from its current value to 1 over
        // 300 ms. A value of 0 or below sets alpha to 1 at once.
        if (fadeInDuration > 0) {
            // The follow-ups start right away, without waiting for the animation to end.
            target.animate()
                .alpha(1F)
                .setDuration(fadeInDuration.toLong())
                .start()
        } else {
            target.setAlpha(1F)
        }

        val candidates = action.nextActionCandidates
        val nextActions = actionPrioritizer.filterActions(candidates)
        executeActions(action, nextActions, executionContext)
    }

    /**
     * Lets the action show or hide the target based on current input and survey answers, then runs
     * all kept follow-ups.
     */
    private fun executeShowHideOnConditions(action: ShowHideOnConditionsAction, executionContext: ActionHandler.ExecutionContext) {
        // The back button is not allowed as a target; this throws before the lookup.
        if (action.targetResId == R.id.ds_back_button_id) {
            throw IllegalStateException("ShowHideWithInputsConditionsAction should not target back button")
        }
        val target = container.findViewById<View>(action.targetResId)!!
        // The action reads the input and survey managers itself and updates the target.
        action.refresh(target, inputInternalManager, surveyInternalManager)

        val candidates = action.nextActionCandidates
        val nextActions = actionPrioritizer.filterActions(candidates)
        executeActions(action, nextActions, executionContext)
    }

    /**
     * Opposite of executeHidePassword: shows the text in plain form, keeps the EditText caret,
     * and, unlike hide, runs the kept follow-ups.
     */
    private fun executeShowPassword(action: ShowPasswordAction, executionContext: ActionHandler.ExecutionContext) {
        val targetResId = action.targetResId
        val target = container.findViewById<TextView>(targetResId)!!
        val isEditText = target is EditText
        // The caret is saved and restored for the same reason as when masking.
        val selectionIndex = if (isEditText) (target as EditText).selectionStart else -1
        target.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
        if (isEditText) {
            (target as EditText).setSelection(selectionIndex)
        }

        val candidates = action.nextActionCandidates
        val nextActions = actionPrioritizer.filterActions(candidates)
        executeActions(action, nextActions, executionContext)
    }

    /**
     * Records a survey answer according to the answer type, then updates the target and follow-ups
     * according to actionOnTargetType.
     */
    private fun executeSurveyChoice(action: SurveyChoiceAction, executionContext: ActionHandler.ExecutionContext) {
        val surveyChoice = action.surveyChoice
        val questionId = surveyChoice.questionId
        val answerId = surveyChoice.answerId
        val answerType = surveyChoice.answerType
        // SET, ADD and REMOVE call the manager method of the same name. TOGGLE adds the answer if
        // it is absent and removes it if present. Any other answer type leaves the answers
        // unchanged.
        when (answerType) {
            AnswerType.SET -> surveyInternalManager.setAnswer(questionId, answerId)
            AnswerType.ADD -> surveyInternalManager.addAnswer(questionId, answerId)
            AnswerType.REMOVE -> surveyInternalManager.removeAnswer(questionId, answerId)
            // For example, question q1 holds answers {a, b}. TOGGLE with answerId b removes b,
            // leaving {a}; TOGGLE with c adds c, giving {a, b, c}.
            AnswerType.TOGGLE -> if (surveyInternalManager.getAnswers(questionId).contains(answerId)) {
                surveyInternalManager.removeAnswer(questionId, answerId)
            } else {
                surveyInternalManager.addAnswer(questionId, answerId)
            }
            else -> {}
        }

        // The target is looked up and asserted non-null for every target type, NOTHING included.
        val target = container.findViewById<View>(action.targetResId)!!
        // NOTHING neither changes the target nor runs follow-ups. TOGGLE_SELECTED and every other
        // type run all kept follow-ups.
        when (action.actionOnTargetType) {
            ActionOnTargetType.NOTHING -> {
            }
            // Selection mirrors the stored answers after the update above, so TOGGLE on an answer
            // that was present leaves the target unselected.
            ActionOnTargetType.TOGGLE_SELECTED -> {
                target.isSelected = surveyInternalManager.getAnswers(questionId).contains(answerId)
                val candidates = action.nextActionCandidates
                val actions = actionPrioritizer.filterActions(candidates)
                executeActions(action, actions, executionContext)
            }
            else -> {
                val candidates = action.nextActionCandidates
                val actions = actionPrioritizer.filterActions(candidates)
                executeActions(action, actions, executionContext)
            }
        }
    }

    /**
     * Stores the seekbar's current position as the answer to a survey question, replacing any
     * earlier answer.
     */
    private fun executeSurveySeekBar(action: SurveySeekBarAction, executionContext: ActionHandler.ExecutionContext) {
        val questionId = action.surveyQuestionId
        val target = container.findViewById<View>(action.targetResId)
        // DynamicScreenSeekBar exposes currentProgress; any other target is cast to SeekBar, and a
        // view of neither type, or a missing view, makes the cast throw.
        val progress = if (target is DynamicScreenSeekBar) target.currentProgress else (target as SeekBar).progress

        // The position is stored as its decimal string. For example, progress 42 becomes answer
        // "42", set with setAnswer so only one value is kept per question.
        val answerId = progress.toString()
        surveyInternalManager.setAnswer(questionId, answerId)

        val candidates = action.nextActionCandidates
        val actions = actionPrioritizer.filterActions(candidates)
        executeActions(action, actions, executionContext)
    }

    /**
     * Attaches a new video performance tracker for the action, tied to this page container, then
     * runs all kept follow-ups.
     */
    private fun executeTrackDistantAssetVideoPerformance(action: TrackDistantAssetVideoPerformanceAction, executionContext: ActionHandler.ExecutionContext) {
        // A tracker is created per action and attached to the action itself; this controller keeps
        // no reference to it.
        DistantAssetVideoTracker(
            distantAssetPerformanceTrackingManager,
            pageContainerUuid,
            timeManager,
            uuidManager,
        ).attach(action)

        val candidates = action.nextActionCandidates
        val nextActions = actionPrioritizer.filterActions(candidates)
        executeActions(action, nextActions, executionContext)
    }

    /**
     * Close sequence used by executeClose: the Listener is told first and the host AddOn closes
     * afterwards, both with the same reason and sku.
     */
    private fun notifyClose(closeReason: CloseReason, sku: String?, finishAffinity: Boolean) {
        // The sku is forwarded to the Listener as is; executeClose always passes null.
        listener.onClose(AllLayersData(placementRequest), pageContainerUuid, closeReason, sku)
        addOn.close(closeReason, sku, finishAffinity)
    }

    /**
     * Public helper that runs each given action in order with the same context. Each execute may
     * start its own nested chain before the next one runs.
     */
    fun executeActions(previousAction: Action, actions: List<Action>, executionContext: ActionHandler.ExecutionContext) {
        // An empty list does nothing; an action that throws stops the ones after it.
        for (action in actions) {
            execute(action, executionContext)
        }
    }
}
