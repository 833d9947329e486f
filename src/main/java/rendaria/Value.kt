/*
 * Sealed choice between two value kinds: string content or an integer layout resource.
 */
package rendaria

sealed class Value {

    class StringValue(val content: String): Value()

    class IntValue(val layoutRes: Int): Value()
}
