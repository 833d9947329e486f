package rendaria

import android.app.Application
import com.ralvalor.android.sdk.dynamic_screen.main.Listener

class LayerFactory2 {
    fun createLayerManager(): LayerManager {
        // The context from the graph is cast to Application; any other Context type throws
        // ClassCastException.
        val context = DynamicScreenGraphInternal.getContext()
        val application = context as Application
        val sessionController: SessionController = DynamicScreenGraphInternal.getLayerNavigationFlowManager()
        val layerStatusListener: Listener = DynamicScreenGraphInternal.getListener()
        val downloadStore: DownloadStore = DynamicScreenGraphInternal.getDownloadStore()
        val timeManager: Clock = DynamicScreenGraphInternal.getTimeManager()
        return LayerManagerImpl(application, sessionController, layerStatusListener, downloadStore, timeManager)
    }
}
