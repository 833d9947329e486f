/*
 * Gives a static null check that throws NullPointerException with a fixed message.
 */
package com.ralvalor.sdk.billingkit.internal

import java.util.Objects

object Precondition {

    @JvmStatic
    fun checkNotNull(`object`: Any?) {
        Objects.requireNonNull(`object`, "Object can not be null")
    }
}
