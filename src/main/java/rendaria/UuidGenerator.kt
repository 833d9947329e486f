/*
 * Supplies a new random UUID string as the key on every call.
 */
package rendaria

import java.util.UUID

internal class UuidGenerator : KeyedItem {
    override fun getKey(): String {
        return UUID.randomUUID().toString()
    }
}
