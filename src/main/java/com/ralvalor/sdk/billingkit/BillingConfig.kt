/*
 * Holds billing settings on top of a BaseConfig, built by Builder. App identity, version and debug
 * state are read through to the wrapped BaseConfig on each access, while the fake-purchase flag
 * and the disabled transaction product types are stored here. Set the builder's options first,
 * then call build with a BaseConfig.
 */
package com.ralvalor.sdk.billingkit

import android.app.Application
import com.ralvalor.sdk.basekit.BaseConfig
import com.ralvalor.sdk.basekit.device_type.MobileService

class BillingConfig private constructor(
    private val baseConfig: BaseConfig,
    /**
     * Indicate if the fake purchase mode is activated.
     */
    @get:JvmName("isFakePurchaseActivated")
    val fakePurchaseActivated: Boolean,
    /**
     * Indicate all the disabled TransactionProductType.
     */
    private val disabledTransactionProductTypes: List<TransactionProductType>
) {

    val application: Application get() = baseConfig.app

    val appId: String get() = baseConfig.appId

    val appToken: String get() = baseConfig.appToken

    val installationId: String get() = baseConfig.installationId

    val mobileService: MobileService get() = baseConfig.mobileService

    val appVersionName: String get() = baseConfig.appVersionName

    /**
     * Returns this module's own fixed version string, not the sdkVersionName held by BaseConfig.
     */
    val sdkVersionName: String get() = "4.01.03"

    /**
     * Each read returns a new list copy, so callers cannot alter the stored list through it.
     */
    val transactionProductTypeDisabled: List<TransactionProductType>
        get() = ArrayList(disabledTransactionProductTypes)

    /**
     * True only when the BaseConfig was created with debug set to false.
     */
    val isProductionBuild: Boolean
        get() = !baseConfig.isDebug

    class Builder {

        private var fakePurchaseActivated: Boolean = false
        private val transactionProductTypeDisabled: ArrayList<TransactionProductType> =
            ArrayList()

        fun setTransactionProductTypeDisabled(types: List<TransactionProductType>): Builder {
            // Replaces any types set earlier rather than appending, so passing an empty list
            // clears them.
            transactionProductTypeDisabled.clear()
            transactionProductTypeDisabled.addAll(types)
            return this
        }

        fun setFakePurchaseActivated(fakePurchaseActivated: Boolean): Builder {
            this.fakePurchaseActivated = fakePurchaseActivated
            return this
        }

        fun build(baseConfig: BaseConfig): BillingConfig {
            return BillingConfig(
                baseConfig,
                fakePurchaseActivated,
                transactionProductTypeDisabled
            )
        }

    }
}
