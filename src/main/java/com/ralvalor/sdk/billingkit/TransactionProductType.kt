/*
 * Lists two product types for transactions: subscription and managed product.
 */
package com.ralvalor.sdk.billingkit

enum class TransactionProductType {
    SUBSCRIPTION,
    MANAGED_PRODUCT
}
