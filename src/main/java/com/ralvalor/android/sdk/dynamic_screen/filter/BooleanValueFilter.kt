package com.ralvalor.android.sdk.dynamic_screen.filter

import kotlin.jvm.JvmStatic

/**
 * A filter on a boolean input value associated to a key.
 */
class BooleanValueFilter(
    val key: String,
    val value: Value
) : Filter() {

    /**
     * An enum representing an evaluation value for the input value of this filter.
     */
    enum class Value {
        /**
         * ANY means the input value is not constrained; TRUE and FALSE require that exact value.
         */
        TRUE, FALSE, ANY
    }

    companion object {

        const val INVALID_KEY: String = "invalid_key"

        @JvmStatic
        fun fromString(attrValue: String): Value {
            return when (attrValue) {
                "val_true" -> Value.TRUE
                "val_false" -> Value.FALSE
                "val_any" -> Value.ANY
                else -> {
                    // Any other string is rejected by throwing rather than falling back to a
                    // default value.
                    throw IllegalStateException("Unknown attrValue: $attrValue")
                }
            }
        }

        @JvmStatic
        fun fromInt(attrValue: Int): Value {
            // Integer codes map 1 to TRUE, 2 to FALSE and 3 to ANY; 0, negatives and anything
            // above 3 throw.
            return when (attrValue) {
                1 -> Value.TRUE
                2 -> Value.FALSE
                3 -> Value.ANY
                else -> {
                    throw IllegalStateException("Unknown attrValue: $attrValue")
                }
            }
        }
    }
}
