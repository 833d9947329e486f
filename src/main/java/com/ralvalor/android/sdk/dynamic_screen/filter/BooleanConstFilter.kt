package com.ralvalor.android.sdk.dynamic_screen.filter

/**
 * A filter holding a constant boolean value.
 */
class BooleanConstFilter(val value: Boolean) : Filter()
