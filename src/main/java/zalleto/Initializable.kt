/*
 * Defines a component with a single initialization step that takes no arguments.
 */
package zalleto

interface Initializable {
    fun initialize()
}
