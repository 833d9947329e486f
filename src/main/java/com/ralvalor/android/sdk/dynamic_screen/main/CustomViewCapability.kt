/*
 * Capability naming a View class, so x.y.MyButton gives embedded_ui_element_id_x_y_mybutton.
 */
package com.ralvalor.android.sdk.dynamic_screen.main

import android.view.View

internal data class CustomViewCapability<T : View>(private val clazz: Class<T>) : Capability() {
    companion object {
        const val PREFIX = "embedded_ui_element_id_"
    }

    /**
     * Throws at construction for classes with no canonical name, such as anonymous or local
     * classes.
     */
    private val id = clazz.canonicalName!!.replace('.', '_').lowercase()

    override fun toCommonIdentifier(): String {
        return "$PREFIX$id"
    }
}
