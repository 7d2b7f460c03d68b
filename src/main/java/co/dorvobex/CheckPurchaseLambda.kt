/*
 * Suspending block that sends the stored body string to "/inapp/ck" through the session's client
 * and returns whatever that request call returns.
 */
package co.dorvobex

import kotlinx.coroutines.CoroutineScope

class CheckPurchaseLambda(
    private val holder: SessionHolder,
    private val body: String,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        // The cast throws if holder.client is not an HttpRequestClient, so the session must
        // already hold one.
        return (holder.client as HttpRequestClient).request(
            3,
            "/inapp/ck",
            false,
            RequestBody(body),
            RequestSerializer.instance,
            RequestOptions.instance,
            DefaultHeaders.headers,
        )
    }
}
