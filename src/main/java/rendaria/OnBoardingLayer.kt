/*
 * Connects one page of a multi-page onboarding container to its list of actions, running them
 * through an ActionHandler and moving a PageNavigator as lifecycle callbacks come in. showLoading
 * registers four listeners and navigateBack removes the same instances. Between those calls,
 * hideLoading and navigateNext switch the started flag, and finishScreen and navigatePrevious
 * switch the visible flag. Together these flags decide which incoming actions run and when page
 * display or dismissal is reported. Input and survey changes re-run background actions such as
 * conditional show/hide and image previews. Step-button callbacks tell the Listener whether buy,
 * login or register actions apply before they move the navigator.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.BuyAction
import com.ralvalor.android.sdk.dynamic_screen.action.HideAction
import com.ralvalor.android.sdk.dynamic_screen.action.InjectBillingTextAction
import com.ralvalor.android.sdk.dynamic_screen.action.InjectInputTextAction
import com.ralvalor.android.sdk.dynamic_screen.action.InputImagePreviewAction
import com.ralvalor.android.sdk.dynamic_screen.action.LoginAction
import com.ralvalor.android.sdk.dynamic_screen.action.LoginAppleAction
import com.ralvalor.android.sdk.dynamic_screen.action.LoginFacebookAction
import com.ralvalor.android.sdk.dynamic_screen.action.LoginGoogleAction
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterAction
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterAppleAction
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterFacebookAction
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterGoogleAction
import com.ralvalor.android.sdk.dynamic_screen.action.ShowAction
import com.ralvalor.android.sdk.dynamic_screen.action.ShowHideOnConditionsAction
import com.ralvalor.android.sdk.dynamic_screen.action.SurveyChoiceAction
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import org.json.JSONException

/**
 * A null targetPageIndex means the layer has no target page, so the index comparisons in the
 * listener, showLoading, finishScreen and navigatePrevious never match it.
 */
