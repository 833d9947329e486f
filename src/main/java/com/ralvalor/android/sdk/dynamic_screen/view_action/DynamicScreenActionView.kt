/*
 * Contract for views that expose an Action built from their own declaration.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action

import com.ralvalor.android.sdk.dynamic_screen.action.Action

interface DynamicScreenActionView {
    val action: Action
}
