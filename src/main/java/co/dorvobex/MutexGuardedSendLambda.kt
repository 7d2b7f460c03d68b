/*
 * While holding the session mutex, marks the session busy, waits for a record, starts a consume
 * task for it and emits an event signal. It then sends the record's payload.
 */
package co.dorvobex

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MutexGuardedSendLambda(private val owner: SessionState) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val mutex = owner.mutex
        // Locking happens before try, so a cancelled lock attempt never reaches the unlock in
        // finally.
        mutex.lock()
        try {
            owner.busy = true
            val record = owner.awaitRecord()
            val store = owner.config as PurchaseStore
            // The consume task runs separately in the store's scope, and the send below does not
            // wait for it.
            store.scope.launch { ConsumeTaskLambda(store, record.id)(this) }
            owner.events.tryEmit(EventSignal.instance)
            return owner.send(record.payload)
        } finally {
            // The unlock runs even if awaitRecord, launch or send throws, so other callers are not
            // left blocked.
            mutex.unlock()
        }
    }
}
