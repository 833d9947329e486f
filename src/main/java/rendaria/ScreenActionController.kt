/*
 * Drives a single page's actions. On resume it registers page-container, input and survey
 * listeners and re-applies the page's show, hide, preview and survey actions. It then shows the
 * screen and reports the page as displayed; pause reverses these steps. The listeners are built
 * once in init and kept in fields, and the resumed flag gates page-container actions between the
 * two calls. Every execution goes through actionExecutor with a context naming this page container
 * and page, marked BACKGROUND when applyActions refreshes state and USER otherwise.
 */
package rendaria

import android.app.Activity
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.HideAction
import com.ralvalor.android.sdk.dynamic_screen.action.InputImagePreviewAction
import com.ralvalor.android.sdk.dynamic_screen.action.ShowAction
import com.ralvalor.android.sdk.dynamic_screen.action.ShowHideOnConditionsAction
import com.ralvalor.android.sdk.dynamic_screen.action.SurveyChoiceAction
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import org.json.JSONException

/**
 * Runs one page's actions and listens for input, survey and page-container events while the page
 * is resumed.
 */
internal class ScreenActionController(
    screen: ActionViewController,
    actions: List<Action>,
    actionExecutor: ActionHandler,
    filterEvaluator: FilterMatcher,
    inputInternalManager: InputInternalManager,
    layerPageManager: PageObserver,
    layerEmbeddedViewManager: JsonEventListener,
    pageContainerManagerInternal: PageContainerInternalManager,
    surveyInternalManager: SurveyManager2,
    pageContainer: DynamicConfiguration.SinglePageContainer,
    uuidManager: KeyedItem,
    addOn: SurveyChoiceListener
) : ScreenController {
    private val actions: List<Action>
    /**
     * A copy of the constructor list taken in init; every loop in this class iterates this copy.
     */
    private val allActions: List<Action>
    private val actionExecutor: ActionHandler
    private val screen: ActionViewController
    private val surveyInternalManager: SurveyManager2
    private val inputInternalManager: InputInternalManager
    private val pageContainerManagerInternal: PageContainerInternalManager
    private val layerEmbeddedViewManager: JsonEventListener
    private val layerPageManager: PageObserver
    private val filterEvaluator: FilterMatcher
    private val pageContainer: DynamicConfiguration.SinglePageContainer
    private val inputImageListener: InputInternalManager.InputInternalListener
    private val surveyListener: SurveyManager2.SurveyListener
    private val uuidManager: KeyedItem
    private val pageContainerListener: PageContainerInternalManager.ActionListener
    private val addOn: SurveyChoiceListener
    /**
     * Set to false in pause and true in resume.
     */
    private var resumed = false
    /**
     * Runs each InputImagePreviewAction tied to the changed image id, each with its own USER
     * context; filters are not checked here.
     */
    private fun executeImagePreviewActions(imageId: String) {
        for (action in allActions) {
            if (action is InputImagePreviewAction) {
                val imagePrevAction = action
                if (imagePrevAction.inputImageId == imageId) {
                    val context: ActionHandler.ExecutionContext = createExecutionContext()
                    actionExecutor.execute(action, context)
                }
            }
        }
    }

    private fun matchesFilter(action: Action): Boolean {
        return filterEvaluator.matches(action.filter)
    }

    private fun createInputListener(): InputInternalManager.InputInternalListener {
        return object : InputInternalManager.InputInternalListener {
            override fun onImageChanged(inputImageId: String) {
                executeImagePreviewActions(inputImageId)
            }

            /**
             * A text change re-applies the whole page through applyActions, whatever the id.
             */
            override fun onTextChanged(inputImageId: String) {
                applyActions()
            }
        }
    }

    private fun createPageContainerListener(): PageContainerInternalManager.ActionListener {
        return object : PageContainerInternalManager.ActionListener() {
            override fun onAction(action: Action, actionLocation: PageContainerInternalManager.PageContainerType) {
                // Actions from any other container type return here, before the super call and
                // before the resumed check.
                when (actionLocation) {
                    PageContainerInternalManager.PageContainerType.SINGLE_PAGE_CONTAINER_PAGE -> {}
                    else -> {
                        return
                    }
                }
                super.onAction(action, actionLocation)
                // Actions are performed only when resumed is true, that is after resume; while
                // paused they stop here.
                if (!resumed) {
                    return
                }
                perform(action)
            }
        }
    }

    private fun createSurveyListener(): SurveyManager2.SurveyListener {
        return object : SurveyManager2.SurveyListener {
            /**
             * Every ShowHideOnConditionsAction is re-executed whatever the question, while a
             * SurveyChoiceAction is forwarded only when its choice belongs to the changed
             * question.
             */
            override fun onQuestionChanged(questionId: String) {
                for (action in allActions) {
                    if (action is ShowHideOnConditionsAction) {
                        val context: ActionHandler.ExecutionContext = createExecutionContext()
                        actionExecutor.execute(action, context)
                        continue
                    }
                    if (action is SurveyChoiceAction) {
                        val surveyAction = action
                        val choice = surveyAction.surveyChoice
                        if (questionId != choice.questionId) {
                            continue
                        }
                        addOn.onSurveyChoice(surveyAction)
                    }
                }
            }
        }
    }

    /**
     * Each call creates a fresh OperationChain, so separate executions never share one; the origin
     * defaults to USER.
     */
    private fun createExecutionContext(
        origin: Listener.OperationLayer.OperationOrigin = Listener.OperationLayer.OperationOrigin.USER
    ): ActionHandler.ExecutionContext {
        return ActionHandler.ExecutionContext(
            pageContainer.pageContainerUuid,
            pageContainer.page.pageUuid,
            Action.OperationChain(uuidManager, origin)
        )
    }

    /**
     * Refreshes page state with BACKGROUND origin. Preview and show-hide-on-condition actions
     * always run. A show action runs when its filter matches and otherwise calls
     * updateState(target, false). A hide action calls updateState(target, !matches), so a matching
     * hide passes false and a non-matching one passes true. Other action types are skipped.
     */
    private fun applyActions() {
        for (action in allActions) {
            if (action is InputImagePreviewAction || action is ShowHideOnConditionsAction) {
                val context: ActionHandler.ExecutionContext =
                    createExecutionContext(Listener.OperationLayer.OperationOrigin.BACKGROUND)
                actionExecutor.execute(action, context)
                continue
            }
            if (action is ShowAction) {
                val showAction = action
                if (!matchesFilter(showAction)) {
                    screen.updateState(showAction.targetResId, false)
                    continue
                }
                // A matching show action is executed like the background actions above
                val context: ActionHandler.ExecutionContext =
                    createExecutionContext(Listener.OperationLayer.OperationOrigin.BACKGROUND)
                actionExecutor.execute(action, context)
                continue
            }
            if (action is HideAction) {
                val hideAction = action
                screen.updateState(hideAction.targetResId, !matchesFilter(hideAction))
                continue
            }

            // Forwarded on every refresh regardless of its filter or question, unlike in the
            // survey listener.
            if (action is SurveyChoiceAction) {
                val choiceAction = action
                addOn.onSurveyChoice(choiceAction)
                continue
            }
        }
    }

    private fun applyActionsOnResume() {
        applyActions()
    }

    override fun start() {
        // Only the screen's own action runs here, once, with USER origin; the page actions are
        // applied in resume.
        val action: Action? = screen.getAction()
        if (action != null) {
            val context: ActionHandler.ExecutionContext = createExecutionContext()
            actionExecutor.execute(action, context)
        }
    }

    override fun perform(action: Action) {
        val context: ActionHandler.ExecutionContext = createExecutionContext()
        actionExecutor.execute(action, context)
    }

    /**
     * Keeps the caller's context, so its ids and operation chain are not replaced.
     */
    override fun performWithListener(action: Action, executionContext: ActionHandler.ExecutionContext) {
        actionExecutor.execute(action, executionContext)
    }

    /**
     * Runs when the screen pauses (see PageContainerSinglePageView): the input and survey listeners
     * registered in resume are removed here.
     */
    override fun pause(activity: Activity) {
        // Cleared first, so page-container actions that arrive from here on are dropped.
        resumed = false
        screen.dismiss()
        screen.hide()
        pageContainerManagerInternal.removeActionListener(pageContainerListener)
        inputInternalManager.removeListener(inputImageListener)
        surveyInternalManager.removeListener(surveyListener)
        // Reports the same page info that resume sends to pageDisplayed.
        layerPageManager.pageDismissed(
            PageObserver.PageInfo(
                pageContainer.page.pageUuid,
                pageContainer.pageContainerUuid,
                pageContainer.page.capabilities
            )
        )
    }

    @Throws(JSONException::class)
    override fun handleJson(embeddedUiId: String, actionType: String, actionValue: String) {
        // Forwards the embedded UI event tagged with this page's container and page uuids; a
        // JSONException thrown by the listener propagates to the caller.
        layerEmbeddedViewManager.onEvent(actionType, actionValue, pageContainer.pageContainerUuid, pageContainer.page.pageUuid, embeddedUiId)
    }

    override fun stop() {
    }

    /**
     * Runs when the screen resumes: the input and survey listeners are registered, so the page
     * follows input and survey changes while it shows.
     */
    override fun resume(activity: Activity) {
        // Set before the listeners are added, so a page-container action that arrives right after
        // registration is performed.
        resumed = true
        pageContainerManagerInternal.addActionListener(pageContainerListener)
        inputInternalManager.addListener(inputImageListener)
        surveyInternalManager.addListener(surveyListener)
        // States are applied before screen.show() and screen.reset(), so the page is shown with
        // its filters already evaluated.
        applyActionsOnResume()
        screen.show()
        screen.reset()
        layerPageManager.pageDisplayed(
            PageObserver.PageInfo(
                pageContainer.page.pageUuid,
                pageContainer.pageContainerUuid,
                pageContainer.page.capabilities
            )
        )
    }

    /**
     * A fun interface, so callers can pass a lambda.
     */
    internal fun interface SurveyChoiceListener {
        fun onSurveyChoice(choiceAction: SurveyChoiceAction)
    }

    init {
        this.screen = screen
        this.actions = actions
        allActions = actions.toList()
        this.actionExecutor = actionExecutor
        this.inputInternalManager = inputInternalManager
        // The listeners are created in init and stored, so pause removes the same instances that
        // resume added.
        inputImageListener = createInputListener()
        surveyListener = createSurveyListener()
        this.layerPageManager = layerPageManager
        this.surveyInternalManager = surveyInternalManager
        this.filterEvaluator = filterEvaluator
        this.pageContainerManagerInternal = pageContainerManagerInternal
        // Created after filterEvaluator and pageContainerManagerInternal are set; its callback
        // reads the fields only when it is invoked.
        pageContainerListener = createPageContainerListener()
        this.pageContainer = pageContainer
        this.addOn = addOn
        this.uuidManager = uuidManager
        this.layerEmbeddedViewManager = layerEmbeddedViewManager
    }
}
