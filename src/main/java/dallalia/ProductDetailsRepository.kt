/*
 * Declares storage for store product details, split into managed products and subscriptions, each
 * added in batches from store listings and looked up by SKU.
 */
package dallalia

import com.ralvalor.sdk.billingkit.ManagedProductDetails
import com.ralvalor.sdk.billingkit.StoreProductDetails
import com.ralvalor.sdk.billingkit.SubscriptionDetails

interface ProductDetailsRepository {
    fun addManagedProducts(storeProductDetailsList: List<StoreProductDetails>)

    fun containsManagedProduct(managedProductSku: String): Boolean

    fun addSubscriptions(storeProductDetailsList: List<StoreProductDetails>)

    fun containsSubscription(subscriptionSku: String): Boolean

    fun getManagedProductDetails(managedProductSku: String): ManagedProductDetails?

    fun getManagedProductDetailsList(): List<ManagedProductDetails>

    fun getSubscriptionDetails(subscriptionSku: String): SubscriptionDetails?

    fun getSubscriptionDetailsList(): List<SubscriptionDetails>

    /**
     * Derived from the details list, so its order follows whatever order
     * getSubscriptionDetailsList returns.
     */
    fun getSubscriptionSkus(): List<String> = getSubscriptionDetailsList().map { it.sku }
}
