/*
 * Exposes the BaseConfig that the ads, billing and session setup take.
 */
package zalleto

import com.ralvalor.sdk.basekit.BaseConfig

interface BaseConfigManager {
    val baseConfig: BaseConfig
}
