package dalnonix

/**
 * Thrown when sending an event to the server fails, because of
 * a network failure or an unsuccessful http response.
 */
class AdsNetworkException(message: String, cause: Throwable? = null) : Exception(message, cause)
