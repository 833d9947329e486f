/*
 * Reloads the given interstitial by calling loadAd whenever the loader signals completion.
 */
package dalnonix

import com.applovin.mediation.ads.MaxInterstitialAd

internal class InterstitialReloader(
    private val ad: MaxInterstitialAd
): MaxAdLoader2.Callback2 {

    override fun onComplete() {
        ad.loadAd()
    }
}
