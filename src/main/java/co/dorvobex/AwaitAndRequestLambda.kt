/*
 * Suspending call that reads the current JsonClient from storage and returns the client's entry
 * for id, built with converters bound to that same client.
 */
package co.dorvobex

class AwaitAndRequestLambda(
    private val source: StorageValue<JsonClient>,
    private val id: String,
) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        val client = source.get()
        return client.entry(id, FloatToDoubleMapper(client), JsonIntegerConverter(client))
    }
}
