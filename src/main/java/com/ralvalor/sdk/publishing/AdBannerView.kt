/*
 * Wraps a BannerContainer in a FrameLayout and exposes show and hide. Both throw
 * IllegalStateException unless Mwm reports INITIALIZED. The meta placement is set on the container
 * at most once, either from show or from an Mwm listener that is registered only while the view is
 * attached to a window.
 */
package com.ralvalor.sdk.publishing

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.ralvalor.sdk.adskit.banner.BannerContainer

/**
 * View that can display an ad banner.
 */
class AdBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    
    private val bannerContainer = BannerContainer(
        context,
        attrs,
        defStyleAttr
    )
    private val mwmListener: Listener = createMwmListener()
    /**
     * Set only after setMetaPlacement succeeds, so the placement is never applied twice, whichever
     * path reaches it first.
     */
    private var placementHasBeenSet: Boolean = false
    
    init {
        addView(bannerContainer)
    }
    
    private fun checkInitialized() {
        val mwmInitializationStatus = Mwm.getInitializationStatus()
        val mwmInitialized = mwmInitializationStatus == InitializationStatus.INITIALIZED
        check(mwmInitialized) {
            "Mwm not initialized. Current Mwm.getInitializationStatus(): $mwmInitializationStatus"
        }
    }
    
    private fun createMwmListener(): Listener {
        return object : Listener() {
            override fun onInitializationStatusChanged() {
                super.onInitializationStatusChanged()
                // Lets the placement be set as soon as initialization finishes, before any show
                // call.
                setPlacementIfNeeded()
            }
        }
    }
    
    private fun setPlacementIfNeeded() {
        if (placementHasBeenSet) return
        
        // Leaves the flag false, so a later status change or show call retries.
        if (Mwm.getInitializationStatus() != InitializationStatus.INITIALIZED) {
            return
        }
        
        bannerContainer.setMetaPlacement("max_mediation")
        placementHasBeenSet = true
    }
    
    /**
     * Hide the banner if any is displayed.
     */
    fun hide() {
        checkInitialized()
        bannerContainer.hideBanner()
    }
    
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Skipped in edit mode (layout preview), so the preview never calls Mwm.
        if (!isInEditMode) {
            Mwm.addListener(mwmListener)
        }
    }
    
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (!isInEditMode) {
            Mwm.removeListener(mwmListener)
        }
    }
    
    /**
     * Attempts to show a banner
     */
    fun show() {
        checkInitialized()
        setPlacementIfNeeded()
        bannerContainer.showBanner()
    }
}
