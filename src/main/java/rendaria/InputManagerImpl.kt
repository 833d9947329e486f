/*
 * Exposes input images and texts through the public InputManager interface by forwarding lookups
 * to an InputInternalManager. At construction it registers one internal listener with that
 * manager, which relays each image or text change to every public listener added here.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.input.InputManager

class InputManagerImpl internal constructor(private val internalManager: InputInternalManager): InputManager {

    private val listeners = mutableListOf<InputManager.Listener>()

    init {
        // Registering in init means changes are relayed from the moment the instance exists,
        // before any public listener is added.
        internalManager.addListener(createInternalListener())
    }

    private fun createInternalListener(): InputInternalManager.InputInternalListener {
        return object : InputInternalManager.InputInternalListener {
            override fun onImageChanged(inputImageId: String) {
                for (listener in this@InputManagerImpl.listeners)
                    listener.onImageChanged(inputImageId)
            }

            override fun onTextChanged(inputImageId: String) {
                for (listener in this@InputManagerImpl.listeners)
                    listener.onTextChanged(inputImageId)
            }
        }
    }

    /**
     * Returns whatever the internal manager gives, null included.
     */
    override fun getInputImagePath(inputImageId: String): String? {
        return internalManager.getInputImagePath(inputImageId)
    }

    override fun getInputTextValue(inputTextId: String): String? {
        return internalManager.getInputTextValue(inputTextId)
    }

    override fun addListener(listener: InputManager.Listener) {
        // A listener already present is not added again, so it gets each change once.
        if (listeners.contains(listener))
            return

        listeners.add(listener)
    }

    override fun removeListener(listener: InputManager.Listener) {
        listeners.remove(listener)
    }
}
