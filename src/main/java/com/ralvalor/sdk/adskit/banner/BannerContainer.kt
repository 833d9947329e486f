package com.ralvalor.sdk.adskit.banner

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.ralvalor.sdk.adskit.AdsKit
import com.ralvalor.sdk.adskit.R
import com.ralvalor.sdk.adskit.internal.banner.Banner
import prirodor.BannerManagerFactory
import prirodor.BannerProvider

/**
 * The BannerContainer is designed to contain a banner that will
 * handle its own loading and display of the banner. You have to attach
 * this container in the right place inside your activity.
 */
class BannerContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Created on first use, so a container that never shows a banner never builds a manager.
     */
    private val bannerManager: BannerProvider by lazy {
        BannerManagerFactory.getInstance()
    }
    private val bannerGravityVertical: Int

    private var banner: Banner? = null
    private var metaPlacement: String? = null

    //region Initialization
    init {
        // A null attrs still yields an array, so the bottom default applies when the container is
        // built from code.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.BannerContainer)

        // Read self attributes
        bannerGravityVertical = typedArray.getInt(
            R.styleable.BannerContainer_ads_kit_banner_gravity_vertical,
            Gravity.BOTTOM
        )
        // The typed array must be recycled once read; it is not touched after this point.
        typedArray.recycle()
    }
    //endregion

    //region Internal Logic
    private fun getBannerFromShowBanner(): Banner {
        // Reuses the existing banner so repeated showBanner calls never stack extra views in the
        // container.
        val bannerValue = banner
        return if (bannerValue != null) {
            bannerValue
        } else {
            // With no banner and no placement there is nothing to build from, so this fails fast.
            val metaPlacementValue = metaPlacement
                ?: throw IllegalStateException("You must call setMetaPlacement() first")

            val bannerToCreate = bannerManager.createBanner(
                context,
                bannerManager.toMediationPlacement(metaPlacementValue),
                metaPlacementValue,
                bannerGravityVertical
            )

            // Stored before being added so the next call returns this same banner instead of
            // creating another.
            banner = bannerToCreate
            addView(bannerToCreate.view)
            bannerToCreate
        }
    }

    private fun isBannerVisible(): Boolean {
        return banner?.view?.visibility == View.VISIBLE
    }
    //endregion

    //region Standard logic
    /**
     * This will destroy the banner, and reset the container to its initial state.
     */
    fun destroy() {
        // The banner's destroy also removes its view from the container.
        banner?.destroy()

        banner = null
        metaPlacement = null
    }

    /**
     * This will stop showing the Banner.
     */
    fun hideBanner() {
        // INVISIBLE keeps the banner's space in the layout and lets setMetaPlacement detect a
        // hidden banner as not visible.
        banner?.view?.visibility = View.INVISIBLE
    }

    /**
     * Set the meta placement. If a banner already exists, it is destroyed and,
     * if it was visible, shown again with the new placement.
     *
     * @param metaPlacement The meta placement id to use
     */
    fun setMetaPlacement(metaPlacement: String) {
        // Same placement means the current banner is kept untouched, even if it is hidden.
        if (this.metaPlacement == metaPlacement) {
            return
        }

        // Visibility is read before the old banner is destroyed, since afterwards there is nothing
        // left to query.
        val hadVisibleBanner = isBannerVisible()
        val oldBanner = banner

        // Must be set before showBanner runs below, because a new banner is created from this
        // value.
        this.metaPlacement = metaPlacement

        oldBanner?.let {
            it.destroy()
            // Clearing the field forces getBannerFromShowBanner to create a fresh banner for the
            // new placement.
            banner = null

            // A hidden or never-shown banner is not recreated; the next showBanner builds it
            // lazily.
            if (hadVisibleBanner) {
                showBanner()
            }
        }
    }

    /**
     * This will display the banner. If AdsKit is not initialized or [setMetaPlacement]
     * has not been called, [IllegalStateException] is thrown.
     */
    fun showBanner() {
        val initializationStatus = AdsKit.getInitializationStatus()
        // Any status other than INITIALIZED_5 is rejected, including states still in progress.
        if (initializationStatus != AdsKit.InitializationStatus.INITIALIZED_5) {
            throw IllegalStateException("AdsKit must be initialized. initializationStatus: $initializationStatus")
        }

        getBannerFromShowBanner().apply {
            view.visibility = View.VISIBLE
            loadAd()
        }
    }
    //endregion
}
