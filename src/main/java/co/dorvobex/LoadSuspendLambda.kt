/*
 * When invoked, gets a JSON client from storage and calls its entry for the placement with
 * listeners bound to that client.
 */
package co.dorvobex

class LoadSuspendLambda(
    private val provider: StorageValue<JsonClient>,
    private val placement: String
) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        val client: JsonClient = provider.get()

        return client.entry(
            placement,
            LoadSuccessListener(client),
            LoadFailureListener(client),
        )
    }
}
