/*
 * A MAX ad view that keeps auto-refresh running only while it is visible. Each constructor applies
 * the view's current visibility once, and every later visibility change goes through the same
 * check.
 */
package dalnonix

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdk

internal class AutoRefreshAdView : MaxAdView {

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        applyVisibility(visibility)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        applyVisibility(visibility)
    }

    constructor(adUnitId: String?, context: Context?) : super(adUnitId, context) {
        applyVisibility(visibility)
    }

    constructor(adUnitId: String?, adFormat: MaxAdFormat?, context: Context?) : super(adUnitId, adFormat, context) {
        applyVisibility(visibility)
    }

    constructor(adUnitId: String?, sdk: AppLovinSdk?, context: Context?) : super(adUnitId, sdk, context) {
        applyVisibility(visibility)
    }

    constructor(adUnitId: String?, adFormat: MaxAdFormat?, sdk: AppLovinSdk?, context: Context?) : super(adUnitId, adFormat, sdk, context) {
        applyVisibility(visibility)
    }

    /**
     * VISIBLE starts auto-refresh; INVISIBLE and GONE both stop it.
     */
    private fun applyVisibility(visibility: Int) {
        if (visibility == VISIBLE)
            startAutoRefresh()
        else
            stopAutoRefresh()
    }

    /**
     * Android also calls this when an ancestor's visibility changes, passing that ancestor's
     * value, so hiding a parent layout stops refresh too.
     */
    public override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        applyVisibility(visibility)
    }
}
