/*
 * Suspending block that sends the stored body string to "/inapp/close" through the session's
 * client, using ResponseParser where the check call uses RequestSerializer.
 */
package co.dorvobex

import kotlinx.coroutines.CoroutineScope

class ClosePurchaseLambda(
    private val holder: SessionHolder,
    private val body: String,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        // The cast throws if holder.client is not an HttpRequestClient, so the session must
        // already hold one.
        return (holder.client as HttpRequestClient).request(
            3,
            "/inapp/close",
            false,
            RequestBody(body),
            ResponseParser.instance,
            RequestOptions.instance,
            DefaultHeaders.headers,
        )
    }
}
