/*
 * Renders one page of a horizontal multi-page container inside a FrameLayout. showPage inflates
 * the page layout and builds a DynamicScreenHost for it. It runs every action collected from the
 * inflated views, reports the page to its delegate and records the step indicator. It then creates
 * the page controller, an OnBoardingLayer that the public methods and the attach and detach hooks
 * forward to. PageCallbacks, handed to the host, fills the shared state: video readers,
 * delayed-action runnables, fadeable views and the close action. The PageNavigator given to the
 * controller reads that state back to start or pause videos and to post or cancel delayed
 * runnables.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.CloseAction
import com.ralvalor.android.sdk.dynamic_screen.action.DelayedAction
import com.ralvalor.android.sdk.dynamic_screen.action.SurveyChoiceAction
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenHorizontalMultiPageContainerStepIndicatorView
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenVideoReaderView
import rendaria.ActionCollector
import rendaria.ActionHandler
import rendaria.DynamicConfiguration
import rendaria.DynamicScreenCallbacks
import rendaria.DynamicScreenGraphInternal
import rendaria.DynamicScreenHost
import rendaria.LayerNavigationFlow
import rendaria.OnBoardingLayer
import rendaria.ActionHandler2
import rendaria.PageNavigator
import rendaria.PageObserverFactory
import rendaria.PlacementRequest
import rendaria.ResourceViewInflater
import rendaria.ScreenMode
import rendaria.UrlOpener
import rendaria.Value
import rendaria.Views
import org.json.JSONException

/**
 * A single page of a horizontal multi-page container: inflates the page layout and drives its actions.
 */
internal class PageContainerHorizontalMultiPagesPageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Passed in by the caller of showPage. Its id, navigation flow and placement request go into
     * both the host and the controller, and its callbacks receive the page's events. pageIndex is
     * a var because the navigator's setPosition writes it.
     */
    interface PageDelegate {
        val pageId: String
        val pageContext: LayerNavigationFlow
        val pageData: PlacementRequest
        var pageIndex: Int

        fun onPageDone()
        fun onPageShown(
            layer: ScreenMode,
            pageNumber: Int?,
            pageActions: List<Action>
        )

        fun onStepChanged(pageIndex: Int)
        fun onSkipped(
            reason: Listener.OnBoardingSkipReason,
            pageHash: String?,
            isLastPage: Boolean
        )

        fun setInteractive(interactive: Boolean)
    }

    /**
     * Stays null until the end of showPage. Members that dereference it with !! throw
     * NullPointerException before then, while the window hooks use ?. and do nothing.
     */
    private var pageController: DynamicScreenCallbacks? = null
    /**
     * Written by PageCallbacks.onAction, and each call overwrites it. The last reported action is
     * the one closeWithBehaviour runs.
     */
    private var closeAction: Action? = null

    /**
     * Keyed by view id, so a second reader with the same id replaces the first. Readers without an
     * id all share View.NO_ID.
     */
    private val videoReaders = HashMap<Int, DynamicScreenVideoReaderView>()
    /**
     * Maps each delayed action to the runnable that executes its follow-up actions. Entries are
     * added by onDelayedAction and never removed here. The navigator's pause posts them and
     * advance cancels them.
     */
    private val delayedActions = HashMap<DelayedAction, Runnable>()
    /**
     * Views reported through onViewClicked, which setFadeAlpha updates together. It is a list, so
     * a view reported twice appears twice.
     */
    private val fadeableViews = ArrayList<View>()
    private val stepIndicatorViews = arrayListOf<DynamicScreenHorizontalMultiPageContainerStepIndicatorView>()

    /**
     * Wires the page's actions, layer and delegate data into an OnBoardingLayer, together with
     * shared managers from DynamicScreenGraphInternal. The context must be a PageContainerActivity
     * whose pageContainer is set, or the cast or the !! throws.
     */
    private fun createPageController(
        layerData: ScreenMode,
        pageNumber: Int?,
        pageActions: List<Action>,
        pageData: DynamicConfiguration.Page,
        actionHandler: ActionHandler,
        pageDelegate: PageDelegate
    ): DynamicScreenCallbacks {

        return OnBoardingLayer(
            screen = createLayerCallbacks(pageDelegate),
            layer = layerData,
            actions = pageActions,
            listener = DynamicScreenGraphInternal.listener,
            filterEvaluator = DynamicScreenGraphInternal.filterMatcher,
            actionExecutor = actionHandler,
            pageContainerManagerInternal = DynamicScreenGraphInternal.pageContainerInternalManager,
            pageContainerHorizontalMultiPagesActivityManager = DynamicScreenGraphInternal.downloadStore,
            inputInternalManager = DynamicScreenGraphInternal.inputInternalManager,
            layerPageManager = PageObserverFactory.createPageObserver(pageDelegate.pageContext),
            layerEmbeddedViewManager = DynamicScreenGraphInternal.jsonEventListener,
            surveyInternalManager = DynamicScreenGraphInternal.surveyManager2,
            pageContainerUuid = pageDelegate.pageId,
            placementRequest = pageDelegate.pageData,
            page = pageData,
            pageContainer = (context as PageContainerActivity).pageContainer!!,
            uuidManager = DynamicScreenGraphInternal.uuidManager,
            targetPageIndex = pageNumber,
            addOn = createSurveyChoiceListener()
        )
    }

    /**
     * The context must be an Activity. PageCallbacks routes the host's events back into this view
     * and the delegate.
     */
    private fun createPageInteractor(
        pageNumber: Int?,
        pageDelegate: PageDelegate
    ): DynamicScreenHost =
        DynamicScreenHost(
            activity = context as Activity,
            addOn = PageCallbacks(
                delegate = pageDelegate,
                pageView = this@PageContainerHorizontalMultiPagesPageView
            ),
            container = this@PageContainerHorizontalMultiPagesPageView,
            placementRequest = pageDelegate.pageData,
            pageContainerUuid = pageDelegate.pageId,
            containerIndex = pageNumber,
            layerNavigationFlow = pageDelegate.pageContext
        )

    private fun createSurveyChoiceListener(): OnBoardingLayer.SurveyChoiceListener {
        return object : OnBoardingLayer.SurveyChoiceListener {
            override fun onSurveyChoice(action: SurveyChoiceAction) {
                val surveyController = DynamicScreenGraphInternal.surveyManager2
                val questionId = action!!.surveyChoice.questionId
                val answerId = action.surveyChoice.answerId
                // Only TOGGLE_SELECTED has an effect. It marks the target view selected when the
                // stored answers for the question include this answer. For example, with answers
                // {a1, a3}, a choice for a3 selects the view, and a later lookup without a3
                // deselects it. The target id must exist in this page, or the !! throws.
                when (action.actionOnTargetType) {
                    SurveyChoiceAction.ActionOnTargetType.TOGGLE_SELECTED -> {
                        findViewById<View>(action.targetResId)!!.isSelected =
                            surveyController.getAnswers(questionId).contains(answerId)
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Navigator handed to the controller as its screen. Position is stored in the delegate's
     * pageIndex, not in this view.
     */
    private fun createLayerCallbacks(pageDelegate: PageDelegate): PageNavigator {

        return object : PageNavigator {

            override fun getPosition(): Int = pageDelegate.pageIndex

            override fun setPosition(value: Int) {
                pageDelegate.pageIndex = value
            }

            override fun setPositionAnimated(
                position: Int,
                animated: Boolean
            ) {
                // Treats position as a view id: true makes that view VISIBLE and false makes it
                // GONE.
                findViewById<View>(position)!!.visibility = if (animated) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

            override fun resetPosition() {
                // Starts every reader registered through onVideoReader.
                videoReaders.values.forEach {
                    it.startVideo()
                }
            }

            override fun hasPosition(position: Int): Boolean {
                // True only when a view with this id exists and it and every View ancestor are
                // VISIBLE.
                return isViewVisible(findViewById<View>(position))
            }

            override fun advance() {
                // Cancels all pending delayed runnables but keeps the map entries, so a later
                // pause can post them again.
                delayedActions.keys.forEach {
                    removeCallbacks(delayedActions.get(it))
                }
            }

            override fun jumpTo(position: Int) {
                pageDelegate.onStepChanged(position)
            }

            override fun rewind() {
                videoReaders.values.forEach {
                    it.pauseVideo()
                }
            }

            override fun pause() {
                delayedActions.keys.forEach {
                    // Posts each runnable with its action's delayMs. Posting again without an
                    // advance in between schedules the same runnable twice.
                    postDelayed(delayedActions.get(it), it.delayMs)
                }
            }

            override fun resume() {
                pageDelegate.onPageDone()
            }
        }
    }

    /**
     * Walks up the parents recursively and stops at the first parent that is not a View, or at no
     * parent, returning true there. For example, a VISIBLE view inside an INVISIBLE parent gives
     * false.
     */
    private fun isViewVisible(fromView: View?): Boolean {
        if (fromView == null) {
            return false
        }

        if (fromView.visibility != View.VISIBLE) {
            return false
        }

        val parent = fromView.parent ?: return true
        return if (parent is View) {
            isViewVisible(parent)
        } else {
            true
        }
    }

    /**
     * Scans this view's tree, so it must run after inflation.
     */
    private fun collectPageActions(): List<Action> {
        val actionCollector = ActionCollector()
        return actionCollector.collectActions(this@PageContainerHorizontalMultiPagesPageView)
    }

    private fun registerStepIndicators() {
        // findViewById returns only the first view with this id, and it is kept only if it is a
        // step indicator. Each showPage call appends, so showing twice can add the same view
        // twice.
        findViewById<View>(R.id.ds_step_indicator_id)?.let {
            if (it is DynamicScreenHorizontalMultiPageContainerStepIndicatorView) {
                stepIndicatorViews.add(it)
            }
        } ?: return
    }

    fun setFadeAlpha(alpha: Float) {
        fadeableViews.forEach { it.alpha = alpha }
    }

    /**
     * Throws if showPage has not run yet.
     */
    fun executeAction(action: Action) {
        pageController!!.executeAction(action)
    }

    /**
     * The order matters. Inflation comes first so the collector has children to scan. The
     * controller is created after the actions are handled, so anything PageCallbacks records
     * during handling is already stored when the navigator uses it.
     */
    fun showPage(
        layer: ScreenMode,
        pageNumber: Int?,
        page: DynamicConfiguration.Page,
        delegate: PageDelegate
    ) {
        val pageLayoutContent = page.pageLayoutContent
        // A layout given as any other Value kind inflates nothing and leaves the page empty.
        when (pageLayoutContent) {
            is Value.StringValue -> ResourceViewInflater(context).inflateString(
                pageLayoutContent.content,
                this
            )
            is Value.IntValue -> ResourceViewInflater(context).inflateXml(
                context.resources.getLayout(pageLayoutContent.layoutRes),
                this
            )
            else -> {
            }
        }

        val pageInteractor = createPageInteractor(
            pageNumber = pageNumber,
            pageDelegate = delegate
        )

        val contentManager = pageInteractor.contentManager
        val screenManager = pageInteractor.screenManager
        // Pairs the delegate's container id with this page's uuid, so each handled action carries
        // the page it came from.
        val pageLocation = ActionHandler2.PageLocation(
            pageContainerId = delegate.pageId,
            pageId = page.pageUuid
        )

        // Execute the actions declared in the page layout
        val pageActions = collectPageActions()
        pageActions.forEach { action ->
            contentManager.handleAction(action, pageLocation)
        }

        // The delegate receives the same list that is later handed to the controller.
        delegate.onPageShown(layer, pageNumber, pageActions)

        // Register step indicator
        registerStepIndicators()

        pageController = createPageController(
            layer,
            pageNumber,
            pageActions,
            page,
            screenManager,
            delegate
        )

        // prepare all video readers of the page
        Views.findViews(this, DynamicScreenVideoReaderView::class.java).forEach {
            // Prepares every reader found in the inflated tree, whether or not it was reported
            // through onVideoReader.
            it.prepare()
        }
    }

    @Throws(JSONException::class)
    fun executeEmbeddedAction(
        embeddedUiId: String,
        actionType: String,
        actionValue: String
    ) {
        // Forwards the three strings unchanged and can throw JSONException.
        pageController!!.showDialog(
            embeddedUiId,
            actionType,
            actionValue
        )
    }

    /**
     * Returns false when no page has been shown or no close action was recorded, otherwise true
     * after running it. finishAffinity is true only for FINISH_AFFINITY. For example, FINISH
     * propagates false and then runs the action.
     */
    fun closeWithBehaviour(closeActionBehaviour: PageContainerManager.CloseActionBehaviour): Boolean {
        // if we have no active page layer we
        // can't close. There is no closeAction
        if (pageController == null) {
            return false
        }

        // no close action found; we can't close
        val closeAction = closeAction ?: return false
        val finishAffinity =
            closeActionBehaviour == PageContainerManager.CloseActionBehaviour.FINISH_AFFINITY

        // we either set the finishAffinity or
        // if the behaviour is finish or nothing
        // we don't set the finish affinity.
        CloseAction.propagateFinishAffinity(closeAction, finishAffinity)

        pageController!!.executeAction(closeAction)
        return true
    }

    /**
     * This method and the three below each forward to one controller call and throw before
     * showPage.
     */
    fun stopPages() {
        pageController!!.navigateNext()
    }

    fun startPages() {
        pageController!!.hideLoading()
    }

    fun pausePages() {
        pageController!!.navigatePrevious()
    }

    fun resumePages() {
        pageController!!.finishScreen()
    }

    fun getStepIndicatorViews(): List<DynamicScreenHorizontalMultiPageContainerStepIndicatorView> {
        // Returns a copy, so callers cannot change the internal list.
        return ArrayList(stepIndicatorViews)
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Does nothing when the view is attached before showPage has created the controller.
        pageController?.showLoading()
    }

    public override fun onDetachedFromWindow() {
        // Runs before super, while the view is still attached.
        pageController?.navigateBack()
        super.onDetachedFromWindow()
    }

    /**
     * Nested class, so it writes the view's private state directly through pageView.
     */
    private class PageCallbacks constructor(
        private val delegate: PageDelegate,
        private val pageView: PageContainerHorizontalMultiPagesPageView
    ) : DynamicScreenHost.DynamicScreenCallbacks {

        override fun onPreviousStep() {
            pageView.pageController!!.refreshScreen()
        }

        override fun onDelayedAction(
            delayedAction: DelayedAction,
            executionContext: ActionHandler.ExecutionContext
        ) {
            // register the runnable; remember that we have to execute actions after this one as well
            pageView.delayedActions[delayedAction] =
                Runnable { runNextActions(delayedAction, pageView, executionContext) }
        }

        override fun onViewClicked(view: View) {
            pageView.fadeableViews.add(view)
        }

        override fun onAction(action: Action) {
            // Each reported action becomes the close action, replacing any earlier one.
            pageView.closeAction = action
        }

        override fun close(
            onBoardingSkipReason: Listener.OnBoardingSkipReason,
            pageHash: String?,
            isLastPage: Boolean
        ) {
            delegate.onSkipped(
                reason = onBoardingSkipReason,
                pageHash = pageHash,
                isLastPage = isLastPage
            )
        }

        override fun setLoading(interactive: Boolean) {
            delegate.setInteractive(interactive)
        }

        override fun onGoToLastStep(eventPayload: String?) {
            // Passes the payload on to the controller as is, even when it is null.
            pageView.pageController!!.openUrl(eventPayload)
        }

        override fun openUrl(url: String) {
            UrlOpener.openUrl(pageView.context as Activity, url)
        }

        override fun onVideoReader(dynamicScreenVideoReaderView: DynamicScreenVideoReaderView) {
            // Makes the reader reachable from the navigator's resetPosition and rewind.
            pageView.videoReaders[dynamicScreenVideoReaderView.id] = dynamicScreenVideoReaderView
        }

        override fun resolveString(id: Int): String {
            // Throws if no view with this id exists in the page.
            return (pageView.findViewById<TextView>(id))!!.text.toString()
        }

        override fun onNextStep(
            title: String?,
            listItems: List<String?>?,
            singleSelectionActionPrefix: String?
        ) {
            pageView.pageController!!.showListDialog(
                title,
                listItems,
                singleSelectionActionPrefix
            )
        }

        companion object {
            private fun runNextActions(
                delayedAction: DelayedAction,
                pageView: PageContainerHorizontalMultiPagesPageView,
                executionContext: ActionHandler.ExecutionContext
            ) {
                // Runs each candidate in list order with the execution context captured at
                // registration. An empty list does nothing.
                delayedAction.nextActionCandidates.forEach { action ->
                    pageView.pageController!!.executeActionWithCallback(action, executionContext)
                }
            }
        }
    }
}
