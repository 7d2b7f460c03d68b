/*
 * FlowCollector that converts each upstream ResultHolder into a Kotlin Result and forwards it to
 * the wrapped collector.
 */
package co.dorvobex

import kotlinx.coroutines.flow.FlowCollector

class ResultMappingCollector(
    private val collector: FlowCollector<Result<*>?>,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // A value that is not a ResultHolder throws ClassCastException. A failed holder becomes a
        // failure with a new, message-less Throwable, and a null holder becomes success(null).
        val holder = value as ResultHolder?
        val result: Result<*> = if (holder != null && holder.failed) {
            Result.failure<Any?>(Throwable())
        } else {
            Result.success(holder?.value)
        }
        collector.emit(result)
    }
}
