/*
 * Builds a new LayerManagerImpl on each call from services held in DynamicScreenGraphInternal.
 */
package rendaria

import android.app.Application
import com.ralvalor.android.sdk.dynamic_screen.main.Listener

class LayerFactory2 {
    fun createLayerManager(): LayerManager {
        val context = DynamicScreenGraphInternal.context
        // Throws ClassCastException if the graph's context is not an Application.
        val application = context as Application
        val sessionController: SessionController = DynamicScreenGraphInternal.layerNavigationFlowManager
        val layerStatusListener: Listener = DynamicScreenGraphInternal.listener
        val downloadStore: DownloadStore = DynamicScreenGraphInternal.downloadStore
        val timeManager: Clock = DynamicScreenGraphInternal.timeManager
        return LayerManagerImpl(application, sessionController, layerStatusListener, downloadStore, timeManager)
    }
}
