/*
 * Uploads the repository's metrics for a metrics task, mapping a successful send to SUCCESS and a
 * failed one to RETRY.
 */
package co.dorvobex

internal class MetricsUploadTask(private val metricsRepository: MetricsRepository) : TaskHandler() {

    override suspend fun execute(task: TaskPayload): SendResult {
        // Only checks the payload type; a non-metrics task throws ClassCastException.
        task as MetricsPayload
        return uploadMetrics()
    }

    private suspend fun uploadMetrics() = when (metricsRepository.sendMetrics()) {
        true -> SendResult.SUCCESS
        false -> SendResult.RETRY
    }
}
