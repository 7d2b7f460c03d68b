/*
 * Declares the contracts for sending events and metrics, where actions and task handlers answer
 * SUCCESS or RETRY. It also holds PurchaseStore, which keeps loaded items in a state flow. load
 * appends each item that its loader returns, and consume drops items by id. ConsumeTaskLambda runs
 * consume as a suspend task and returns Unit.
 */
package co.dorvobex

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import org.json.JSONObject

enum class SendResult { SUCCESS, RETRY }

abstract class SendAction<T> {
    abstract suspend fun send(request: T): SendResult
}

abstract class TaskHandler {
    abstract suspend fun execute(task: TaskPayload): SendResult
}

interface TaskPayload

class EventSendRequest(val name: String, val data: JSONObject)

class EventPayload(val events: List<EventSendRequest>) : TaskPayload

class MetricsPayload : TaskPayload

interface EventRepository {
    val scope: CoroutineScope

    suspend fun send(name: String, data: JSONObject): Boolean

    suspend fun send(events: List<EventSendRequest>): Boolean
}

interface MetricsRepository {
    suspend fun sendMetrics(): Boolean
}

/**
 * The single instance has no fields, so each emission on a session's events flow carries only the
 * fact that something happened.
 */
class EventSignal private constructor() {
    companion object {
        val instance = EventSignal()
    }
}

interface SessionState {
    val mutex: Mutex
    var busy: Boolean
    val config: Any
    val events: MutableSharedFlow<EventSignal>

    suspend fun awaitRecord(): PurchaseRecord

    suspend fun send(payload: String): Any?
}

/** A loaded item that is usable until its deadline (epoch milliseconds). */
class VolatileRewardInfo(val id: String, val deadline: Long)

/** Keeps the items that [loader] loads until they are consumed. */
class PurchaseStore(val scope: CoroutineScope, private val loader: suspend (Any?) -> VolatileRewardInfo) {
    /**
     * Items are kept in load order, and each change swaps in a new list, so a reader never sees
     * one half-changed.
     */
    val records = MutableStateFlow<List<VolatileRewardInfo>>(emptyList())

    suspend fun load(request: Any?) {
        // A loader that throws ends load before the list changes, so a failed load adds nothing.
        val record = loader(request)
        records.update { it + record }
    }

    fun consume(id: String) {
        // Every item with the id is removed, so duplicates leave together; an unknown id leaves
        // the list equal to before.
        records.update { list -> list.filterNot { it.id == id } }
    }

    /**
     * Worked example: an item with deadline 12_000 checked at 7_000 has 5_000 left and counts as
     * expired; checked at 6_999 it has 5_001 left and does not.
     */
    companion object {
        /** Items with no more than this left (milliseconds) count as expired. */
        const val expiryMargin = 5_000L
    }
}

/**
 * Consumes the id it was built with and gives Unit as its result.
 */
class ConsumeTaskLambda(private val store: PurchaseStore, private val id: String) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        store.consume(id)
        return Unit
    }
}

interface LoaderController {
    val loaders: Map<String, Int>
    val parallelLoading: Boolean
    val source: Any
    val request: Any?
}
