/*
 * Defines the banner contract: build a Banner view for a mediation and meta placement, map a meta
 * placement to its mediation placement, take banner events, add or remove listeners, and report
 * banner height in pixels.
 */
package prirodor

import android.app.Activity
import android.content.Context
import com.ralvalor.sdk.adskit.banner.BannerEvent
import com.ralvalor.sdk.adskit.banner.BannerListener
import com.ralvalor.sdk.adskit.internal.banner.Banner

interface BannerProvider {

    /**
     * Create or get a view that can be added in a layout
     */
    fun createBanner(
        context: Context,
        mediationPlacement: String,
        metaPlacement: String,
        bannerGravityVertical: Int
    ): Banner

    fun toMediationPlacement(metaPlacement: String): String

    fun onBannerEvent(bannerEvent: BannerEvent)

    fun addBannerListener(listener: BannerListener)

    fun removeBannerListener(listener: BannerListener)

    fun getBannerHeightPx(activity: Activity): Int
}
