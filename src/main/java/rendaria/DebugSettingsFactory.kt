/*
 * Builds DebugParams through DebugParams.create() and wraps them in a DebugParamsHolder as the
 * DebugController; the static companion functions give Java callers fresh params too.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.main.DebugParams

class DebugSettingsFactory {

    fun createSettings(): DebugController {
        val debugParams = createDebugParams()
        return DebugParamsHolder(debugParams)
    }

    companion object {

        @JvmStatic
        fun getDebugParams(): DebugParams {
            return createDebugParams()
        }

        @JvmStatic
        fun createDebugParams(): DebugParams {
            return DebugParams.create()
        }
    }
}
