/*
 * Creates an InputManagerImpl around the shared internal input manager held by
 * DynamicScreenGraphInternal.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.input.InputManager

internal class InputManagerFactory2 {

    fun create(): InputManager {
        return InputManagerImpl(DynamicScreenGraphInternal.inputInternalManager)
    }
}
