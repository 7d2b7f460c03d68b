/*
 * Sends an event through EventRepository on the repository scope's coroutine context, then maps
 * true to SUCCESS and false to RETRY.
 */
package co.dorvobex

import kotlinx.coroutines.withContext

internal class EventSendAction(private val eventRepository: EventRepository) : SendAction<EventSendRequest>() {

    override suspend fun send(request: EventSendRequest): SendResult = when (sendEvent(request)) {
        true -> SendResult.SUCCESS
        false -> SendResult.RETRY
    }

    private suspend fun sendEvent(request: EventSendRequest): Boolean = withContext(eventRepository.scope.coroutineContext) {
        eventRepository.send(request.name, request.data)
    }
}
