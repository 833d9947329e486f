/*
 * Binds each dynamic-screen Action to the view it targets inside the container, so that the action
 * runs at the right moment. ActionBinder.handleAction picks one bind method per action type. Most
 * of these find the target view by resource id, throw if the id is the back button or the view is
 * absent, and install a click, completion or seek-bar listener. When that listener fires, it
 * builds a fresh ExecutionContext, often notifies the Listener or OperationListener, and then
 * passes the action to the ActionHandler. ReturnToAppClickListener reuses the binder's public
 * members.
 */
package rendaria

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.Action.OperationChain
import com.ralvalor.android.sdk.dynamic_screen.action.AdsRewardAction
import com.ralvalor.android.sdk.dynamic_screen.action.BuyAction
import com.ralvalor.android.sdk.dynamic_screen.action.ClickAction
import com.ralvalor.android.sdk.dynamic_screen.action.CloseAction
import com.ralvalor.android.sdk.dynamic_screen.action.CompletionVideoAction
import com.ralvalor.android.sdk.dynamic_screen.action.DelayedAction
import com.ralvalor.android.sdk.dynamic_screen.action.DrawableSetAction
import com.ralvalor.android.sdk.dynamic_screen.action.ForgetPasswordAction
import com.ralvalor.android.sdk.dynamic_screen.action.HideAction
import com.ralvalor.android.sdk.dynamic_screen.action.ImageSetAction
import com.ralvalor.android.sdk.dynamic_screen.action.InjectBillingTextAction
import com.ralvalor.android.sdk.dynamic_screen.action.InjectInputTextAction
import com.ralvalor.android.sdk.dynamic_screen.action.InputImageImportAction
import com.ralvalor.android.sdk.dynamic_screen.action.InputImagePreviewAction
import com.ralvalor.android.sdk.dynamic_screen.action.InputTextAction
import com.ralvalor.android.sdk.dynamic_screen.action.LoginAction
import com.ralvalor.android.sdk.dynamic_screen.action.LoginAppleAction
import com.ralvalor.android.sdk.dynamic_screen.action.LoginFacebookAction
import com.ralvalor.android.sdk.dynamic_screen.action.LoginGoogleAction
import com.ralvalor.android.sdk.dynamic_screen.action.NavigateAction
import com.ralvalor.android.sdk.dynamic_screen.action.OfferPremiumPassAction
import com.ralvalor.android.sdk.dynamic_screen.action.OnBoardingCompleteAction
import com.ralvalor.android.sdk.dynamic_screen.action.OpenUrlAction
import com.ralvalor.android.sdk.dynamic_screen.action.PermissionAction
import com.ralvalor.android.sdk.dynamic_screen.action.ReadVideoAction
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterAction
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterAppleAction
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterFacebookAction
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterGoogleAction
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterWithoutPasswordAction
import com.ralvalor.android.sdk.dynamic_screen.action.ReturnToAppAction
import com.ralvalor.android.sdk.dynamic_screen.action.SetVideoReaderLoopingAction
import com.ralvalor.android.sdk.dynamic_screen.action.ShowAction
import com.ralvalor.android.sdk.dynamic_screen.action.ShowHideOnConditionsAction
import com.ralvalor.android.sdk.dynamic_screen.action.SurveyChoiceAction
import com.ralvalor.android.sdk.dynamic_screen.action.SurveySeekBarAction
import com.ralvalor.android.sdk.dynamic_screen.action.TemplateRuleTextAction
import com.ralvalor.android.sdk.dynamic_screen.action.TrackDistantAssetVideoPerformanceAction
import com.ralvalor.android.sdk.dynamic_screen.main.AuthenticationType
import com.ralvalor.android.sdk.dynamic_screen.main.InApp
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import com.ralvalor.android.sdk.dynamic_screen.main.Listener.AllLayersData
import com.ralvalor.android.sdk.dynamic_screen.main.Listener.CloseReason
import com.ralvalor.android.sdk.dynamic_screen.main.Listener.OperationLayer.OperationOrigin
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenSeekBar
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenVideoReaderView
import rendaria.ActionHandler.ExecutionContext
import rendaria.ActionHandler2.PageLocation

/**
 * Binds the actions of one page container, identified by pageContainerUuid, to views found under
 * container. Nothing is bound at construction; each action is bound through a separate
 * handleAction call, normally once per action after the views exist. Several constructor values
 * are public (actionExecutor, listener, placementRequest, pageContainerUuid) because
 * ReturnToAppClickListener reads them from outside. Listeners installed on the views hold this
 * binder, so it lives as long as those views. Subclasses may override createExecutionContext to
 * change the context handed to every executed action.
 */
