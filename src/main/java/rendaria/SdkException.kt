/*
 * Exception for SDK errors, carrying a message and an optional underlying cause.
 */
package rendaria

class SdkException(
    message: String,
    cause: Throwable? = null
) : Exception(message, cause)
