/*
 * Suspending call that reads the current JsonClient from storage and returns the client's entry
 * for id, using the second pair of client-bound converters.
 */
package co.dorvobex

class AwaitAndSubscribeLambda(
    private val source: StorageValue<JsonClient>,
    private val id: String,
) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        val client = source.get()
        return client.entry(id, FloatToDoubleMapper2(client), JsonIntegerConverter2(client))
    }
}
