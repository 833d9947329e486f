package rendaria

import android.view.View
import android.view.ViewGroup
import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.InjectInputTextAction
import com.ralvalor.android.sdk.dynamic_screen.action.ShowHideOnConditionsAction
import com.ralvalor.android.sdk.dynamic_screen.action.TrackDistantAssetVideoPerformanceAction
import com.ralvalor.android.sdk.dynamic_screen.filter.BooleanConstFilter
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenMetadataView
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenVideoReaderView
import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenActionView

/**
 * Collects the actions declared as children of the page's metadata view, plus one tracking action
 * per video view. A single instance can be reused, because each call resets its duplicate-target
 * sets.
 */
internal class ActionCollector {

    /** There can be only one InjectInputTextAction targeting a specific ds_target **/
    private val injectedTargetIds = hashSetOf<Int>()

    /** There can be only one ShowHideWithInputsConditionsAction targeting a specific ds_target **/
    private val showHideTargetIds = hashSetOf<Int>()

    /**
     * Find the [DynamicScreenMetadataView] inside the given view.
     *
     * @throws IllegalStateException if no such view exists
     */
    private fun findMetadataView(view: View): DynamicScreenMetadataView {
        // The metadata view is required. A page layout without R.id.ds_metadata_id fails here
        // instead of yielding an empty action list.
        return view.findViewById<DynamicScreenMetadataView>(R.id.ds_metadata_id)
            ?: throw IllegalStateException(
                "Cannot find DynamicScreenMetadataView " +
                        "with id R.id.ds_metadata_id: ${R.id.ds_metadata_id}"
            )
    }

    /**
     * Create an [Action] for a [DynamicScreenVideoReaderView].
     * @param videoView The [DynamicScreenVideoReaderView] to handle for this action.
     * @return The action.
     */
    private fun createVideoAction(
        videoView: DynamicScreenVideoReaderView
    ): TrackDistantAssetVideoPerformanceAction {
        // The action targets the video view's own id, has no next actions and uses a filter that
        // is always true, so it is unconditional.
        return TrackDistantAssetVideoPerformanceAction(
            videoView,
            videoView.id,
            emptyList(),
            BooleanConstFilter(true)
        )
    }

    /**
     * Validate the targets of [InjectInputTextAction] and [ShowHideOnConditionsAction].
     */
    private fun registerAction(action: Action) {
        // Only these two action types are checked for duplicates. Every other type may target the
        // same ds_target any number of times.
        when (action) {
            is InjectInputTextAction -> registerInputInjection(action)
            is ShowHideOnConditionsAction -> registerShowHideConditions(action)
            else -> Unit // no additional logic
        }
    }

    /**
     * Validate that target has not yet been used in any previous [InjectInputTextAction].
     *
     * @throws IllegalStateException if a target was already used
     */
    private fun registerInputInjection(action: InjectInputTextAction) {
        // HashSet.add returns false when the id is already present, so the second action with the
        // same target throws.
        if (!injectedTargetIds.add(action.targetResId)) {
            // There can be only one InjectInputTextAction targeting a specific ds_target
            throw IllegalStateException("Multiples InjectInputTextAction " +
                    "targeting the same ds_target is prohibited")
        }
    }

    /**
     * Validate that target has not yet been used in any previous
     * [ShowHideOnConditionsAction].
     *
     * @throws IllegalStateException if a target was already used
     */
    private fun registerShowHideConditions(action: ShowHideOnConditionsAction) {
        // This set is kept apart from injectedTargetIds. A target may have one inject action and
        // also one show/hide action without conflict.
        if (!showHideTargetIds.add(action.targetResId)) {
            // There can be only one ShowHideWithInputsConditionsAction
            // targeting a specific ds_target
            throw IllegalStateException("Multiples ShowHideWithInputsConditionsAction " +
                    "targeting the same ds_target is prohibited")
        }
    }

    /**
     * Collects all [DynamicScreenVideoReaderView]s from dynamic screen and
     * create appropriate actions.
     */
    private fun createVideoActions(
        rootView: View
    ): List<TrackDistantAssetVideoPerformanceAction> {
        // The search starts from rootView, not from the metadata view, so video views anywhere in
        // the page get a tracking action.
        return Views
            .findViews(rootView, DynamicScreenVideoReaderView::class.java)
            .map { createVideoAction(it) }
    }

    /**
     * Collects and returns all actions for a dynamic screen actions attached to this page.
     * Video actions are also returned.
     */
    fun collectActions(rootView: View): List<Action> {
        // This throws IllegalStateException before any state is touched if the metadata view is
        // absent.
        val metadataView: ViewGroup = findMetadataView(rootView)
        val actions = mutableListOf<Action>()

        // The sets are cleared first so that targets from an earlier call, or from one that threw
        // partway, do not count as duplicates.
        injectedTargetIds.clear()
        showHideTargetIds.clear()

        // Create actions for all non-video actions
        for (i in 0 until metadataView.childCount) {
            // Only direct children are inspected. Action views nested deeper in the metadata view
            // are ignored.
            val child = metadataView.getChildAt(i)
            if (child is DynamicScreenActionView) {
                val action = child.action
                registerAction(action)
                // Actions keep the child order of the metadata view, and video actions are always
                // appended after them.
                actions.add(action)
            }
        }

        // The sets are only used to check that no InjectInputTextAction or
        // ShowHideWithInputsConditionsAction target the same ds_target.
        injectedTargetIds.clear()
        // If a duplicate throws above, this clear is skipped. The clear at the start of the next
        // call covers that case.
        showHideTargetIds.clear()

        // Create actions for all video actions
        actions.addAll(createVideoActions(rootView))

        // Returns an empty list when there are neither action views nor video views.
        return actions
    }
}
