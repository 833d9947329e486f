package com.ralvalor.sdk.adskit.ilrd;

import androidx.annotation.NonNull;

/**
 * Interface used to provide feedback to the user of the library with impression level revenue data.
 *
 */
public interface ILRDListener {
    /**
     * Called with the impression level revenue data.
     *
     * @param impressionData ILRD data.
     */
    void onImpressionData(@NonNull ILRDEventImpressionData impressionData);
}
