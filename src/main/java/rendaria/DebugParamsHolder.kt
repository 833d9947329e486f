/*
 * Holds the current DebugParams behind the DebugController interface and tells registered
 * listeners when setDebugParams replaces them, while scaleTime lets callers swap a given delay for
 * the debug one.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.main.DebugParams

class DebugParamsHolder(debugParams: DebugParams): DebugController {

    private var debugParams: DebugParams

    private val listeners = mutableListOf<DebugController.DebugParamsListener>()

    init {
        this.debugParams = debugParams
    }

    // The debug delay, when set, replaces the given one
    override fun scaleTime(timeMs: Long): Long {
        // For example, a debug delay of 500 with timeMs 3000 returns 500, and with none set 3000
        // comes back unchanged.
        return debugParams.delayMsBetweenTwoSynchronizationTrigger ?: timeMs
    }

    override fun getDebugParams(): DebugParams {
        return debugParams
    }

    override fun setDebugParams(debugParams: DebugParams) {
        this.debugParams = debugParams
        // Iterating a copy lets a listener add or remove listeners inside onChanged without
        // disturbing this loop.
        listeners.toList().forEach { it.onChanged() }
    }

    override fun addListener(listener: DebugController.DebugParamsListener) {
        // A listener already present is skipped, so each one is notified once per change.
        if (listeners.contains(listener))
            return

        listeners.add(listener)
    }

    override fun removeListener(listener: DebugController.DebugParamsListener) {
        listeners.remove(listener)
    }
}
