/*
 * Keeps product details in two in-memory maps keyed by SKU and mirrors each map to
 * SharedPreferences as a set of JSON strings. The constructor loads both maps from preferences.
 * Every add call overwrites entries that have the same SKU and then rewrites the whole stored set
 * for that product type, and lookups read only the maps. Entries stored earlier but absent from a
 * later add are kept, because the maps are never cleared.
 */
package dallalia

import android.content.SharedPreferences
import com.ralvalor.sdk.billingkit.ManagedProductDetails
import com.ralvalor.sdk.billingkit.StoreProductDetails
import com.ralvalor.sdk.billingkit.SubscriptionDetails

class SharedPrefsProductRepository(
    private val preferences: SharedPreferences,
) : ProductDetailsRepository {
    private val subscriptionDetailsBySku = HashMap<String, SubscriptionDetails>()
    private val managedProductDetailsBySku = HashMap<String, ManagedProductDetails>()

    init {
        loadSubscriptions()
        loadManagedProducts()
    }

    override fun addManagedProducts(storeProductDetailsList: List<StoreProductDetails>) {
        // A later entry with the same SKU replaces the earlier one, whether it came from this
        // batch or from storage.
        storeProductDetailsList.forEach { managedProductDetailsBySku[it.sku] = ManagedProductDetails.create(it) }
        saveManagedProducts()
    }

    override fun containsManagedProduct(managedProductSku: String): Boolean =
        managedProductDetailsBySku.containsKey(managedProductSku)

    fun loadManagedProducts() {
        // A missing key yields the empty default set, so a fresh install loads nothing; the
        // returned set is only read, never modified.
        val managedProduct = preferences.getStringSet(MANAGED_KEY, HashSet<String>())!!
        managedProduct.forEach {
            val details = ManagedProductDetails.fromJson(it)
            managedProductDetailsBySku[details.sku] = details
        }
    }

    override fun addSubscriptions(storeProductDetailsList: List<StoreProductDetails>) {
        storeProductDetailsList.forEach { subscriptionDetailsBySku[it.sku] = SubscriptionDetails.create(it) }
        saveSubscriptions()
    }

    override fun containsSubscription(subscriptionSku: String): Boolean = subscriptionDetailsBySku.containsKey(subscriptionSku)

    fun loadSubscriptions() {
        val subscription = preferences.getStringSet(SUBSCRIPTION_KEY, HashSet<String>())!!
        subscription.forEach {
            val details = SubscriptionDetails.fromJson(it)
            subscriptionDetailsBySku[details.sku] = details
        }
    }

    fun saveManagedProducts() {
        // The whole map is serialized each time, and toSet collapses identical JSON strings. apply
        // writes asynchronously, so the in-memory map is updated before the stored copy.
        val managedDetailList = managedProductDetailsBySku.values.map { it.toJson() }.toSet()
        preferences.edit().putStringSet(MANAGED_KEY, managedDetailList).apply()
    }

    fun saveSubscriptions() {
        val subscriptionDetailList = subscriptionDetailsBySku.values.map { it.toJson() }.toSet()
        preferences.edit().putStringSet(SUBSCRIPTION_KEY, subscriptionDetailList).apply()
    }

    /**
     * Scans all values and compares each entry's own sku instead of doing a key lookup, returning
     * the first match or null.
     */
    override fun getManagedProductDetails(managedProductSku: String): ManagedProductDetails? =
        managedProductDetailsBySku.values.find { it.sku == managedProductSku }

    override fun getManagedProductDetailsList(): List<ManagedProductDetails> = managedProductDetailsBySku.values.toList()

    override fun getSubscriptionDetails(subscriptionSku: String) = subscriptionDetailsBySku.values.find { it.sku == subscriptionSku }

    override fun getSubscriptionDetailsList(): List<SubscriptionDetails> = subscriptionDetailsBySku.values.toList()

    companion object {
        const val PRODUCT_DETAILS_KEY = "billingkit_product_details"
        const val SUBSCRIPTION_KEY = "subscription_details_repository.key.details"
        const val MANAGED_KEY = "managed_product_details_repository.key.details"
    }
}
