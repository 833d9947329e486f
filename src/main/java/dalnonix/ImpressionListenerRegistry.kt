package dalnonix

import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionData
import com.ralvalor.sdk.adskit.ilrd.ILRDListener

class ImpressionListenerRegistry : IlrdEventDispatcher {
    private val listeners = mutableListOf<ILRDListener>()

    override fun onImpression(ilrdEventImpressionData: ILRDEventImpressionData) {
        // The list is walked directly. Adding or removing a listener during a callback would break
        // this loop.
        listeners.forEach { it.onImpressionData(ilrdEventImpressionData) }
    }

    override fun addILRDListener(listener: ILRDListener) {
        // Adding the same listener twice keeps a single entry, so it gets each impression only
        // once.
        if (listener in listeners) return
        listeners.add(listener)
    }

    override fun removeILRDListener(listener: ILRDListener) {
        listeners.remove(listener)
    }
}
