/*
 * Lets a screen element be shown or hidden as debug mode turns on or off.
 */
package rendaria

/**
 * A screen element shown only while the debug mode is on.
 */
fun interface DebugScreenTarget {
    fun setDebugVisible(visible: Boolean)
}
