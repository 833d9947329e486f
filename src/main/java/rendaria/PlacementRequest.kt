/*
 * Value holding a request's ID, placement key and request time in milliseconds.
 */
package rendaria

data class PlacementRequest(
    val id: String,
    val placementKey: String,
    val requestTimestampMs: Long
)