open class ActionBinder(
    private val activity: Activity,
    val actionExecutor: ActionHandler,
    val addOn: AddOn,
    val listener: Listener,
    val container: ViewGroup,
    private val inAppProvider: InAppProvider2,
    private val inputInternalManager: InputInternalManager,
    private val layerOperationManager: OperationListener,
    private val surveyInternalManager: SurveyManager2,
    private val dynamicConfigurationSynchronizationManager: SyncController,
    val uuidManager: KeyedItem,
    val placementRequest: PlacementRequest,
    val pageContainerUuid: String
) : ActionHandler2 {

    /**
     * Dispatches on the runtime class of the action. Some types only install a listener and run
     * later, on a click, a video completion or a seek-bar change. DrawableSetAction,
     * ImageSetAction, TrackDistantAssetVideoPerformanceAction and a SurveyChoiceAction marked as
     * default run at once, during this call. Text and video actions configure the view directly,
     * and DelayedAction goes to the AddOn. Binding the same action twice replaces a view's click
     * listener, because setOnClickListener keeps only one, but it adds a second video completion
     * listener.
     */
    override fun handleAction(action: Action, pageLocation: PageLocation) {
        // Types that map to Unit need no view setup here. Any Action subtype not listed falls
        // through to else and throws, so a new action type must get its own branch before it can
        // be placed on a page.
        when (action) {
            is AdsRewardAction -> bindAdsRewardAction(action, pageLocation)
            is BuyAction -> bindBuyAction(action, pageLocation)
            is ClickAction -> bindClickAction(action, pageLocation)
            is CloseAction -> bindCloseAction(action, pageLocation)
            is CompletionVideoAction -> bindCompletionVideoAction(action, pageLocation)
            is DelayedAction -> bindDelayedAction(action, pageLocation)
            is DrawableSetAction -> bindDrawableSetAction(action, pageLocation)
            is ForgetPasswordAction -> bindForgetPasswordAction(action, pageLocation)
            is HideAction -> Unit // no supported need to modify the view.
            is ImageSetAction -> bindImageSetAction(action, pageLocation)
            is InjectBillingTextAction -> bindInjectBillingText(action)
            is InjectInputTextAction -> bindInjectInputText(action)
            is InputImageImportAction -> bindInputImageImportAction(action, pageLocation)
            is InputImagePreviewAction -> Unit // no supported need to modify the view.
            is InputTextAction -> bindInputText(action)
            is LoginAction -> bindLoginAction(action, pageLocation)
            is LoginAppleAction -> bindLoginAppleAction(action, pageLocation)
            is LoginFacebookAction -> bindLoginFacebookAction(action, pageLocation)
            is LoginGoogleAction -> bindLoginGoogleAction(action, pageLocation)
            is NavigateAction -> bindNavigateAction(action, pageLocation)
            is OfferPremiumPassAction -> bindOfferPremiumPassAction(action, pageLocation)
            is OnBoardingCompleteAction -> bindOnBoardingCompleteAction(action, pageLocation)
            is OpenUrlAction -> bindOpenUrlAction(action, pageLocation)
            is PermissionAction -> bindPermissionAction(action, pageLocation)
            is ReadVideoAction -> bindReadVideoAction(action)
            is RegisterAction -> bindRegisterAction(action, pageLocation)
            is RegisterAppleAction -> bindRegisterAppleAction(action, pageLocation)
            is RegisterFacebookAction -> bindRegisterFacebookAction(action, pageLocation)
            is RegisterGoogleAction -> bindRegisterGoogleAction(action, pageLocation)
            is RegisterWithoutPasswordAction -> bindRegisterWithoutPasswordAction(action, pageLocation)
            is ReturnToAppAction -> bindReturnToAppAction(action, pageLocation)
            is SurveySeekBarAction -> bindSurveySeekBarAction(action, pageLocation)
            is SetVideoReaderLoopingAction, is ShowAction, is ShowHideOnConditionsAction -> Unit // no supported need to modify the view.
            is SurveyChoiceAction -> bindSurveyChoiceAction(action, pageLocation)
            is TemplateRuleTextAction -> Unit // no supported need to modify the view.
            is TrackDistantAssetVideoPerformanceAction -> bindTrackDistantAssetVideoPerformanceAction(action, pageLocation)
            else -> throw IllegalStateException("No supported action to apply. ClassName: ${action::class.java.name}")
        }
    }

    /**
     * Turns a navigation target name into the destination page container uuid, using the nav-graph
     * stored for this placement key in the current dynamic configuration. For example, with
     * placementKey "home" whose graph maps "next" to "uuid-2", navigationTarget "next" returns
     * "uuid-2". It throws IllegalStateException in three cases: the configuration is absent, the
     * placement key has no graph, or the graph has no such target. The lookup runs on each
     * navigate click, so it reads the configuration as it is at click time.
     */
    private fun resolvePageContainerUuid(navigationTarget: String): String {
        val placementKey = placementRequest.placementKey
        val dynamicConfiguration = dynamicConfigurationSynchronizationManager.dynamicConfiguration
        // The configuration is read fresh on each call, so it can be null before synchronization
        // has produced one.
        if (dynamicConfiguration == null) {
            throw IllegalStateException(
                "Cannot create page_container_uuid destination" +
                    " for navigationTarget:$navigationTarget" +
                    " because dynamicConfiguration is null. placementKey: ${placementKey}"
            )
        }
        val navigationGraphMap = dynamicConfiguration.navigationPack.placementKeyToNavigationGraph
        // The containsKey check comes before getValue so that a missing key fails with this
        // detailed message instead of the generic NoSuchElementException from getValue.
        if (!navigationGraphMap.containsKey(placementKey)) {
            throw IllegalStateException(
                "Cannot create page_container_uuid destination" +
                    " for navigationTarget:$navigationTarget" +
                    " because cannot find, inside the navigation pack, a graph associated to the placement key: ${placementKey}"
            )
        }
        val navigationGraph = navigationGraphMap.getValue(placementKey)
        val navigationTargetMap = navigationGraph.navigationTargetToPageContainerUuid
        // Same pattern as above: check first, so that an unknown target name reports both the
        // placement key and the target.
        if (!navigationTargetMap.containsKey(navigationTarget)) {
            throw IllegalStateException(
                "Cannot create page_container_uuid destination" +
                    " for navigationTarget:$navigationTarget" +
                    " because cannot find, into the nav-graph associated to the placement key: $placementKey" +
                    ", a navigation action with the target: $navigationTarget"
            )
        }
        // getValue cannot throw here, because the key was checked just above.
        return navigationTargetMap.getValue(navigationTarget)
    }

    /**
     * Installs a click listener that runs the ads-reward action and then tells the Listener that
     * the ads-reward button was clicked. Targeting the back button is rejected with an exception
     * at bind time.
     */
    private fun bindAdsRewardAction(adsReward: AdsRewardAction, pageLocation: PageLocation) {
        val adsRewardResId = adsReward.targetResId
        if (adsRewardResId == R.id.ds_back_button_id) {
            throw IllegalStateException(
                "BuyAction should not target back button"
            )
        }
        // The non-null assertion throws NullPointerException when no view with this id exists
        // under container. Most other bind methods use checkNotNull, which throws
        // IllegalStateException instead.
        val view = container.findViewById<View>(adsRewardResId)!!
        // The action is executed first, and the Listener is notified after execute returns.
        view.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                val executionContext = createExecutionContext(pageLocation)
                actionExecutor.execute(adsReward, executionContext)
                listener.onAdsRewardButtonClicked(
                    allLayersData = Listener.AllLayersData(placementRequest),
                    pageContainerUuid = pageContainerUuid
                )
            }
        })
    }

    /**
     * Installs a click listener for a purchase button. The back button is rejected at bind time.
     */
    private fun bindBuyAction(buy: BuyAction, pageLocation: PageLocation) {
        val buyResId = buy.targetResId
        if (buyResId == R.id.ds_back_button_id) {
            throw IllegalStateException(
                "BuyAction should not target back button"
            )
        }
        val view = container.findViewById<View>(buyResId)!!
        view.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                val executionContext = createExecutionContext(pageLocation)

                // On every click, the OperationListener is sent an event built from this click's
                // operation chain with USER origin, together with the SKU. It is sent before the
                // action is handed to the executor.
                layerOperationManager.onOperationFailed(
                    executionContext.operationChain.createEvent(
                        executionContext = executionContext,
                        operationOrigin = OperationOrigin.USER
                    ),
                    buy.sku
                )

                actionExecutor.execute(buy, executionContext)
            }
        })
    }

    /**
     * A click action on the back button is given to the AddOn and gets no view listener. Any other
     * target gets a click listener that notifies the Listener first and then executes.
     */
    private fun bindClickAction(click: ClickAction, pageLocation: PageLocation) {
        val clickResId = click.targetResId
        if (clickResId == R.id.ds_back_button_id) {
            addOn.handleAction(click)
            return
        }
        val view = container.findViewById<View>(clickResId)!!
        view.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                val executionContext = createExecutionContext(pageLocation)
                // The payload is built on each click rather than once at bind time, so the
                // InAppProvider2 is queried with whatever products it holds at that moment.
                val eventPayload =
                    Listener.ClickActionEventPayload.create(click.eventPayload, inAppProvider)
                listener.onClickActionClicked(
                    allLayersData = Listener.AllLayersData(placementRequest),
                    pageContainerUuid = pageContainerUuid,
                    clickActionEventPayload = eventPayload
                )
                // Execution comes after the Listener callback, so listeners observe the click
                // before any effect of the action.
                actionExecutor.execute(click, executionContext)
            }
        })
    }

    /**
     * Like ClickAction, a back-button target is delegated to the AddOn. Otherwise the click
     * notifies the Listener, marks the close reason and executes.
     */
    private fun bindCloseAction(close: CloseAction, pageLocation: PageLocation) {
        val closeResId = close.targetResId
        if (closeResId == R.id.ds_back_button_id) {
            addOn.handleAction(close)
            return
        }
        val view = container.findViewById<View>(closeResId)!!
        view.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                val executionContext = createExecutionContext(pageLocation)
                listener.onCloseButtonClicked(
                    allLayersData = Listener.AllLayersData(placementRequest),
                    pageContainerUuid = pageContainerUuid
                )
                // The reason is stored on the shared action object before execute, so the executor
                // can read CLOSE_BUTTON_CLICKED. Every click sets it again.
                close.setCloseReason(CloseReason.CLOSE_BUTTON_CLICKED)
                actionExecutor.execute(close, executionContext)
            }
        })
    }

    /**
     * Runs the action each time the targeted video reader reports playback completion. The target
     * must be a DynamicScreenVideoReaderView; the back button is rejected.
     */
    private fun bindCompletionVideoAction(
        completionVideoAction: CompletionVideoAction,
        pageLocation: PageLocation
    ) {
        val adsRewardResId = completionVideoAction.targetResId
        if (adsRewardResId == R.id.ds_back_button_id) {
            throw IllegalStateException(
                "CompletionVideoAction should not target back button"
            )
        }
        container.findViewById<DynamicScreenVideoReaderView>(adsRewardResId)!!.apply {
            // The listener is added, not set, so binding the same action again adds another
            // callback and doubles the executions on each completion.
            addOnCompletionListener { _ ->
                val executionContext = createExecutionContext(pageLocation)
                actionExecutor.execute(completionVideoAction, executionContext)
            }
        }
    }

    /**
     * Needs no view. The AddOn receives the action together with a context created now, at bind
     * time, not when the delay ends.
     */
    private fun bindDelayedAction(delayedAction: DelayedAction, pageLocation: PageLocation) {
        val executionContext = createExecutionContext(pageLocation)
        addOn.handleDelayedAction(delayedAction, executionContext)
    }

    /**
     * Only rejects the back button and then executes at once. The executor applies the drawable,
     * so no view lookup or listener is involved here.
     */
    private fun bindDrawableSetAction(drawableSet: DrawableSetAction, pageLocation: PageLocation) {
        val drawableResId = drawableSet.targetResId
        if (drawableResId == R.id.ds_back_button_id) {
            throw IllegalStateException(
                "ImageSetAction should not target back button"
            )
        }

        // Runs during handleAction, so the drawable is applied as soon as the page is bound.
        val executionContext = createExecutionContext(pageLocation)
        actionExecutor.execute(drawableSet, executionContext)
    }

    /**
     * Installs a throttled click listener that executes the forgotten-password action. There is no
     * callback on the Listener or OperationListener.
     */
    private fun bindForgetPasswordAction(forgetPassword: ForgetPasswordAction, pageLocation: PageLocation) {
        val forgetPasswordResId = forgetPassword.targetResId
        if (forgetPasswordResId == R.id.ds_back_button_id) {
            throw IllegalStateException(
                "ForgetPasswordAction should not target back button"
            )
        }
        val view = container.findViewById<View>(forgetPasswordResId)
        // checkNotNull throws IllegalStateException with this message when the id is not found
        // under container.
        checkNotNull(view) { "View is null for action: $forgetPassword" }
        view.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                val executionContext = createExecutionContext(pageLocation)
                actionExecutor.execute(forgetPassword, executionContext)
            }
        })
    }

    /**
     * Same flow as DrawableSetAction: reject the back button and execute immediately at bind time.
     */
    private fun bindImageSetAction(imageSet: ImageSetAction, pageLocation: PageLocation) {
        val imageResId = imageSet.targetResId
        if (imageResId == R.id.ds_back_button_id) {
            throw IllegalStateException(
                "ImageSetAction should not target back button"
            )
        }

        val executionContext = createExecutionContext(pageLocation)
        actionExecutor.execute(imageSet, executionContext)
    }

    /**
     * Fills a TextView with billing text for one SKU at bind time. The defaults from the action
     * are handed to InjectBillingTextAction.setBillingText together with the SKU.
     */
    private fun bindInjectBillingText(injectBillingText: InjectBillingTextAction) {
        val textResId = injectBillingText.targetResId
        if (textResId == R.id.ds_back_button_id) {
            throw IllegalStateException(
                "InjectBillingTextAction should not target back button"
            )
        }
        val sku = injectBillingText.sku
        val textView = container.findViewById<TextView>(textResId)
        checkNotNull(textView) { "TextView is null for action: $injectBillingText" }
        // Adapts InAppProvider2 to the InAppProvider interface that InjectBillingTextAction
        // expects. Each lookup is forwarded unchanged, including a null result for an unknown SKU.
        val provider = object : InjectBillingTextAction.InAppProvider {
            override fun findInApp(sku: String): InApp? {
                return inAppProvider.findInApp(sku)
            }
        }
        // Runs once during binding. The text is not refreshed later by this class if the product
        // data changes.
        InjectBillingTextAction.setBillingText(textView, provider, sku,
            injectBillingText.defaultPriceWithCurrency,
            injectBillingText.defaultSubscriptionDuration,
            injectBillingText.defaultSubscriptionFreeTrialPeriodInDays)
    }

    /**
     * Writes text coming from the InputInternalManager into the target TextView once, at bind
     * time, through the action's own applyInputTexts.
     */
    private fun bindInjectInputText(injectInputText: InjectInputTextAction) {
        val inputTextResId = injectInputText.targetResId
        if (inputTextResId == R.id.ds_back_button_id) {
            throw IllegalStateException(
                "InjectInputTextAction should not target back button"
            )
        }
        val view = container.findViewById<TextView>(inputTextResId)
        checkNotNull(view) { "TextView is null for action: $injectInputText" }
        injectInputText.applyInputTexts(view, inputInternalManager)
    }

    /**
     * Binds an image-import click for the target view. The back button is rejected, and a missing
     * view throws through checkNotNull.
     */
    private fun bindInputImageImportAction(imageResource: InputImageImportAction, pageLocation: PageLocation) {
        val imageResId = imageResource.targetResId
        if (imageResId == R.id.ds_back_button_id) {
            throw IllegalStateException(
                "InputImageImportAction should not target back button"
            )
        }
        val view = container.findViewById<View>(imageResId)
        checkNotNull(view) { "TextView is null for action: $imageResource" }
        // A plain lambda listener is used here, not ThrottledClickListener, so every click,
        // including rapid repeats, executes the action.
        view.setOnClickListener { _ ->
            val executionCtx = createExecutionContext(pageLocation)
            actionExecutor.execute(imageResource, executionCtx)
        }
    }

    /**
     * Unlike most binders, this one has no back-button check. The target must exist and be an
     * EditText, which the action links to the InputInternalManager.
     */
    private fun bindInputText(inputText: InputTextAction) {
        val inputTextResId = inputText.targetResId
        val view = container.findViewById<EditText>(inputTextResId)
        checkNotNull(view) { "EditText is null for action: $inputText" }
        inputText.bindEditText(view, inputInternalManager)
    }

    /**
     * Installs a click listener for login with the MWM authentication type. The back button is
     * rejected at bind time.
     */
    private fun bindLoginAction(login: LoginAction, pageLocation: PageLocation) {
        val loginResId = login.targetResId
        if (loginResId == R.id.ds_back_button_id) {
            throw IllegalStateException(
                "LoginAction should not target back button"
            )
        }
        val view = container.findViewById<View>(loginResId)
        checkNotNull(view) { "View is null for action: $login" }
        view.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                val executionContext = createExecutionContext(pageLocation)

                // The OperationListener is called with a USER-origin event and the authentication
                // type before the login action is executed.
                layerOperationManager.onOperationRetried(
                    executionContext.operationChain.createEvent(
                        executionContext = executionContext,
                        operationOrigin = OperationOrigin.USER
                    ),
                    AuthenticationType.MWM
                )

                actionExecutor.execute(login, executionContext)
            }
        })
    }

    /**
     * Same flow as bindLoginAction, but the OperationListener call carries
     * AuthenticationType.APPLE.
     */
    private fun bindLoginAppleAction(login: LoginAppleAction, pageLocation: PageLocation) {
        val loginResId = login.targetResId
        if (loginResId == R.id.ds_back_button_id) {
            throw IllegalStateException(
                "LoginAction should not target back button"
            )
        }
        val view = container.findViewById<View>(loginResId)
        checkNotNull(view) { "View is null for action: $login" }
        view.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                val executionContext = createExecutionContext(pageLocation)

                layerOperationManager.onOperationRetried(
                    executionContext.operationChain.createEvent(
                        executionContext = executionContext,
                        operationOrigin = OperationOrigin.USER
                    ),
                    AuthenticationType.APPLE
                )

                actionExecutor.execute(login, executionContext)
            }
        })
    }

    /**
     * Same flow as bindLoginAction, but the OperationListener call carries
     * AuthenticationType.FACEBOOK.
     */
    private fun bindLoginFacebookAction(
        facebook: LoginFacebookAction,
        pageLocation: PageLocation
    ) {
        val facebookResId = facebook.targetResId
        if (facebookResId == R.id.ds_back_button_id) {
            throw IllegalStateException(
                "LoginAction should not target back button"
            )
        }
        val facebookView = container.findViewById<View>(facebookResId)
        checkNotNull(facebookView) { "View is null for action: $facebook" }
        facebookView.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                val executionContext = createExecutionContext(pageLocation)

                layerOperationManager.onOperationRetried(
                    executionContext.operationChain.createEvent(
                        executionContext = executionContext,
                        operationOrigin = OperationOrigin.USER
                    ),
                    AuthenticationType.FACEBOOK
                )

                actionExecutor.execute(facebook, executionContext)
            }
        })
    }

    /**
     * Same flow as bindLoginAction, but the OperationListener call carries
     * AuthenticationType.GOOGLE.
     */
    private fun bindLoginGoogleAction(login: LoginGoogleAction, pageLocation: PageLocation) {
        val loginResId = login.targetResId
        if (loginResId == R.id.ds_back_button_id) {
            throw IllegalStateException(
                "LoginAction should not target back button"
            )
        }
        val view = container.findViewById<View>(loginResId)
        checkNotNull(view) { "View is null for action: $login" }
        view.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                val executionContext = createExecutionContext(pageLocation)

                layerOperationManager.onOperationRetried(
                    executionContext.operationChain.createEvent(
                        executionContext = executionContext,
                        operationOrigin = OperationOrigin.USER
                    ),
                    AuthenticationType.GOOGLE
                )

                actionExecutor.execute(login, executionContext)
            }
        })
    }

    /**
     * A back-button target is delegated to the AddOn. Otherwise a click resolves the destination,
     * notifies the Listener and executes the navigation.
     */
    private fun bindNavigateAction(navigate: NavigateAction, pageLocation: PageLocation) {
        val navigateResId = navigate.targetResId
        if (navigateResId == R.id.ds_back_button_id) {
            addOn.handleAction(navigate)
            return
        }
        val view = container.findViewById<View>(navigateResId)
        checkNotNull(view) { "View is null for action: $navigate" }
        view.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                val executionContext = createExecutionContext(pageLocation)
                // Resolution runs on each click and throws IllegalStateException when the
                // configuration, the placement graph or the target is missing. In that case the
                // Listener is not called and the action is not executed.
                val resolvedPageContainerUuid = resolvePageContainerUuid(
                    navigate.navigationTarget
                )
                // Reports both the current page container uuid and the resolved destination before
                // the navigation itself runs.
                listener.onNavigateButtonClicked(
                    allLayersData = AllLayersData(placementRequest),
                    pageContainerUuid = pageContainerUuid,
                    destinationPageContainerUuid = resolvedPageContainerUuid
                )
                actionExecutor.execute(navigate, executionContext)
            }
        })
    }

    /**
     * Installs a throttled click listener that only executes the premium-pass offer, with no
     * Listener or OperationListener callback.
     */
    private fun bindOfferPremiumPassAction(
        offerPremiumPass: OfferPremiumPassAction,
        pageLocation: PageLocation
    ) {
        val offerPremiumPassResId = offerPremiumPass.targetResId
        if (offerPremiumPassResId == R.id.ds_back_button_id) {
            throw IllegalStateException(
                "OfferPremiumPassAction should not target back button"
            )
        }
        val view = container.findViewById<View>(offerPremiumPassResId)
        checkNotNull(view) { "View is null for action: $offerPremiumPass" }
        view.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                val executionContext = createExecutionContext(pageLocation)

                actionExecutor.execute(offerPremiumPass, executionContext)
            }
        })
    }

    /**
     * Back-button targets go to the AddOn, as with close and navigate. Other targets execute on a
     * throttled click.
     */
    private fun bindOnBoardingCompleteAction(
        onboardingComplete: OnBoardingCompleteAction,
        pageLocation: PageLocation
    ) {
        val onboardingCompleteResId = onboardingComplete.targetResId
        if (onboardingCompleteResId == R.id.ds_back_button_id) {
            addOn.handleAction(onboardingComplete)
            return
        }

        val view = container.findViewById<View>(onboardingCompleteResId)
        checkNotNull(view) { "View is null for action: $onboardingComplete" }
        view.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                val executionContext = createExecutionContext(pageLocation)
                actionExecutor.execute(onboardingComplete, executionContext)
            }
        })
    }

    /**
     * Installs a click listener that reports the action's URL to the Listener and then executes
     * the action.
     */
    private fun bindOpenUrlAction(plainTextAction: OpenUrlAction, pageLocation: PageLocation) {
        val openUrlResId = plainTextAction.targetResId
        if (openUrlResId == R.id.ds_back_button_id) {
            throw IllegalStateException(
                "OpenUrlAction should not target back button"
            )
        }
        val view = container.findViewById<View>(openUrlResId)
        checkNotNull(view) { "View is null for action: $plainTextAction" }
        view.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                val executionContext = createExecutionContext(pageLocation)
                listener.onOpenUrlButtonClicked(
                    allLayersData = AllLayersData(placementRequest),
                    pageContainerUuid = pageContainerUuid,
                    url = plainTextAction.url
                )
                actionExecutor.execute(plainTextAction, executionContext)
            }
        })
    }

    /**
     * Installs a click listener for a permission request. The back button is rejected at bind
     * time.
     */
    private fun bindPermissionAction(permissionAction: PermissionAction, pageLocation: PageLocation) {
        val permissionResId = permissionAction.targetResId
        if (permissionResId == R.id.ds_back_button_id) {
            throw IllegalStateException(
                "PermissionAction should not target back button"
            )
        }
        val view = container.findViewById<View>(permissionResId)
        checkNotNull(view) { "View is null for action: $permissionAction" }
        view.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                val executionContext = createExecutionContext(pageLocation)

                // The OperationListener receives a USER-origin event and the action's permission
                // names before the action is executed.
                layerOperationManager.onOperationAvailableSkus(
                    executionContext.operationChain.createEvent(
                        executionContext = executionContext,
                        operationOrigin = OperationOrigin.USER
                    ),
                    permissionAction.permissionNames
                )

                actionExecutor.execute(permissionAction, executionContext)
            }
        })
    }

    /**
     * Hands the targeted video reader to the AddOn at bind time. No listener is installed here.
     */
    private fun bindReadVideoAction(readVideo: ReadVideoAction) {
        val readVideoResId = readVideo.targetResId
        if (readVideoResId == R.id.ds_back_button_id) {
            throw IllegalStateException(
                "ReadVideoAction should not target back button"
            )
        }
        // The non-null assertion throws NullPointerException if the id is not found.
        val view = container.findViewById<DynamicScreenVideoReaderView>(readVideoResId)!!
        addOn.handleVideoReader(view)
    }

    /**
     * Installs a click listener for registration. Before executing, it reports to the
     * OperationListener with AuthenticationType.MWM.
     */
    private fun bindRegisterAction(register: RegisterAction, pageLocation: PageLocation) {
        val registerResId = register.targetResId
        if (registerResId == R.id.ds_back_button_id) {
            throw IllegalStateException(
                "RegisterAction should not target back button"
            )
        }
        val view = container.findViewById<View>(registerResId)
        checkNotNull(view) { "View is null for action: $register" }
        view.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                val executionContext = createExecutionContext(pageLocation)

                // Called with a USER-origin event built from this click's fresh operation chain,
                // before the register action runs.
                layerOperationManager.onOperationSucceededWithAuthentication(
                    executionContext.operationChain.createEvent(
                        executionContext = executionContext,
                        operationOrigin = OperationOrigin.USER
                    ),
                    AuthenticationType.MWM
                )

                actionExecutor.execute(register, executionContext)
            }
        })
    }

    /**
     * Same flow as bindRegisterAction, but with AuthenticationType.APPLE.
     */
    private fun bindRegisterAppleAction(register: RegisterAppleAction, pageLocation: PageLocation) {
        val registerResId = register.targetResId
        if (registerResId == R.id.ds_back_button_id) {
            throw IllegalStateException(
                "RegisterAppleAction should not target back button"
            )
        }
        val view = container.findViewById<View>(registerResId)
        checkNotNull(view) { "View is null for action: $register" }
        view.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                val executionContext = createExecutionContext(pageLocation)

                layerOperationManager.onOperationSucceededWithAuthentication(
                    executionContext.operationChain.createEvent(
                        executionContext = executionContext,
                        operationOrigin = OperationOrigin.USER
                    ),
                    AuthenticationType.APPLE
                )

                actionExecutor.execute(register, executionContext)
            }
        })
    }

    /**
     * Same flow as bindRegisterAction, but with AuthenticationType.FACEBOOK.
     */
    private fun bindRegisterFacebookAction(
        register: RegisterFacebookAction,
        pageLocation: PageLocation
    ) {
        val registerResId = register.targetResId
        if (registerResId == R.id.ds_back_button_id) {
            throw IllegalStateException(
                "RegisterFacebookAction should not target back button"
            )
        }
        val view = container.findViewById<View>(registerResId)
        checkNotNull(view) { "View is null for action: $register" }
        view.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                val executionContext = createExecutionContext(pageLocation)

                layerOperationManager.onOperationSucceededWithAuthentication(
                    executionContext.operationChain.createEvent(
                        executionContext = executionContext,
                        operationOrigin = OperationOrigin.USER
                    ),
                    AuthenticationType.FACEBOOK
                )

                actionExecutor.execute(register, executionContext)
            }
        })
    }

    /**
     * Same flow as bindRegisterAction, but with AuthenticationType.GOOGLE.
     */
    private fun bindRegisterGoogleAction(register: RegisterGoogleAction, pageLocation: PageLocation) {
        val registerResId = register.targetResId
        if (registerResId == R.id.ds_back_button_id) {
            throw IllegalStateException(
                "RegisterGoogleAction should not target back button"
            )
        }
        val view = container.findViewById<View>(registerResId)
        checkNotNull(view) { "View is null for action: $register" }
        view.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                val executionContext = createExecutionContext(pageLocation)

                layerOperationManager.onOperationSucceededWithAuthentication(
                    executionContext.operationChain.createEvent(
                        executionContext = executionContext,
                        operationOrigin = OperationOrigin.USER
                    ),
                    AuthenticationType.GOOGLE
                )

                actionExecutor.execute(register, executionContext)
            }
        })
    }

    /**
     * Same flow as bindRegisterAction, including AuthenticationType.MWM. Only the action type
     * differs.
     */
    private fun bindRegisterWithoutPasswordAction(
        registerWithoutPassword: RegisterWithoutPasswordAction,
        pageLocation: PageLocation
    ) {
        val registerWithoutPasswordResId = registerWithoutPassword.targetResId
        if (registerWithoutPasswordResId == R.id.ds_back_button_id) {
            throw IllegalStateException(
                "RegisterWithoutPasswordAction should not target back button"
            )
        }

        val view = container.findViewById<View>(registerWithoutPasswordResId)
        checkNotNull(view) { "View is null for action: $registerWithoutPassword" }
        view.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                val executionContext = createExecutionContext(pageLocation)

                layerOperationManager.onOperationSucceededWithAuthentication(
                    executionContext.operationChain.createEvent(
                        executionContext = executionContext,
                        operationOrigin = OperationOrigin.USER
                    ),
                    AuthenticationType.MWM
                )

                actionExecutor.execute(registerWithoutPassword, executionContext)
            }
        })
    }

    /**
     * A back-button target goes to the AddOn. Other targets get a ReturnToAppClickListener, which
     * receives this binder to reach the context factory and the public collaborators.
     */
    private fun bindReturnToAppAction(returnToApp: ReturnToAppAction, pageLocation: PageLocation) {
        val returnToAppResId = returnToApp.targetResId
        if (returnToAppResId == R.id.ds_back_button_id) {
            addOn.handleAction(returnToApp)
            return
        }
        val view = container.findViewById<View>(returnToAppResId)
        checkNotNull(view) { "View is null for action: $returnToApp" }
        // The listener passes this binder, so an override of createExecutionContext in a subclass
        // also applies to return-to-app clicks.
        view.setOnClickListener(ReturnToAppClickListener(returnToApp, this, pageLocation))
    }

    /**
     * Binds one survey answer. A click executes it, and an answer flagged as default is also
     * executed once right away.
     */
    private fun bindSurveyChoiceAction(surveyChoice: SurveyChoiceAction, pageLocation: PageLocation) {
        val surveyChoiceResId = surveyChoice.targetResId
        if (surveyChoiceResId == R.id.ds_back_button_id) {
            throw IllegalStateException(
                "SurveyChoiceAction should not target back button"
            )
        }
        val view = container.findViewById<View>(surveyChoiceResId)
        checkNotNull(view) { "View is null for action: $surveyChoice" }
        // This is a plain lambda, not throttled, so repeated taps each execute the choice.
        view.setOnClickListener { _ ->
            val executionContext = createExecutionContext(pageLocation)
            actionExecutor.execute(surveyChoice, executionContext)
        }
        // The default choice runs during binding, with its own execution context, so it is applied
        // without any user interaction. It runs again only if the user taps it.
        if (surveyChoice.surveyChoice.surveyChoiceDefault) {
            val executionContext = createExecutionContext(pageLocation)
            actionExecutor.execute(surveyChoice, executionContext)
        }
    }

    /**
     * Accepts either a platform SeekBar or a view implementing DynamicScreenSeekBar, and throws
     * for anything else. A missing view also ends in the else branch, because null matches neither
     * type.
     */
    private fun bindSurveySeekBarAction(surveySeekBar: SurveySeekBarAction, pageLocation: PageLocation) {
        val surveySeekBarResId = surveySeekBar.targetResId
        if (surveySeekBarResId == R.id.ds_back_button_id) {
            throw IllegalStateException(
                "SurveySeekBarAction should not target back button"
            )
        }
        val view = container.findViewById<View>(surveySeekBarResId)

        // The SeekBar check comes first, so a SeekBar that also implements DynamicScreenSeekBar
        // takes this branch.
        if (view is SeekBar) {
            view.setOnSeekBarChangeListener(
                object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        // Only user-driven changes execute the action. A progress change made in
                        // code, such as setProgress, arrives with fromUser false and executes
                        // nothing.
                        if (fromUser) {
                            val executionContext = createExecutionContext(pageLocation)
                            actionExecutor.execute(surveySeekBar, executionContext)
                        }
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar) {

                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                    }

                }
            )

            // Called after the change listener is installed. Any progress it sets in code is
            // therefore seen by that listener with fromUser false and does not trigger the action.
            SurveySeekBarAction.bindSeekBar(
                seekBar = view,
                surveyInternalManager = surveyInternalManager,
                surveyQuestionId = surveySeekBar.surveyQuestionId
            )
        } else if (view is DynamicScreenSeekBar) {
            // The custom seek bar reports only user-made changes through this callback, so no
            // fromUser check is needed.
            view.setOnProgressChangedByUserListener {
                val executionContext = createExecutionContext(pageLocation)
                actionExecutor.execute(surveySeekBar, executionContext)
            }

            SurveySeekBarAction.bindDynamicSeekBar(
                seekBar = view,
                surveyInternalManager = surveyInternalManager,
                surveyQuestionId = surveySeekBar.surveyQuestionId
            )
        } else {
            // Reached for a null view too, so a wrong id produces this message rather than a null
            // error.
            throw IllegalStateException(
                "View attached to this action must be a \"SeekBar\" or implement \"DynamicScreenSeekBar\"."
            )
        }
    }

    /**
     * Executes the video-performance tracking action immediately at bind time, with no view lookup
     * and no back-button check.
     */
    private fun bindTrackDistantAssetVideoPerformanceAction(
        videoPerformanceAction: TrackDistantAssetVideoPerformanceAction,
        pageLocation: PageLocation
    ) {
        val executionContext = createExecutionContext(pageLocation)
        actionExecutor.execute(videoPerformanceAction, executionContext)
    }

    /**
     * Builds the context passed to every execution. It holds the page container id and page id
     * from pageLocation, plus a brand-new OperationChain that draws from uuidManager. Each call
     * therefore starts a separate chain, and each click or completion gets its own chain. The
     * origin defaults to USER. The method is open so subclasses can change the context for all
     * bindings.
     */
    open fun createExecutionContext(
        pageLocation: PageLocation,
        operationOrigin: OperationOrigin = OperationOrigin.USER
    ): ExecutionContext {
        return ExecutionContext(
            pageContainerId = pageLocation.pageContainerId,
            pageId = pageLocation.pageId,
            operationChain = OperationChain(
                uuidManager = uuidManager,
                chainOrigin = operationOrigin
            )
        )
    }

    /**
     * Handles back-button actions, delayed actions and video readers.
     */
    interface AddOn {

        /**
         * Receives actions whose target is the back button (click, close, navigate, onboarding
         * complete and return-to-app), which get no view listener here.
         */
        fun handleAction(action: Action)

        /**
         * Receives each DelayedAction together with the context created when it was bound.
         */
        fun handleDelayedAction(
            delayedAction: DelayedAction,
            executionContext: ExecutionContext
        )

        /**
         * Receives the video reader targeted by a ReadVideoAction, during binding.
         */
        fun handleVideoReader(videoReader: DynamicScreenVideoReaderView)
    }

    /**
     * Looks up an in-app product by its SKU.
     */
    interface InAppProvider2 {
        /**
         * Returns the product for this SKU, or null when none is known.
         */
        fun findInApp(sku: String): InApp?
    }
}
