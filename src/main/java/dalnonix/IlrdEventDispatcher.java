/*
 * Contract for fanning out impression-level revenue data: listeners are added or removed, and each
 * impression is reported through onImpression.
 */
package dalnonix;

import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionData;
import com.ralvalor.sdk.adskit.ilrd.ILRDListener;

public interface IlrdEventDispatcher {

    void onImpression(@NonNull ILRDEventImpressionData impressionData);

    void addILRDListener(@NonNull ILRDListener listener);

    void removeILRDListener(@NonNull ILRDListener listener);
}
