package com.ralvalor.sdk.adskit.banner;

/**
 * Receives every banner event, including the subclasses carrying network and error details.
 */
public interface BannerListener {
    /**
     * Called when a banner event is received.
     *
     * @param event the banner event.
     */
    void onBannerEventReceived(BannerEvent event);
}
