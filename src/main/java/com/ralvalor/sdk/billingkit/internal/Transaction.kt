/*
 * Holds a transaction's sku, token, subscription flag and quantity, and compares transactions by
 * value.
 */
package com.ralvalor.sdk.billingkit.internal

import java.util.Objects

open class Transaction(
    @JvmField val sku: String,
    @JvmField val token: String,
    @JvmField val subscription: Boolean,
    @JvmField val quantity: Int,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass keeps a subclass instance from equaling a plain Transaction, so
        // equality stays symmetric.
        if (other == null || javaClass != other.javaClass) return false
        val that = other as Transaction
        return sku == that.sku &&
                token == that.token &&
                subscription == that.subscription &&
                quantity == that.quantity
    }

    /**
     * Quantity is left out of the hash. This stays consistent with equals, because equal objects
     * still share sku, token and subscription.
     */
    override fun hashCode(): Int {
        return Objects.hash(sku, token, subscription)
    }
}
