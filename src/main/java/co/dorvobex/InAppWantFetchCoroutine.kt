/*
 * Issues a request to "/inapp/ewant" through the repository's HTTP client, passing an
 * InAppFetchLimit built from the path and a response handler bound to the caller's scope.
 */
package co.dorvobex

import kotlinx.coroutines.CoroutineScope

class InAppWantFetchCoroutine(
    private val repository: InAppRepository,
    private val path: String
) {
    suspend operator fun invoke(scope: CoroutineScope) =
        repository.httpClient.request(
            2,
            "/inapp/ewant",
            false,
            InAppFetchLimit(path),
            InAppWantResponseHandler(scope, repository),
            RequestOptions.instance,
            DefaultHeaders.headers
        )
}