internal class OnBoardingLayer(
    private val screen: PageNavigator,
    private val layer: ScreenMode,
    actions: List<Action>,
    private val listener: Listener,
    private val filterEvaluator: FilterMatcher,
    private val actionExecutor: ActionHandler,
    private val pageContainerManagerInternal: PageContainerInternalManager,
    private val pageContainerHorizontalMultiPagesActivityManager: DownloadStore,
    private val inputInternalManager: InputInternalManager,
    private val layerPageManager: PageObserver,
    private val layerEmbeddedViewManager: JsonEventListener,
    private val surveyInternalManager: SurveyManager2,
    private val pageContainerUuid: String,
    private val placementRequest: PlacementRequest,
    private val page: DynamicConfiguration.Page,
    private val pageContainer: DynamicConfiguration.PageContainer,
    private val uuidManager: KeyedItem,
    private val targetPageIndex: Int?,
    private val addOn: SurveyChoiceListener
) : DynamicScreenCallbacks {
    /**
     * Copied into a new ArrayList so the layer iterates its own snapshot of the actions passed in.
     */
    private val actionList: List<Action> = ArrayList(actions)

    /**
     * Each listener is built once at construction so showLoading and navigateBack add and remove
     * the same instance; the listeners read started and visible only when invoked, not here.
     */
    private val actionExecutorListener = createActionListener()

    private val pageContainerListener = createPageContainerListener()

    private val inputListener = createInputListener()

    private val surveyListener = createSurveyListener()

    /**
     * Defaults to USER origin, which only executeAction relies on; every internal pass asks for
     * BACKGROUND. Each call builds a fresh OperationChain from uuidManager.
     */
    private fun createExecutionContext(
        originType: Listener.OperationLayer.OperationOrigin =
            Listener.OperationLayer.OperationOrigin.USER
    ): ActionHandler.ExecutionContext {
        return ActionHandler.ExecutionContext(
            pageContainerUuid,
            page.pageUuid,
            Action.OperationChain(uuidManager, originType)
        )
    }

    /**
     * Set by hideLoading and cleared by navigateNext; it gates STATIC and MOVING container actions
     * and the target-page reporting.
     */
    private var started = false

    /**
     * Set by finishScreen and cleared by navigatePrevious; while false, every action arriving from
     * the container is dropped.
     */
    private var visible = false

    private fun hasBuyAction(actions: List<Action>): Boolean {
        return actions.any { it is BuyAction && filterEvaluator.matches(it.filter) }
    }

    private fun passesFilter(action: Action) = filterEvaluator.matches(action.filter)

    /**
     * A login variant counts only if its filter matches and its targetResId is a position the
     * navigator has; the sequence stops at the first hit, and an empty list gives false.
     */
    private fun hasLoginAction(actions: List<Action>): Boolean {
        return actions
            .asSequence()
            .filter { it is LoginAction || it is LoginGoogleAction || it is LoginFacebookAction || it is LoginAppleAction }
            .filter { passesFilter(it) }
            .map { it.targetResId }
            .any { screen.hasPosition(it) }
    }

    /**
     * Same rule as hasLoginAction, applied to the four register variants.
     */
    private fun hasRegisterAction(actions: List<Action>): Boolean {
        return actions
            .asSequence()
            .filter { it is RegisterAction || it is RegisterGoogleAction || it is RegisterFacebookAction || it is RegisterAppleAction }
            .filter { passesFilter(it) }
            .map { it.targetResId }
            .any { screen.hasPosition(it) }
    }

    /**
     * Every InputImagePreviewAction bound to the changed image id runs, not just the first one,
     * each with BACKGROUND origin.
     */
    private fun executeImagePreviewActions(inputImageId: String) {
        actionList.forEach { action ->
            if (action !is InputImagePreviewAction) {
                return@forEach
            }
            if (action.inputImageId == inputImageId) {
                actionExecutor.execute(
                    action,
                    createExecutionContext(Listener.OperationLayer.OperationOrigin.BACKGROUND)
                )
            }
        }
    }

    /**
     * Turns container index events into navigator moves. A match means indexRequested equals
     * targetPageIndex: the navigator is reset and paused. Other pages are rewound.
     */
    private fun createPageContainerListener(): DownloadStore.Listener2 {
        return object : DownloadStore.Listener2 {
            override fun onCleared() {
                screen.rewind()
                screen.advance()
            }

            /**
             * Example: with targetPageIndex 2, a request for index 2 resets and pauses, while
             * index 3 does nothing here.
             */
            override fun onIndexChanged(indexRequested: Int) {
                if (this@OnBoardingLayer.targetPageIndex == indexRequested) {
                    screen.resetPosition()
                    screen.pause()
                }
            }

            /**
             * advance always runs first; then, with target 2, a request for 2 resets and pauses,
             * while a request for 3 rewinds.
             */
            override fun onPageContainerChanged(pageContainer: DynamicConfiguration.SplitPageContainer, indexProposed: Int, indexRequested: Int) {
                screen.advance()
                if (this@OnBoardingLayer.targetPageIndex == indexRequested) {
                    screen.resetPosition()
                    screen.pause()
                } else {
                    screen.rewind()
                }
            }
        }
    }

    private fun createInputListener(): InputInternalManager.InputInternalListener {
        return object : InputInternalManager.InputInternalListener {
            /**
             * Any text change re-runs the whole background pass, whichever input changed.
             */
            override fun onTextChanged(inputImageId: String) {
                executeBackgroundActions()
            }

            override fun onImageChanged(inputImageId: String) {
                executeImagePreviewActions(inputImageId)
            }
        }
    }

    private fun createActionListener(): PageContainerInternalManager.ActionListener {
        return object : PageContainerInternalManager.ActionListener() {
            override fun onAction(action: Action, actionLocation: PageContainerInternalManager.PageContainerType) {
                // The superclass hook runs before the visibility check, so it sees actions that
                // are then ignored.
                super.onAction(action, actionLocation)
                if (!visible) {
                    return
                }
                // Static and moving pages need both a matching layer and started; foreground and
                // background pages need only a matching layer. Example: a MOVING layer ignores an
                // action from a STATIC page.
                when (actionLocation) {
                    PageContainerInternalManager.PageContainerType.SINGLE_PAGE_CONTAINER_PAGE -> {
                        // Ignored Action
                    }
                    PageContainerInternalManager.PageContainerType.HORIZONTAL_MULTI_PAGE_CONTAINER_STATIC_PAGE -> {
                        if (this@OnBoardingLayer.layer != ScreenMode.STATIC || !this@OnBoardingLayer.started) {
                            return
                        }
                        executeAction(action)
                    }
                    PageContainerInternalManager.PageContainerType.HORIZONTAL_MULTI_PAGE_CONTAINER_MOVING_PAGE -> {
                        if (this@OnBoardingLayer.layer != ScreenMode.MOVING || !this@OnBoardingLayer.started) {
                            return
                        }
                        executeAction(action)
                    }
                    PageContainerInternalManager.PageContainerType.HORIZONTAL_MULTI_PAGE_CONTAINER_FOREGROUND_PAGE -> {
                        if (this@OnBoardingLayer.layer != ScreenMode.FOREGROUND) {
                            return
                        }
                        executeAction(action)
                    }
                    PageContainerInternalManager.PageContainerType.HORIZONTAL_MULTI_PAGE_CONTAINER_BACKGROUND_PAGE -> {
                        if (this@OnBoardingLayer.layer != ScreenMode.BACKGROUND) {
                            return
                        }
                        executeAction(action)
                    }
                }
            }
        }
    }

    private fun createSurveyListener(): SurveyManager2.SurveyListener {
        return object : SurveyManager2.SurveyListener {
            /**
             * ShowHideOnConditionsAction re-runs on every question change, but a
             * SurveyChoiceAction reaches addOn only when its questionId equals the changed one.
             */
            override fun onQuestionChanged(questionId: String) {
                actionList.forEach { action ->
                    when (action) {
                        is ShowHideOnConditionsAction -> {
                            actionExecutor.execute(
                                action,
                                createExecutionContext(
                                    Listener.OperationLayer.OperationOrigin.BACKGROUND
                                )
                            )
                        }
                        is SurveyChoiceAction -> {
                            if (questionId == action.surveyChoice.questionId) {
                                addOn.onSurveyChoice(action)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike the survey listener, this pass hands every SurveyChoiceAction to addOn without
     * comparing question ids.
     */
    private fun executeBackgroundActions() {
        actionList.forEach { action ->
            when (action) {
                is InputImagePreviewAction,
                is ShowHideOnConditionsAction -> {
                    actionExecutor.execute(
                        action,
                        createExecutionContext(Listener.OperationLayer.OperationOrigin.BACKGROUND)
                    )
                }
                is SurveyChoiceAction -> {
                    addOn.onSurveyChoice(action)
                }
            }
        }
    }

    /**
     * Only invoked from hideLoading, so injected billing and input text is applied once the layer
     * has started.
     */
    private fun executeInjectTextActions() {
        actionList.forEach { action ->
            when (action) {
                is InjectBillingTextAction,
                is InjectInputTextAction -> {
                    actionExecutor.execute(
                        action,
                        createExecutionContext(Listener.OperationLayer.OperationOrigin.BACKGROUND)
                    )
                }
            }
        }
    }

    /**
     * Show/hide positions are applied before the background actions re-evaluate conditions.
     */
    private fun executeOnShow() {
        applyShowHideActions()
        executeBackgroundActions()
    }

    /**
     * A ShowAction whose filter matches is executed; one that fails sets its target position with
     * animation false. For HideAction the flag is the negated filter result: a matching one passes
     * false, a non-matching one passes true.
     */
    private fun applyShowHideActions() {
        actionList.forEach { action ->
            val resId = action.targetResId
            when (action) {
                is ShowAction -> {
                    if (passesFilter(action)) {
                        actionExecutor.execute(
                            action,
                            createExecutionContext(
                                Listener.OperationLayer.OperationOrigin.BACKGROUND
                            )
                        )
                    } else {
                        screen.setPositionAnimated(resId, false)
                    }
                }
                is HideAction -> {
                    screen.setPositionAnimated(resId, !passesFilter(action))
                }
            }
        }
    }

    /**
     * Listeners are registered before positioning, so container events can reach the layer from
     * here on.
     */
    override fun showLoading() {
        pageContainerManagerInternal.addActionListener(actionExecutorListener)
        pageContainerHorizontalMultiPagesActivityManager.addListener(pageContainerListener)
        inputInternalManager.addListener(inputListener)
        surveyInternalManager.addListener(surveyListener)

        val positionIndex = screen.position
        // Example: with target 1 and position 0 the navigator is rewound then advanced; with no
        // target, or already at the target, it is reset and paused.
        if (targetPageIndex != null && targetPageIndex != positionIndex) {
            screen.rewind()
            screen.advance()
        } else {
            screen.resetPosition()
            screen.pause()
        }
        executeOnShow()
    }

    override fun executeAction(action: Action) {
        val context = createExecutionContext()
        actionExecutor.execute(action, context)
    }

    /**
     * The caller's context is passed through unchanged, keeping its origin and operation chain.
     */
    override fun executeActionWithCallback(action: Action, context: ActionHandler.ExecutionContext) {
        actionExecutor.execute(action, context)
    }

    /**
     * Reports a go-to-last-step click with the payload, current position and the three flags
     * computed now against current filters, then resumes the navigator.
     */
    override fun openUrl(eventPayload: String) {
        listener.onOnBoardingGoToLastStepButtonClicked(Listener.AllLayersData(placementRequest), pageContainerUuid, eventPayload, screen.position, hasBuyAction(actionList), hasLoginAction(actionList), hasRegisterAction(actionList))
        screen.resume()
    }

    /**
     * Forwards the event with the container and page uuids; a JSONException from the manager
     * propagates to the caller.
     */
    @Throws(JSONException::class)
    override fun showDialog(embeddedUiId: String, actionType: String, actionValue: String) {
        layerEmbeddedViewManager.onEvent(actionType, actionValue, pageContainer.pageContainerUuid, page.pageUuid, embeddedUiId)
    }

    /**
     * Reports a next-step click with the list data, then sets the navigator to the position it
     * already holds.
     */
    override fun showListDialog(title: String?, items: List<String>?, selectedItem: String?) {
        listener.onOnBoardingNextStepButtonClicked(Listener.AllLayersData(placementRequest), pageContainerUuid, screen.position, hasBuyAction(actionList), hasLoginAction(actionList), hasRegisterAction(actionList), title, items, selectedItem)
        screen.setPosition(screen.position)
    }

    override fun hideLoading() {
        // started must be true before the show/hide pass so that static and moving actions are
        // accepted from now on.
        started = true
        applyShowHideActions()
        executeInjectTextActions()
        val screenShown = PageObserver.PageInfo(page.pageUuid, pageContainer.pageContainerUuid, page.capabilities)
        // Unlike finishScreen, display is reported here with no target-page check.
        layerPageManager.pageDisplayed(screenShown)
    }

    /**
     * Only the listeners are detached; started and visible keep their values.
     */
    override fun navigateBack() {
        pageContainerManagerInternal.removeActionListener(actionExecutorListener)
        pageContainerHorizontalMultiPagesActivityManager.removeListener(pageContainerListener)
        inputInternalManager.removeListener(inputListener)
        surveyInternalManager.removeListener(surveyListener)
    }

    override fun finishScreen() {
        // visible is set before the target check, so container actions are accepted even when the
        // display report below is skipped. Example: target 2, position 2, not started → no report.
        visible = true
        applyShowHideActions()

        // With a target page, only report when it is the current one and the layer is started
        if (targetPageIndex != null && (targetPageIndex != screen.position || !started)) {
            return
        }
        val screenShown = PageObserver.PageInfo(page.pageUuid, pageContainer.pageContainerUuid, page.capabilities)
        layerPageManager.pageDisplayed(screenShown)
    }

    override fun navigateNext() {
        // Clearing started stops static and moving actions, and dismissal is always reported.
        started = false
        val screenHidden = PageObserver.PageInfo(page.pageUuid, pageContainer.pageContainerUuid, page.capabilities)
        layerPageManager.pageDismissed(screenHidden)
    }

    override fun navigatePrevious() {
        visible = false
        // Uses the same target-page condition as finishScreen, so dismissal pairs with a display
        // report made there.
        if (targetPageIndex != null && (targetPageIndex != screen.position || !started)) {
            return
        }
        val screenHidden = PageObserver.PageInfo(page.pageUuid, pageContainer.pageContainerUuid, page.capabilities)
        layerPageManager.pageDismissed(screenHidden)
    }

    // Reports a previous-step click; not allowed on the first page
    override fun refreshScreen() {
        val position = screen.position
        // Position 0 or below throws IllegalStateException before anything is reported.
        if (position <= 0) {
            error("Try to do previous action on first page")
        }
        listener.onOnBoardingPreviousStepButtonClicked(Listener.AllLayersData(placementRequest), pageContainerUuid, position, hasBuyAction(actionList), hasLoginAction(actionList), hasRegisterAction(actionList))

        // Jumps to the position read before the report, even if the listener moved the navigator
        // in between.
        screen.jumpTo(position)
    }

    /**
     * Receives SurveyChoiceActions from survey question changes with a matching question id and
     * from every background pass.
     */
    interface SurveyChoiceListener {
        fun onSurveyChoice(action: SurveyChoiceAction)
    }
}
