/*
 * Handles the step-navigation actions of a dynamic screen and passes every other action to the
 * base controller. execute checks the action type. Go-to-last-step and next-step actions first run
 * their next-action candidates and then report to the NavigationCallback. Previous-step actions go
 * through goToPreviousStep. When a next step is tied to a survey question, the stored answers for
 * that question are reported to the operation listener and handed to the callback. The keyboard is
 * hidden before each callback call, except for a next step that carries a question id.
 */
package rendaria

import android.app.Activity
import android.view.ViewGroup

import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.GoToLastStepAction
import com.ralvalor.android.sdk.dynamic_screen.action.NextStepAction
import com.ralvalor.android.sdk.dynamic_screen.action.PreviousStepAction
import com.ralvalor.android.sdk.dynamic_screen.action.SurveyChoiceAction
import com.ralvalor.android.sdk.dynamic_screen.main.AccountDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.AdsRewardDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.BillingDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.ImageLoader
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import com.ralvalor.android.sdk.dynamic_screen.on_boarding.OnBoardingManager
import com.ralvalor.sdk.basekit.BaseConfig

/**
 * Delegate in order to execute [NextStepAction], [PreviousStepAction] and [GoToLastStepAction]
 * Those actions are actions directly handled within an [DynamicScreenController] subcase
 */
internal class ActionDynamicScreen(
    private val activity: Activity,
    accountDelegate: AccountDelegate,
    actionPrioritizer: ActionChooser,
    addOn: DynamicScreenController.AddOn,
    adsRewardDelegate: AdsRewardDelegate,
    baseConfig: BaseConfig,
    billingDelegate: BillingDelegate,
    container: ViewGroup,
    distantAssetPerformanceTrackingManager: AssetLoader,
    private val keyboardManager: KeyboardController,
    imageLoader: ImageLoader,
    inputInternalManager: InputInternalManager,
    inAppProvider: DynamicScreenController.InAppProvider2,
    onBoardingManager: OnBoardingManager,
    layerNavigationFlowManager: SessionController,
    layerOperationManager: OperationListener,
    mainThreadPost: MainThreadExecutor,
    networkManager: TemplateProcessor,
    workerThreadManager: PlacementLookup,
    listener: Listener,
    permissionManager: PermissionManager,
    timeManager: Clock,
    uuidManager: KeyedItem,
    surveyInternalManager: SurveyManager2,
    private val nextActionExecutor: NavigationCallback,
    dynamicConfigurationSynchronizationManager: SyncController,
    placementRequest: PlacementRequest,
    pageContainerUuid: String
) : DynamicScreenController(
        activity,
        accountDelegate,
        actionPrioritizer,
        addOn,
        adsRewardDelegate,
        baseConfig,
        billingDelegate,
        container,
        distantAssetPerformanceTrackingManager,
        imageLoader,
        DynamicScreenGraphInternal.inputImageImportActivityManager,
        inputInternalManager,
        inAppProvider,
        onBoardingManager,
        layerNavigationFlowManager,
        layerOperationManager,
        mainThreadPost,
        networkManager,
        workerThreadManager,
        listener,
        permissionManager,
        timeManager,
        uuidManager,
        surveyInternalManager,
        dynamicConfigurationSynchronizationManager,
        placementRequest,
        pageContainerUuid
    ) {

    /**
     * Callback to react to the execution of a NextStepAction or a PreviousStepAction
     */
    interface NavigationCallback {
        /**
         * Navigates to the next step with the given [placementKey]
         */
        fun onNextStep(
            placementKey: String?,
            targetId: List<String>?,
            eventPayload: String?
        )

        /**
         * Navigates back to the previous step
         */
        fun onPreviousStep()

        /**
         * Navigates to the last step
         */
        fun onGoToLastStep(eventPayload: String?)
    }

    // Joins the ids with commas in the set's iteration order, so {"a", "b"} gives "a,b". An empty
    // set returns at once, which keeps the trailing-comma removal from calling deleteCharAt(-1) on
    // an empty builder, since that call would throw.
    private fun joinAnswerIds(answerIds: Set<String>): String {
        if (answerIds.isEmpty()) return ""
        val answerIdsBuilder = StringBuilder()
        for (answerId in answerIds) {
            answerIdsBuilder.append(answerId).append(',')
        }
        // Remove last ',' separator
        answerIdsBuilder.deleteCharAt(answerIdsBuilder.length - 1)
        return answerIdsBuilder.toString()
    }

    // Intercepts the three navigation action types. In the go-to-last-step and next-step cases,
    // the candidates are dispatched through executeActions with the same execution context before
    // the navigation callback is called.
    override fun execute(
        action: Action,
        executionContext: ActionHandler.ExecutionContext
    ) {
        when (action) {
            is GoToLastStepAction -> {
                val nextActionCandidates = action.nextActionCandidates
                executeActions(action, nextActionCandidates, executionContext)
                // The keyboard is hidden before the callback. The event payload is forwarded to
                // onGoToLastStep unchanged.
                keyboardManager.hideKeyboardForActivity(activity)
                nextActionExecutor.onGoToLastStep(action.eventPayload)
            }
            is NextStepAction -> {
                val nextActionCandidates = action.nextActionCandidates
                // The same candidate list is both executed here and searched below for a
                // SurveyChoiceAction that can supply the question id.
                executeActions(action, nextActionCandidates, executionContext)

                // The action's own survey question id wins; otherwise the question id of the
                // first survey choice among the candidates is used, and null means neither was
                // found.
                val currentQuestionSkuId: String? = action.surveyQuestionId ?: nextActionCandidates
                    .filterIsInstance<SurveyChoiceAction>()
                    .firstOrNull()
                    ?.let { it.surveyChoice.questionId }
                // With a question id such as q1, the answers recorded for q1 are read once. They
                // are passed both to the started-operation event and to onNextStep as its targetId
                // list. This branch does not hide the keyboard.
                if (currentQuestionSkuId != null) {
                    val answerSkuIds = surveyInternalManager.getAnswers(currentQuestionSkuId)
                    // The started-operation event is built and reported inside operationChain.run
                    // before the callback is invoked. It carries USER as its origin, the question
                    // id and its answers.
                    executionContext.operationChain.run {
                        layerOperationManager.onOperationStartedWithSkus(
                            createEvent(
                                executionContext,
                                Listener.OperationLayer.OperationOrigin.USER
                            ),
                            currentQuestionSkuId,
                            answerSkuIds
                        )
                    }
                    // The survey question id is passed in the callback's placementKey slot.
                    nextActionExecutor.onNextStep(currentQuestionSkuId, answerSkuIds, action.eventPayload)
                } else {
                    keyboardManager.hideKeyboardForActivity(activity)
                    // Without a question id, both the key and the target list are null, and only
                    // the event payload is forwarded.
                    nextActionExecutor.onNextStep(null, null, action.eventPayload)
                }
            }
            is PreviousStepAction -> {
                // Previous-step actions share the public goToPreviousStep path, so calling it
                // directly behaves the same as executing the action.
                goToPreviousStep()
            }
            else -> {
                // Any other action type, including a SurveyChoiceAction executed on its own, is
                // left to the base controller.
                super.execute(action, executionContext)
            }
        }
    }

    /**
     * Navigates back the the previous step
     */
    fun goToPreviousStep() {
        // The keyboard is hidden before the callback, matching the other navigation paths.
        keyboardManager.hideKeyboardForActivity(activity)

        nextActionExecutor.onPreviousStep()
    }
}
