package com.ralvalor.android.sdk.dynamic_screen.filter

import java.util.Collections

/**
 * A filter composed of several child Filter, combined with a logical AND.
 */
class AndFilter(subFilters: List<Filter>) : Filter() {

    /**
     * Returns an unmodifiable list of the sub-filters of this filters.
     */
    val subFilters: List<Filter> = Collections.unmodifiableList(ArrayList<Filter>(subFilters))
}
