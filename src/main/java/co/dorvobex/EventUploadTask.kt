/*
 * Sends an event payload's events through the repository on the repository scope's context,
 * mapping true to SUCCESS and false to RETRY.
 */
package co.dorvobex

import kotlinx.coroutines.withContext

internal class EventUploadTask(private val eventRepository: EventRepository) : TaskHandler() {

    /**
     * A task that is not an EventPayload throws ClassCastException.
     */
    override suspend fun execute(task: TaskPayload): SendResult =
        (task as EventPayload).sendEvents()

    private suspend fun EventPayload.sendEvents(): SendResult {
        return when (withContext(eventRepository.scope.coroutineContext) { eventRepository.send(events) }) {
            true -> SendResult.SUCCESS
            false -> SendResult.RETRY
        }
    }
}
