/*
 * Evaluates a tree of filters to a single Boolean. matches picks a branch by filter type. And and
 * Or filters recurse back into matches for each sub-filter. Value filters ask the
 * FilterValueProvider for a keyed fact, and constant filters return their stored value. Any other
 * filter type throws, even when it is nested deep inside the tree.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.filter.AndFilter
import com.ralvalor.android.sdk.dynamic_screen.filter.BooleanConstFilter
import com.ralvalor.android.sdk.dynamic_screen.filter.BooleanValueFilter
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import com.ralvalor.android.sdk.dynamic_screen.filter.OrFilter

internal class FilterEvaluator(private val delegate: FilterValueProvider) : FilterMatcher {
    private fun evaluateAnd(filter: AndFilter): Boolean {
        // all returns true for an empty list and stops at the first sub-filter that does not
        // match.
        return filter.subFilters.all { matches(it) }
    }

    private fun evaluateOr(filter: OrFilter): Boolean {
        // any returns false for an empty list and stops at the first sub-filter that matches.
        return filter.subFilters.any { matches(it) }
    }

    private fun evaluateBooleanValue(filter: BooleanValueFilter): Boolean {
        // ANY matches without calling the provider at all.
        return if (filter.value == BooleanValueFilter.Value.ANY) {
            true
        } else {
            val rightFactValue = delegate.check(filter.key)
            // For example, a fact of true with value TRUE gives true, while a fact of true with
            // value FALSE falls through to false.
            if (rightFactValue && filter.value == BooleanValueFilter.Value.TRUE) {
                true
            } else if (!rightFactValue && filter.value == BooleanValueFilter.Value.FALSE) {
                true
            } else false
        }
    }

    override fun matches(filter: Filter): Boolean {
        if (filter is OrFilter) {
            return evaluateOr(filter)
        } else if (filter is AndFilter) {
            return evaluateAnd(filter)
        } else if (filter is BooleanValueFilter) {
            return evaluateBooleanValue(filter)
        } else if (filter is BooleanConstFilter) {
            return filter.value
        }
        // The exception is not caught here, so it aborts the whole evaluation of any And or Or
        // filter that contains it.
        throw UnsupportedOperationException("Filter not supported. Found: $filter")
    }

    internal interface FilterValueProvider {
        fun check(key: String): Boolean
    }
}
