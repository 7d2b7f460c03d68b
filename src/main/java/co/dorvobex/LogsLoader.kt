/*
 * Asks the source's object storage provider for the "logs" entry.
 */
package co.dorvobex

class LogsLoader(private val source: LogsSource) {
    suspend fun load() = source.objectStorageProvider.provide("logs")
}
