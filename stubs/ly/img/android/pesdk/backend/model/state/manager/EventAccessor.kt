/*
 * Stand-in for what the photo-editor SDK's generated event accessors offer its dispatcher: the event keys an
 * observer's class listens for, and the call of its listener method for one of them.
 */
package ly.img.android.pesdk.backend.model.state.manager

interface EventAccessor {
    val eventNames: Set<String>

    fun call(event: String, observer: Any, stateHandler: StateHandler)
}
