/*
 * Loads Max banner, interstitial and rewarded ads through an optional AdNetworkInterceptor that is
 * found by class name and built by reflection when the loader is constructed. If that class is not
 * on the classpath, the interceptor is null and each setter calls the callback's onComplete at
 * once without loading anything. Otherwise the setter hands the ad to the interceptor, wrapped in
 * a small adapter that forwards onCustomLoadFinish to onComplete.
 */
package dalnonix

import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.ralvalor.sdk.adskit.AdNetworkInterceptor
import java.lang.reflect.InvocationTargetException

class MaxAdLoader : MaxAdLoader2 {

    /**
     * Turns the interceptor's onCustomLoadFinish into Callback2.onComplete; the interstitial and
     * rewarded adapters below do the same for their ad types.
     */
    class BannerCallback(private val callback: MaxAdLoader2.Callback2) :
        AdNetworkInterceptor.Callback {
        override fun onCustomLoadFinish() {
            callback.onComplete()
        }
    }

    class InterstitialCallback(private val callback: MaxAdLoader2.Callback2) :
        AdNetworkInterceptor.Callback {
        override fun onCustomLoadFinish() {
            callback.onComplete()
        }
    }

    class RewardedCallback(private val callback: MaxAdLoader2.Callback2) :
        AdNetworkInterceptor.Callback {
        override fun onCustomLoadFinish() {
            callback.onComplete()
        }
    }

    /**
     * Resolved once, during construction; null only when the named class cannot be found.
     */
    private val interceptor: AdNetworkInterceptor? = createInterceptor()

    private fun createInterceptor(): AdNetworkInterceptor? =
        createInterceptorByName("com.ralvalor.sdk.adskit.max_mediation_amazon.internal.AdsNetworkInterceptorImpl")

    override fun setBannerListener(adView: MaxAdView, callback: MaxAdLoader2.Callback2) {
        val interceptor = interceptor
        if (interceptor != null) {
            interceptor.loadBanner(adView, BannerCallback(callback))
        } else {
            callback.onComplete()
        }
    }

    override fun setInterstitialListener(interstitialAd: MaxInterstitialAd, callback: MaxAdLoader2.Callback2) {
        val interceptor = interceptor
        if (interceptor != null) {
            interceptor.loadInterstitial(interstitialAd, InterstitialCallback(callback))
        } else {
            callback.onComplete()
        }
    }

    override fun setRewardedListener(rewardedAd: MaxRewardedAd, callback: MaxAdLoader2.Callback2) {
        val interceptor = interceptor
        if (interceptor != null) {
            interceptor.loadRewardedVideo(rewardedAd, RewardedCallback(callback))
        } else {
            callback.onComplete()
        }
    }

    /**
     * Only ClassNotFoundException maps to null; other errors raised while loading the class are
     * not caught here.
     */
    private fun findClass(className: String): Class<*>? =
        try {
            Class.forName(className)
        } catch (e: ClassNotFoundException) {
            null
        }

    /**
     * Needs a public no-argument constructor. Reflection failures become IllegalStateException,
     * which escapes the MaxAdLoader constructor through the field initializer. A class that is not
     * an AdNetworkInterceptor fails the cast with an unwrapped ClassCastException.
     */
    private fun instantiateInterceptor(selectedClass: Class<*>): AdNetworkInterceptor =
        try {
            selectedClass.getConstructor().newInstance() as AdNetworkInterceptor
        } catch (e: NoSuchMethodException) {
            throw IllegalStateException(e)
        } catch (e: IllegalAccessException) {
            throw IllegalStateException(e)
        } catch (e: InstantiationException) {
            throw IllegalStateException(e)
        } catch (e: InvocationTargetException) {
            throw IllegalStateException(e)
        }

    /**
     * A missing class yields null, but a class that exists and cannot be built throws.
     */
    private fun createInterceptorByName(
        registrarClassName: String
    ): AdNetworkInterceptor? {
        val selectedSdkClass = findClass(
            registrarClassName
        ) ?: return null

        return instantiateInterceptor(selectedSdkClass)
    }
}
