/*
 * Reads one Long setting under the given key from the JSON client, decoding and encoding through
 * its adapter registry; null is returned as is.
 */
package co.dorvobex

class RemoteConfigLoadCoroutine(private val settingsSource: StorageValue<JsonClient>, private val key: String) {
    suspend fun load(): Long? {
        val client = settingsSource.get()
        return client.get(
            key,
            { json -> client.adapterRegistry.decode<Long>(json) },
            { value: Long -> client.adapterRegistry.encode(value) }
        )
    }
}
