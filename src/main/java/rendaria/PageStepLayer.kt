/*
 * Binds step-navigation actions for one page step onto views inside the container, and passes
 * every other action to ActionBinder. FadeOnScroll hands its target view to the ViewClickListener.
 * GoToLastStep, NextStep and PreviousStep attach throttled click listeners, and each listener
 * builds an execution context and runs its action through actionExecutor. NextStep and
 * PreviousStep aimed at the back-button id are passed to addOn instead of being bound.
 * GoToLastStep aimed at that id is rejected.
 */
package rendaria

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.FadeOnScrollAction
import com.ralvalor.android.sdk.dynamic_screen.action.GoToLastStepAction
import com.ralvalor.android.sdk.dynamic_screen.action.NextStepAction
import com.ralvalor.android.sdk.dynamic_screen.action.PreviousStepAction
import com.ralvalor.android.sdk.dynamic_screen.main.Error
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import rendaria.ActionHandler.ExecutionContext
import rendaria.ActionHandler2.PageLocation

internal class PageStepLayer(
        activity: Activity,
        actionExecutor: ActionHandler,
        addOn: AddOn,
        private val errorManager: ErrorReporter,
        listener: Listener,
        container: ViewGroup,
        layerOperationManager: OperationListener,
        placementRequest: PlacementRequest,
        pageContainerUuid: String,
        inAppProvider: ActionBinder.InAppProvider2,
        inputManager: InputInternalManager,
        surveyInternalManager: SurveyManager2,
        dynamicConfigurationSynchronizationManager: SyncController,
        uuidManager: KeyedItem,
        private val horizontalMultiPageContainerAddOn: ViewClickListener,
        private val stepIndex: Int?
) : ActionBinder(
        activity,
        actionExecutor,
        addOn,
        listener,
        container,
        inAppProvider,
        inputManager,
        layerOperationManager,
        surveyInternalManager,
        dynamicConfigurationSynchronizationManager,
        uuidManager,
        placementRequest,
        pageContainerUuid
) {

    /**
     * A missing target is not fatal here. It is reported as OnBoardingFailed with the container
     * uuid and step index, and the index prints as null when none was given.
     */
    private fun applyFadeOnScroll(action: FadeOnScrollAction) {
        val fadeOnScrollTargetId = action.targetResId
        val targetView = container.findViewById<View>(fadeOnScrollTargetId)
        if (targetView != null) {
            horizontalMultiPageContainerAddOn.onClick(targetView)
        } else {
            errorManager.notifyError(
                    Error.Type.OnBoardingFailed,
                    "Cannot find fadeOnScroll view on $pageContainerUuid stepIndex $stepIndex"
            )
        }
    }

    /**
     * Each call wraps the origin in a new operation chain built with uuidManager, so contexts
     * never share a chain.
     */
    override fun createExecutionContext(
            installationContext: PageLocation,
            operationOrigin: Listener.OperationLayer.OperationOrigin
    ): ExecutionContext {
        return ExecutionContext(
            installationContext.pageContainerId,
            installationContext.pageId,
            Action.OperationChain(uuidManager, operationOrigin)
        )
    }

    private fun bindGoToLastStep(action: GoToLastStepAction, installationContext: PageLocation) {
        val goToLastTargetId = action.targetResId
        // Unlike next and previous steps, which pass a back-button target to addOn, this action
        // refuses it by throwing.
        if (goToLastTargetId == R.id.ds_back_button_id) {
            throw IllegalStateException("GoToLastStep should not target back button")
        }
        // The !! throws a NullPointerException when no view with that id exists in the container,
        // which differs from fade-on-scroll, where a missing view is only reported.
        // setOnClickListener replaces any listener already on the view.
        container.findViewById<View>(goToLastTargetId)!!
                .setOnClickListener(object : ThrottledClickListener() {
                    override fun onThrottledClick(v: View) {
                        // The context is built on each click rather than at bind time.
                        val executionContext = createExecutionContext(installationContext)
                        actionExecutor.execute(action, executionContext)
                    }
                })
    }

    private fun bindNextStep(action: NextStepAction, installationContext: PageLocation) {
        val nextStepTargetId = action.targetResId
        if (nextStepTargetId == R.id.ds_back_button_id) {
            // The back button is not looked up in the container; addOn decides how it triggers
            // this action.
            addOn.handleAction(action)
        } else {
            container.findViewById<View>(nextStepTargetId)!!
                    .setOnClickListener(object : ThrottledClickListener() {
                        override fun onThrottledClick(v: View) {
                            val executionContext: ExecutionContext = createExecutionContext(installationContext)
                            actionExecutor.execute(action, executionContext)
                        }
                    })
        }
    }

    private fun bindPreviousStep(action: PreviousStepAction, installationContext: PageLocation) {
        val previousStepTargetId = action.targetResId
        if (previousStepTargetId == R.id.ds_back_button_id) {
            addOn.handleAction(action)
        } else {
            container.findViewById<View>(previousStepTargetId)!!
                    .setOnClickListener(object : ThrottledClickListener() {
                        override fun onThrottledClick(v: View) {
                            val executionContext = createExecutionContext(installationContext)
                            actionExecutor.execute(action, executionContext)
                        }
                    })
        }
    }

    override fun handleAction(action: Action, installationContext: PageLocation) {
        // Types not listed here, including unknown actions, go to ActionBinder.handleAction.
        when (action) {
            is FadeOnScrollAction -> {
                applyFadeOnScroll(action)
            }
            is GoToLastStepAction -> {
                bindGoToLastStep(action, installationContext)
            }
            is NextStepAction -> {
                bindNextStep(action, installationContext)
            }
            is PreviousStepAction -> {
                bindPreviousStep(action, installationContext)
            }
            else -> {
                super.handleAction(action, installationContext)
            }
        }
    }

    /**
     * Receives the view found for a FadeOnScrollAction target.
     */
    interface ViewClickListener {
        fun onClick(view: View)
    }
}
