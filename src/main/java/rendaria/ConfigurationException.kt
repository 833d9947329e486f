/*
 * Exception that carries a message and an optional cause, which defaults to null.
 */
package rendaria

public class ConfigurationException(
    message: String,
    e: Throwable? = null
) : Exception(message, e)
