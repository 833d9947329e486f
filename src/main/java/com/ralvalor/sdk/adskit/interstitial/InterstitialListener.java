/*
 * Callback interface that receives each interstitial event object, whichever layer subclass it is.
 */
package com.ralvalor.sdk.adskit.interstitial;

import androidx.annotation.NonNull;

public interface InterstitialListener {

    void onInterstitialEventReceived(@NonNull InterstitialEvent event);

}
