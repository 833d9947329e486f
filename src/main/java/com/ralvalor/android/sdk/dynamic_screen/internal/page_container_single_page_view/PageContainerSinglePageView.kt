/*
 * Hosts one dynamic-screen page inside a FrameLayout and drives it through a ScreenController.
 * bindPage builds a DynamicScreenHost2 over the inner container, inflates the page to get its
 * actions, and then builds a ScreenActionController from those actions and shared
 * DynamicScreenGraphInternal members. Two anonymous callback objects share this view's state. The
 * host's AddOn stores the current action, the delayed-action runnables and the video readers, and
 * the controller's ActionViewController later posts or cancels those runnables and starts or
 * pauses those videos. While the view is attached, the hosting activity's lifecycle pauses and
 * resumes the controller, so bindPage must run before attachment.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_single_page_view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.CloseAction
import com.ralvalor.android.sdk.dynamic_screen.action.DelayedAction
import com.ralvalor.android.sdk.dynamic_screen.action.SurveyChoiceAction
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenVideoReaderView

import rendaria.ActionHandler
import rendaria.ActionViewController
import rendaria.DynamicScreenGraphInternal
import rendaria.DynamicScreenHost2
import rendaria.LayerNavigationFlow
import rendaria.DynamicConfiguration
import rendaria.PageObserverFactory
import rendaria.PlacementRequest
import rendaria.ResourceViewInflater
import rendaria.ScreenActionController
import rendaria.ScreenController
import rendaria.UrlOpener

import org.json.JSONException

internal class PageContainerSinglePageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val contentView = View.inflate(context, R.layout.ds_page_container_single_page_view, this)

    // Views
    private val container: ViewGroup = contentView.findView(R.id.ds_page_container_single_page_view_container)
    /**
     * Goes through findView, so it throws at construction if the layout lacks this id.
     */
    private val loaderContainer: View = contentView.findChildView(R.id.ds_page_container_single_page_view_loader_container)
    private val loader: ProgressBar = contentView.findView(R.id.ds_page_container_single_page_view_loader)

    // Manager
    private var pageController: ScreenController? = null
    /**
     * Stays null until bindPage runs, and both window-attachment hooks dereference it with !!.
     */
    private var lifecycleObserver: LifecycleObserver? = null

    private var listener: LoadingListener? = null
    /**
     * Set by the AddOn's performAction. It is read by close() and returned by the view callbacks'
     * getAction().
     */
    private var currentAction: Action? = null

    /**
     * Keyed by view id, so a second reader with the same id replaces the first.
     */
    private val videoReaders = HashMap<Int, DynamicScreenVideoReaderView>()
    /**
     * Runnables are only stored here; ActionViewController.reset posts them and hide cancels them.
     */
    private val delayedActionRunnables = HashMap<DelayedAction, Runnable>()

    init {
        // MULTIPLY with white keeps the drawable's own colours, affecting only how the spinner is
        // tinted.
        loader.indeterminateDrawable.setColorFilter(
            Color.WHITE,
            PorterDuff.Mode.MULTIPLY
        )
    }

    /**
     * The captured context must be an Activity, because both callbacks cast it before handing it
     * to the controller.
     */
    private fun createLifecycleObserver(context: Context): DefaultLifecycleObserver = object : DefaultLifecycleObserver {
        override fun onPause(owner: LifecycleOwner) {
            // On pause the controller is paused, and on resume it is resumed.
            pageController?.pause(context as Activity)
        }

        override fun onResume(owner: LifecycleOwner) {
            pageController?.resume(context as Activity)
        }
    }

    private fun createPageController(
        actions: List<Action>,
        handler: ActionHandler,
        layerNavigationFlow: LayerNavigationFlow,
        pageContainer: DynamicConfiguration.SinglePageContainer
    ): ScreenController = DynamicScreenGraphInternal.run {
        val pageObserver = PageObserverFactory.createPageObserver(layerNavigationFlow)
        val detector = filterMatcher
        val inputManager = inputInternalManager
        val jsonEventListener = jsonEventListener
        val pageContainerManager = pageContainerInternalManager
        val surveyManager = surveyManager2
        val executionContextFactory = uuidManager
        val uiAdapter = createViewCallbacks()
        val listener = createSurveyChoiceListener()

        // The argument order must match the ScreenActionController constructor. uiAdapter and
        // listener are this view's callbacks, so the controller reaches back into this view's maps
        // and currentAction.
        ScreenActionController(
            uiAdapter,
            actions,
            handler,
            detector,
            inputManager,
            pageObserver,
            jsonEventListener,
            pageContainerManager,
            surveyManager,
            pageContainer,
            executionContextFactory,
            listener
        )
    }

    private fun createPageManager(
        placementRequest: PlacementRequest,
        layerNavigationFlow: LayerNavigationFlow,
        pageContainer: DynamicConfiguration.SinglePageContainer
    ): DynamicScreenHost2 {
        // The cast throws if the view was inflated with a non-Activity context.
        val activity = context as Activity
        val pageCallbacks = createPageCallbacks()
        return DynamicScreenHost2(
            activity,
            placementRequest,
            layerNavigationFlow,
            pageCallbacks,
            container,
            ResourceViewInflater(context),
            pageContainer
        )
    }

    private fun createPageCallbacks(): DynamicScreenHost2.AddOn {
        return object : DynamicScreenHost2.AddOn {

            override fun openUrl(url: String) {
                UrlOpener.openUrl(context as Activity, url)
            }

            override fun getString(resId: Int): String =
                container.findViewById<TextView>(resId)!!.text.toString()

            override fun setLoaderVisible(visible: Boolean) {
                loaderContainer.visibility = if (visible) View.VISIBLE else View.GONE
            }

            override fun performDelayedAction(
                delayedAction: DelayedAction,
                executionContext: ActionHandler.ExecutionContext
            ) {
                // Each next-action candidate is performed in order with the execution context
                // captured now, not the one current when the runnable runs.
                val delayedActionRunnable = Runnable {
                    delayedAction.nextActionCandidates.forEach { action ->
                        pageController!!.performWithListener(action, executionContext)
                    }
                }
                // Storing a second runnable for an equal DelayedAction key replaces the first one.
                delayedActionRunnables[delayedAction] = delayedActionRunnable
            }

            override fun performAction(action: Action) {
                currentAction = action
            }

            override fun showVideoReader(dynamicScreenVideoReaderView: DynamicScreenVideoReaderView) {
                videoReaders[dynamicScreenVideoReaderView.id] = dynamicScreenVideoReaderView
            }

            override fun setInteractive(interactive: Boolean) {
                listener?.onLoadingChanged(interactive)
            }
        }
    }

    private fun createViewCallbacks(): ActionViewController {
        return object : ActionViewController {
            override fun reset() {
                // Posts every stored runnable on container after its own delayMs. For example, a
                // delay of 2000 runs its candidates about two seconds later.
                delayedActionRunnables.keys.forEach { action ->
                    container.postDelayed(delayedActionRunnables[action], action.delayMs)
                }
            }

            override fun updateState(resId: Int, enabled: Boolean) {
                container
                    .findViewById<View>(resId)!!
                    .visibility = if (enabled) View.VISIBLE else View.INVISIBLE
            }

            override fun getAction(): Action? = currentAction

            override fun setEnabled(enabled: Boolean) {
                // Forwards the flag unchanged to the loading listener, as setInteractive does.
                listener?.onLoadingChanged(enabled)
            }

            override fun show() {
                videoReaders.values.forEach { it.startVideo() }
            }

            override fun hide() {
                // Removes pending posts but keeps the map entries, so a later reset posts them
                // again.
                delayedActionRunnables.keys.forEach { action ->
                    container.removeCallbacks(delayedActionRunnables[action])
                }
            }

            override fun dismiss() {
                videoReaders.values.forEach { it.pauseVideo() }
            }
        }
    }

    private fun createSurveyChoiceListener(): ScreenActionController.SurveyChoiceListener =
        ScreenActionController.SurveyChoiceListener { surveyChoice ->
            val manager = DynamicScreenGraphInternal.surveyManager2
            // The choice's question id is the key for looking up stored answers in the survey
            // manager.
            val surveyId = surveyChoice.surveyChoice.questionId
            val answerId = surveyChoice.surveyChoice.answerId
            val type = surveyChoice.actionOnTargetType

            when (type) {
                SurveyChoiceAction.ActionOnTargetType.TOGGLE_SELECTED -> {
                    // The target is selected exactly when the stored answers for this question
                    // contain this answer. For example, if answers for the question are [a1, a2]
                    // and answerId is a2, it is selected. Other target types leave the view
                    // unchanged.
                    container.findViewById<View>(surveyChoice.targetResId)!!.isSelected =
                        manager.getAnswers(surveyId).contains(answerId)
                }
                else -> {}
            }
        }

    fun handleAction(action: Action) {
        // Requires bindPage to have run first; otherwise pageController is null and the !! throws.
        pageController!!.perform(action)
    }

    @Throws(JSONException::class)
    fun handleEmbeddedUiAction(embeddedUiId: String, actionType: String, actionValue: String) {
        pageController!!.handleJson(embeddedUiId, actionType, actionValue)
    }

    /**
     * Returns false without acting when no action has been recorded. Otherwise the behaviour is
     * mapped to a finish-affinity flag, where only FINISH_AFFINITY gives true. The flag is
     * propagated into the recorded action, and that action is performed.
     */
    fun close(closeActionBehaviour: PageContainerManager.CloseActionBehaviour): Boolean =
        currentAction?.let { action ->
            val finishAffinity = when (closeActionBehaviour) {
                PageContainerManager.CloseActionBehaviour.NOTHING,
                PageContainerManager.CloseActionBehaviour.FINISH -> false
                PageContainerManager.CloseActionBehaviour.FINISH_AFFINITY -> true
            }
            CloseAction.propagateFinishAffinity(action, finishAffinity)
            pageController!!.perform(action)
            true
        } ?: false

    fun bindPage(
        placementRequest: PlacementRequest,
        layerNavigationFlow: LayerNavigationFlow,
        pageContainer: DynamicConfiguration.SinglePageContainer
    ) {
        // The observer is created here, so attaching the view before bindPage makes
        // onAttachedToWindow throw.
        lifecycleObserver = createLifecycleObserver(context)
        val pageManager = createPageManager(placementRequest, layerNavigationFlow, pageContainer)
        // Inflating the page yields its actions, which must be non-null for the controller to be
        // built.
        val pageActions = pageManager.pageHost.inflatePage()
        val pageHandler = pageManager.screen
        pageController = createPageController(pageActions!!, pageHandler, layerNavigationFlow, pageContainer)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (context as AppCompatActivity).lifecycle.addObserver(lifecycleObserver!!)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        (context as AppCompatActivity).lifecycle.removeObserver(lifecycleObserver!!)
    }

    /**
     * Throws instead of returning null when the id is absent.
     */
    private fun <T : View> View.findView(id: Int): T =
        findViewById<T>(id)!!

    private fun View.findChildView(id: Int): View =
        findView(id)

    interface LoadingListener {
        fun onLoadingChanged(loading: Boolean)
    }

    fun setListener(loadingListener: LoadingListener?) {
        // Passing null stops loading notifications from both callback objects.
        listener = loadingListener
    }
}
