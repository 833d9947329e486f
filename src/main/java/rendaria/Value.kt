package rendaria

/**
 * Closed set of value kinds, a string or an int, so a when over it can be exhaustive.
 */
internal sealed class Value {

    internal class StringValue(val content: String): Value()

    internal class IntValue(val value: Int): Value()
}
