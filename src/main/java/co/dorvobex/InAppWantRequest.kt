/*
 * Suspending task that sends the payload to "/inapp/pwant" through the owner's HTTP client, and
 * PwantResponseHandler receives the calling scope and owner.
 */
package co.dorvobex

import kotlinx.coroutines.CoroutineScope

public class InAppWantRequest(private val owner: InAppService, private val payload: String) : suspend (CoroutineScope) -> Any? {
  override suspend fun invoke(scope: CoroutineScope): Any? {
    // Throws ClassCastException if owner.httpClient is not an HttpRequestClient.
    return (owner.httpClient as HttpRequestClient).request(2, "/inapp/pwant", false, RequestBody(payload), PwantResponseHandler(scope, owner), RequestOptions.instance, DefaultHeaders.headers)
  }
}
