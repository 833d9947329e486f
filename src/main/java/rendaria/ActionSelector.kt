/*
 * Picks one action from a list, or filters the list, by testing each action's filter through the
 * injected FilterMatcher. chooseAction first keeps the matching actions. Among those it keeps the
 * ones with the highest specificity from countSpecificity. It breaks ties with the highest score
 * from scoreFilter, and any remaining tie by position in the input list. Both recursive helpers
 * walk the same filter tree shapes and return 0 for any subtree that does not match, so only
 * matching branches add to a result.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.filter.AndFilter
import com.ralvalor.android.sdk.dynamic_screen.filter.BooleanConstFilter
import com.ralvalor.android.sdk.dynamic_screen.filter.BooleanValueFilter
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import com.ralvalor.android.sdk.dynamic_screen.filter.OrFilter

internal class ActionSelector(private val filterEvaluator: FilterMatcher) : ActionChooser {
    /**
     * Counts matching BooleanValueFilter leaves whose value is ANY. An And sums its children and
     * an Or keeps its best child, so And(ANY, ANY) scores 2 while Or(ANY, ANY) scores 1; boolean
     * constants score 0.
     */
    private fun scoreFilter(filter: Filter): Int {
        // The match check comes first, so a non-matching filter of any type, an unsupported one
        // included, returns 0 without throwing.
        return if (!filterEvaluator.matches(filter)) {
            0
        } else when (filter) {
            is BooleanConstFilter -> {
                return 0
            }
            is BooleanValueFilter -> {
                if (filter.value == BooleanValueFilter.Value.ANY) {
                    1
                } else {
                    0
                }
            }
            is AndFilter -> {
                var score = 0
                for (subFilter in filter.subFilters) {
                    score += scoreFilter(subFilter)
                }
                score
            }
            is OrFilter -> {
                var score = 0
                for (subFilter in filter.subFilters) {
                    score = maxOf(score, scoreFilter(subFilter))
                }
                score
            }
            else -> {
                // Unknown filter types are not supported
                throw IllegalStateException("Unsupported filter. Found: $filter")
            }
        }
    }

    /**
     * Counts the constraints a matching filter adds: a true constant or a non-ANY value filter
     * counts 1, an And sums its children and an Or keeps its largest child. Example: And(true
     * constant, non-ANY value filter, ANY value filter), all matching, gives 1 + 1 + 0 = 2.
     */
    private fun countSpecificity(filter: Filter): Int {
        return if (!filterEvaluator.matches(filter)) {
            0
        } else when (filter) {
            is BooleanConstFilter -> {
                if (filter.value) 1 else 0
            }
            is BooleanValueFilter -> {
                if (filter.value == BooleanValueFilter.Value.ANY) 0 else 1
            }
            is AndFilter -> {
                var score = 0
                for (subFilter in filter.subFilters) {
                    score += countSpecificity(subFilter)
                }
                score
            }
            is OrFilter -> {
                var score = 0
                for (subFilter in filter.subFilters) {
                    score = maxOf(score, countSpecificity(subFilter))
                }
                score
            }
            else -> {
                // Unknown filter types are not supported
                throw IllegalStateException("Unsupported filter. Found: $filter")
            }
        }
    }

    override fun chooseAction(candidates: List<Action>): Action? {
        // Select all actions whose filter matches
        val matchedActions: MutableList<Action> = ArrayList()
        for (action in candidates) {
            val filter = action.filter
            if (filterEvaluator.matches(filter)) {
                matchedActions.add(action)
            }
        }

        // If no actions with matched filter, no action, otherwise select highest score
        if (matchedActions.isEmpty()) {
            return null
        }

        // Rate by specificity
        var currentContenders: MutableList<Action> = ArrayList()
        // Starts at 0, and specificity is never negative, so the first matched action always joins
        // the contenders. Each later action either ties and joins, or beats the current value and
        // replaces the list.
        var currentSpecificity = 0
        for (action in matchedActions) {
            val filter = action.filter
            val actionSpecificity = countSpecificity(filter)
            if(actionSpecificity == currentSpecificity) {
                currentContenders.add(action)
            } else if(actionSpecificity > currentSpecificity) {
                currentContenders = ArrayList()
                currentContenders.add(action)
                currentSpecificity = actionSpecificity
            }
        }

        if(currentContenders.isEmpty()) {
            return null
        }

        if(currentContenders.size == 1) {
            return currentContenders[0]
        }

        // Loop through actions to get highest score
        val maxScoreActions = mutableListOf<Action>()
        // Same pattern as the specificity pass: among equally specific contenders, the ones with
        // the most matching ANY values remain.
        var maxScore = 0
        for (action in currentContenders) {
            val actionScore = scoreFilter(action.filter)
            if (actionScore == maxScore) {
                maxScoreActions.add(action)
            }
            if (actionScore > maxScore) {
                maxScoreActions.clear()
                maxScoreActions.add(action)
                maxScore = actionScore
            }
        }
        if(maxScoreActions.isEmpty()) {
            return null
        }

        if(maxScoreActions.size == 1) {
            return maxScoreActions[0]
        }

        // If two or more have the score, take the first according to its position.
        for (action in candidates) {
            if(maxScoreActions.contains(action)) {
                return action
            }
        }

        return null
    }

    /**
     * Returns every action whose filter matches, in input order and without ranking; an empty
     * input gives an empty list.
     */
    override fun filterActions(candidates: List<Action>): List<Action> {
        val matchedActions = mutableListOf<Action>()
        for (action in candidates) {
            val filter = action.filter
            if(filterEvaluator.matches(filter)) {
                matchedActions.add(action)
            }
        }
        return matchedActions
    }
}
