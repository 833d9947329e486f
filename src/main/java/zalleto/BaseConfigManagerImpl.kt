/*
 * Builds a new BaseConfig on every read of baseConfig, from the bundle's gcpId, appId and
 * appToken, fixed to MobileService.GMS and StoreDistribution.GOOGLE with false as the last
 * argument. getBundle() is called three times per read, so each of those fields comes from a
 * separate provider call.
 */
package zalleto

import android.app.Application
import com.ralvalor.sdk.basekit.BaseConfig
import com.ralvalor.sdk.basekit.device_type.MobileService
import com.ralvalor.sdk.basekit.store_distribution.StoreDistribution

internal class BaseConfigManagerImpl(
    private val application: Application,
    private val bundleManager: BundleProvider
) : BaseConfigManager {
    override val baseConfig: BaseConfig
        get() = BaseConfig.create(
            application,
            bundleManager.getBundle().gcpId,
            bundleManager.getBundle().appId,
            bundleManager.getBundle().appToken,
            MobileService.GMS,
            StoreDistribution.GOOGLE,
            false
        )
}
