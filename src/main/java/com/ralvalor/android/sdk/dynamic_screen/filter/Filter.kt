package com.ralvalor.android.sdk.dynamic_screen.filter

/**
 * Base class of all filters.
 */
internal abstract class Filter
