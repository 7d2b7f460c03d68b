package co.dorvobex

class LoadSuspendLambda(
    private val provider: CredentialsSource,
    private val placement: String
) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        val client: JsonClient = provider.fetchClient()

        // Both listeners get the same client that sends the request.
        return client.request(
            placement,
            LoadSuccessListener(client),
            LoadFailureListener(client),
        )
    }
}
