/*
 * Stand-in for the photo-editor SDK core's StateHandler: one editor's state models (made on first request
 * and bound to it) and its event dispatcher, the app's generated IMGLYEvents when the app has one.
 */
package ly.img.android.pesdk.backend.model.state.manager

import android.content.Context
import kotlin.reflect.KClass
import ly.img.android.IMGLYProduct
import ly.img.android.SdkEnvironment

open class StateHandler(context: Context, val product: IMGLYProduct) : SettingsHolderInterface {
    private val states = LinkedHashMap<Class<*>, ImglyState>()
    val events: ImglyEventDispatcher

    init {
        // the licence check: an AuthorizationException stops the editor here
        SdkEnvironment.start(context)
        events = try {
            Class.forName(context.packageName + ".IMGLYEvents")
                .getConstructor(StateHandler::class.java).newInstance(this) as ImglyEventDispatcher
        } catch (e: ClassNotFoundException) {
            ImglyEventDispatcher(this)
        }
        events.init(this)
    }

    /** The model of that class, or of a subclass already made (e.g. SaveSettings), made and bound on first request. */
    @Synchronized
    fun <T : ImglyState> getStateModel(type: Class<T>): T {
        val state = states[type] ?: states.values.firstOrNull(type::isInstance)
            ?: type.getDeclaredConstructor().newInstance().also {
                states[type] = it
                attach(it)
            }
        return type.cast(state)
    }

    inline fun <reified T : ImglyState> getState(): T = getStateModel(T::class.java)

    operator fun <T : ImglyState> get(type: KClass<T>): T = getStateModel(type.java)

    /** Binds a model made elsewhere (a layer's settings) to this editor: its events go out here, it hears its accessor's. */
    fun attach(state: ImglyState) {
        state.onBind(this)
        events.register(state)
    }

    fun dispatch(event: String) = events.dispatch(event)
}
