package com.ralvalor.android.sdk.dynamic_screen.filter

/**
 * Base class of all filters.
 */
abstract class Filter
