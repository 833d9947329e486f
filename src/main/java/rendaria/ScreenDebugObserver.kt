package rendaria

/**
 * Takes care of observing the [debugManager], attaching and detaching to it as needed.
 * This will in turn refresh the debug state of the given [screen].
 */
class ScreenDebugObserver(
        private val screen: DebugScreenTarget,
        private val debugManager: DebugController) : WindowAttachListener {
    /**
     * A single listener instance is kept so that removeListener gets the same object that
     * addListener registered.
     */
    private val listener = createDebugListener()

    private fun createDebugListener(): DebugController.DebugParamsListener {
        return object : DebugController.DebugParamsListener {
            override fun onChanged() {
                updateScreenDebugState()
            }
        }
    }

    /**
     * Debug mode is visible exactly when the debug params hold a debug screen.
     */
    private val hasDebugScreen: Boolean
        get() = debugManager.debugParams.debugScreen != null

    private fun refresh() {
        updateScreenDebugState()
    }

    private fun updateScreenDebugState() {
        screen.setDebugVisible(hasDebugScreen)
    }

    override fun onAttachedToWindow() {
        debugManager.addListener(listener)
        // Refreshes right after attaching, because changes made while detached were not observed.
        refresh()
    }

    override fun onDetachedFromWindow() {
        // Detaching stops updates, so a detached screen keeps its last debug state.
        debugManager.removeListener(listener)
    }
}
