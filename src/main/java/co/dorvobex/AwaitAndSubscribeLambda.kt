package co.dorvobex

class AwaitAndSubscribeLambda(
    private val source: CredentialsSource,
    private val id: String,
) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        val client = source.awaitClient()
        // Differs from AwaitAndRequestLambda only in the mapper and converter classes passed.
        return client.fetch(id, FloatToDoubleMapper2(client), JsonIntegerConverter2(client))
    }
}
