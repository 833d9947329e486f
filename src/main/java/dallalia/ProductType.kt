/*
 * Distinguishes the two kinds of purchasable item: managed products and subscriptions.
 */
package dallalia

enum class ProductType {
    MANAGED_PRODUCT,
    SUBSCRIPTION,
}
