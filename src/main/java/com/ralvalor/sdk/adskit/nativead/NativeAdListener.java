/*
 * Callback interface that receives each native ad event, whichever subclass it is.
 */
package com.ralvalor.sdk.adskit.nativead;

import androidx.annotation.NonNull;

public interface NativeAdListener {

    void onNativeAdEventReceived(@NonNull NativeAdEvent event);

}
