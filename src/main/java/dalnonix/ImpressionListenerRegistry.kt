package dalnonix

import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionData
import com.ralvalor.sdk.adskit.ilrd.ILRDListener

class ImpressionListenerRegistry : IlrdEventDispatcher {
    private val listeners = mutableListOf<ILRDListener>()

    override fun onImpression(ilrdEventImpressionData: ILRDEventImpressionData) {
        // A copy of the list is walked, so adding or removing a listener during a callback does not
        // disturb this loop.
        listeners.toList().forEach { it.onImpressionData(ilrdEventImpressionData) }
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
