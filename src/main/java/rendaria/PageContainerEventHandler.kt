/*
 * Reacts to screen events of a split page container. It applies the container's page changes to
 * the ScreenItemListener, keeps the action lists each layer reports per page, and forwards
 * activity and page progress to the DownloadStore. On each progress event it reports the page left
 * and the page entered to the global listener. Those reports use the stored actions, filtered by
 * the global filter matcher and by whether the screen shows each action's target. Actions must
 * arrive through onActionsReady before progress, or reportStep finds no actions for that page and
 * reports false flags.
 */
package rendaria

import android.app.Activity
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.BuyAction
import com.ralvalor.android.sdk.dynamic_screen.action.LoginAction
import com.ralvalor.android.sdk.dynamic_screen.action.LoginAppleAction
import com.ralvalor.android.sdk.dynamic_screen.action.LoginFacebookAction
import com.ralvalor.android.sdk.dynamic_screen.action.LoginGoogleAction
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterAction
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterAppleAction
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterFacebookAction
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterGoogleAction
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import rendaria.DynamicConfiguration.SplitPageContainer
import java.util.Collections

internal class PageContainerEventHandler(private val screen: ScreenItemListener,
                                         private val pageContainerHorizontalMultiPagesManager: DownloadStore) :
        ScreenEventListener {

    /**
     * Holds actions per layer and page id. FOREGROUND actions are read under the null page id,
     * while MOVING and STATIC actions are read by step number. A later onActionsReady for the same
     * layer and page replaces the earlier list.
     */
    private val layerActions: MutableMap<ScreenMode, MutableMap<Int?, List<Action>>> = HashMap()
    private var currentPageContainer: SplitPageContainer? = null

    /**
     * The bulk moving and static page updates run first, so the single first-page removal and
     * second-page addition are applied after them.
     */
    private fun applyPageContainerState(pageContainer: SplitPageContainer) {

        screen.addItems(pageContainer.movingPages)
        screen.removeItems(pageContainer.staticPages)

        pageContainer.firstPage?.let { screen.removeItem(it) }
        pageContainer.secondPage?.let { screen.addItem(it) }
    }


    private fun isPageContainerInteractive(pageContainer: SplitPageContainer): Boolean {
        return pageContainer.splitLayout
    }

    /**
     * The loading state follows whether a transition had started when onboarding was skipped.
     */
    override fun onOnBoardingSkipped(pageContainerIndex: Int, onBoardingSkipReason: Listener.OnBoardingSkipReason, onBoardingScreenPackID: String?, transition_started: Boolean) {
        screen.setLoading(transition_started)
    }

    /**
     * Tells the listener about a step of the current navigation flow, with what the step's moving,
     * static and foreground pages hold: a buy action and a visible login or register action whose
     * filters match.
     */
    private fun reportStep(
        pageContainer: SplitPageContainer,
        step: Int,
        report: Listener.(Listener.AllLayersData, String, Boolean, Boolean, Boolean) -> Unit
    ) {
        // No report is sent when there is no current navigation flow session.
        val flow = DynamicScreenGraphInternal.layerNavigationFlowManager.session ?: return
        val actions = listOfNotNull(layerActions[ScreenMode.MOVING]?.get(step), layerActions[ScreenMode.STATIC]?.get(step),
            layerActions[ScreenMode.FOREGROUND]?.get(null)).flatten()
            .filter { DynamicScreenGraphInternal.filterMatcher.matches(it.filter) }
        val visible = { action: Action -> screen.isItemVisible(step, action.targetResId) }
        DynamicScreenGraphInternal.listener.report(
            flow.allLayersData,
            pageContainer.pageContainerUuid,
            actions.any { it is BuyAction },
            actions.any { (it is LoginAction || it is LoginAppleAction || it is LoginFacebookAction || it is LoginGoogleAction) && visible(it) },
            actions.any { (it is RegisterAction || it is RegisterAppleAction || it is RegisterFacebookAction || it is RegisterGoogleAction) && visible(it) }
        )
    }

    /**
     * A newly attached activity clears the store's state.
     */
    override fun onActivityAttached(activity: Activity) {
        pageContainerHorizontalMultiPagesManager.notifyCleared()
    }

    /**
     * The resumed container index is passed on so the store tracks the current position.
     */
    override fun onActivityResumed(activity: Activity, pageContainerIndex: Int) {
        pageContainerHorizontalMultiPagesManager.notifyIndexChanged(pageContainerIndex)
    }

    override fun onActionsReady(layer: ScreenMode, pageId: Int?, actions: List<Action>) {
        // The inner map is created on the first actions for a layer. The list is copied and
        // wrapped as unmodifiable, so later changes to the caller's list do not reach the stored
        // actions.
        if (!layerActions.containsKey(layer)) {
            layerActions.put(layer, HashMap())
        }
        val actionMap = layerActions[layer]
        actionMap!![pageId] = Collections.unmodifiableList(ArrayList(actions))
        layerActions.put(layer, actionMap)

    }

    override fun onScreenShown(pageContainer: SplitPageContainer) {
        currentPageContainer = pageContainer

        applyPageContainerState(pageContainer)

        // The empty state follows the shown container's splitLayout flag.
        screen.setEmpty(isPageContainerInteractive(pageContainer))
    }

    /**
     * Handles moving from page pageId to index. The store is told first. Then pageId is reported
     * as no longer selected unless it is negative, and index is reported as selected. For example,
     * pageId -1 and index 0 send only the selected report.
     */
    override fun onScreenProgress(pageContainer: SplitPageContainer, pageId: Int, index: Int) {
        pageContainerHorizontalMultiPagesManager.notifyPageContainerChanged(pageContainer, pageId, index)
        if (pageId >= 0) {
            reportStep(pageContainer, pageId) { data, uuid, buy, login, register ->
                onOnBoardingStepNoMoreSelected(data, uuid, pageId, buy, login, register)
            }
        }
        reportStep(pageContainer, index) { data, uuid, buy, login, register ->
            onOnBoardingStepBecomeSelected(data, uuid, index, buy, login, register)
        }
    }
}
