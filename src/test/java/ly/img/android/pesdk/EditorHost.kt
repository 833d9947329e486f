/*
 * Builds a StateHandler for one product on the Robolectric application and records the key of
 * every event it dispatches. Tests fetch state models through get() and drain the recorded keys
 * through events().
 */
package ly.img.android.pesdk

import java.util.concurrent.CopyOnWriteArrayList
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import org.robolectric.RuntimeEnvironment

/** The editor host's part in the tests: an editor of one product, its models, and the event keys it dispatched. */
class EditorHost(product: IMGLYProduct = IMGLYProduct.PESDK) {
    val handler = StateHandler(RuntimeEnvironment.getApplication(), product)
    /**
     * A copy-on-write list, since events can arrive from the load worker thread.
     */
    private val events = CopyOnWriteArrayList<String>()

    init {
        handler.events.addListener(events::add)
    }

    inline fun <reified T : ImglyState> get(): T = handler.getState()

    /** The events dispatched since the last call. */
    fun events(): List<String> = events.toList().also { events.clear() }
}
