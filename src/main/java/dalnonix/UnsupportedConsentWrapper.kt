/*
 * Fills the AdsKit consent slot in the MAX setup with a wrapper whose three methods all throw
 * IllegalStateException, so any consent call routed here fails at once.
 */
package dalnonix

import com.ralvalor.sdk.adskit.AdsKitWrapper

class UnsupportedConsentWrapper : AdsKitWrapper.ConsentWrapper {
    override fun setListener(listener: AdsKitWrapper.ConsentWrapper.Listener) {
        throw IllegalStateException(
            "This method shouldn't be called for Max implementation"
        )
    }

    override fun grandConsent() {
        throw IllegalStateException(
            "This method shouldn't be called for Max implementation"
        )
    }

    override fun revokeConsent() {
        throw IllegalStateException(
            "This method shouldn't be called for Max implementation"
        )
    }
}
