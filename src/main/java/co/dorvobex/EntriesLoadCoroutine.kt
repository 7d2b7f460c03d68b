/*
 * Loads the "entries" string list through the owner's client and its adapter registry, giving an
 * empty list when the client returns null.
 */
package co.dorvobex

internal class EntriesLoadCoroutine(private val owner: EntriesManager) {
    suspend fun load(): List<String> {
        val client = owner.clientSource.get()
        return client.get(
            "entries",
            { json -> client.adapterRegistry.decode<List<String>>(json) },
            { value: List<String> -> client.adapterRegistry.encode(value) }
        ) ?: emptyList()
    }
}
