/*
 * Stand-in for the photo-editor SDK core's ImglyEventDispatcher: hands each event key an editor dispatches to
 * the observers whose accessor listens for it (found through getEventSetClass) and to the host's listeners.
 */
package ly.img.android.pesdk.backend.model.state.manager

import java.util.concurrent.CopyOnWriteArrayList
import java.util.function.Consumer

open class ImglyEventDispatcher(private val stateHandler: StateHandler) {
    private val observers = CopyOnWriteArrayList<Pair<Any, EventAccessor>>()
    private val listeners = CopyOnWriteArrayList<Consumer<String>>()

    /** The accessor class generated for the observer's class; the plain dispatcher knows none. */
    protected open fun getEventSetClass(observer: Any): Class<*>? = null

    /** Starts the editor's modules with the settings holder; the plain dispatcher has none. */
    open fun init(settingsHolder: SettingsHolderInterface) {
    }

    /** An observer without an accessor hears nothing. */
    fun register(observer: Any) {
        val accessor = getEventSetClass(observer)?.getDeclaredConstructor()?.newInstance() as EventAccessor? ?: return
        observers.add(observer to accessor)
    }

    /** The host's listener hears every event key. */
    fun addListener(listener: Consumer<String>) {
        listeners.add(listener)
    }

    fun dispatch(event: String) {
        listeners.forEach { it.accept(event) }
        observers.forEach { (observer, accessor) ->
            if (event in accessor.eventNames) accessor.call(event, observer, stateHandler)
        }
    }
}
