/*
 * Checks the sending layer against a fake repository in which every send answers one fixed
 * Boolean. Send actions and upload tasks map true to SendResult.SUCCESS and false to RETRY. A
 * guarded send consumes the matching purchase record, marks the session busy, leaves its mutex
 * unlocked and emits a signal. A throttle collector asks the store to load only while records are
 * about to expire, or whenever parallel loading is on.
 */
package co.dorvobex

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.yield
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class SendingTest {
    private class Repository(private val answer: Boolean) : EventRepository, MetricsRepository {
        /**
         * Unconfined runs launched work at once on the calling thread, so its effects are visible
         * without waiting.
         */
        override val scope = CoroutineScope(Dispatchers.Unconfined)
        override suspend fun send(name: String, data: JSONObject) = answer
        override suspend fun send(events: List<EventSendRequest>) = answer
        override suspend fun sendMetrics() = answer
    }

    @Test
    fun sendsMapToSuccessOrRetry() = runBlocking {
        val request = EventSendRequest("open", JSONObject())
        assertEquals(SendResult.SUCCESS, EventSendAction(Repository(true)).send(request))
        assertEquals(SendResult.RETRY, EventSendAction(Repository(false)).send(request))
        assertEquals(SendResult.SUCCESS, EventUploadTask(Repository(true)).execute(EventPayload(listOf(request))))
        assertEquals(SendResult.RETRY, EventUploadTask(Repository(false)).execute(EventPayload(listOf(request))))
        assertEquals(SendResult.RETRY, MetricsUploadTask(Repository(false)).execute(MetricsPayload()))
        // A metrics task given an event payload throws ClassCastException, so each task expects
        // its own payload type.
        assertThrows(ClassCastException::class.java) { runBlocking { MetricsUploadTask(Repository(true)).execute(EventPayload(emptyList())) } }
        Unit
    }

    @Test
    fun guardedSendConsumesTheRecordAndSignals() = runBlocking {
        // The loader yields reward r1 expiring at Long.MAX_VALUE, so after load(null) records
        // holds an unexpired r1 for the send to consume.
        val store = PurchaseStore(this) { VolatileRewardInfo("r1", Long.MAX_VALUE) }
        store.load(null)
        val state = object : SessionState {
            override val mutex = Mutex()
            override var busy = false
            override val config: Any = store
            override val events = MutableSharedFlow<EventSignal>(replay = 1)
            override suspend fun awaitRecord() = PurchaseRecord("r1", "payload")
            override suspend fun send(payload: String) = "sent $payload"
        }
        assertEquals("sent payload", MutexGuardedSendLambda(state)(this))
        // yield lets coroutines started on this runBlocking scope run before records and the other
        // state are checked.
        yield()
        assertTrue(store.records.value.isEmpty())
        assertTrue(state.busy)
        assertFalse(state.mutex.isLocked)
        assertEquals(listOf(EventSignal.instance), state.events.replayCache)
    }

    @Test
    fun throttleLoadsOnlyWhileTooFewUnexpiredRecords() = runBlocking {
        var loads = 0
        // Each load is counted and yields a record that expired at time 0.
        val store = PurchaseStore(this) { loads++; VolatileRewardInfo("n", 0) }
        val controller = object : LoaderController {
            override val loaders = mapOf("a" to 2)
            override var parallelLoading = false
            override val source: Any = store
            override val request = null
        }
        val now = System.currentTimeMillis()
        // A record still live for another minute counts as unexpired, so no load happens. One
        // within half of expiryMargin counts as expiring, so one load follows. With
        // parallelLoading on, even the live record leads to a load.
        LoaderThrottleCollector(controller).emit(listOf(VolatileRewardInfo("live", now + 60_000)))
        assertEquals(0, loads)
        LoaderThrottleCollector(controller).emit(listOf(VolatileRewardInfo("expiring", now + PurchaseStore.expiryMargin / 2)))
        assertEquals(1, loads)
        controller.parallelLoading = true
        LoaderThrottleCollector(controller).emit(listOf(VolatileRewardInfo("live", now + 60_000)))
        assertEquals(2, loads)
    }
}
