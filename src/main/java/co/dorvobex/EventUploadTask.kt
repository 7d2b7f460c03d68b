package co.dorvobex

import kotlinx.coroutines.withContext

internal class EventUploadTask(private val eventRepository: EventRepository) : TaskHandler() {

    override suspend fun execute(task: TaskPayload): SendResult =
        (task as EventPayload).sendEvents()

    private suspend fun EventPayload.sendEvents(): SendResult {
        val repository = eventRepository
        val eventData = events
        // Sending runs in the repository's own coroutine context, not the caller's, and false maps
        // to RETRY.
        return when (withContext(repository.scope.coroutineContext) { repository.send(eventData) }) {
            true -> SendResult.SUCCESS
            false -> SendResult.RETRY
        }
    }
}
