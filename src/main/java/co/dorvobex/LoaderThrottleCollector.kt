/*
 * Collects lists of reward records and asks the owner's PurchaseStore to load another one when too
 * few unexpired records remain, then pauses briefly after each list.
 */
package co.dorvobex

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

public class LoaderThrottleCollector(private val owner: LoaderController) : FlowCollector<List<VolatileRewardInfo>> {
  override suspend fun emit(records: List<VolatileRewardInfo>) {
    // A record counts only if more than expiryMargin ms remain before its deadline, so a deadline
    // 10 s away with a 10 s margin gives 0 and the record is dropped.
    val validRecords = records.filter { it.deadline - System.currentTimeMillis() - PurchaseStore.expiryMargin > 0L }
    // With no loaders the target is 0, and no load is ever triggered.
    val maxLoaders = owner.loaders.values.maxOrNull() ?: 0
    // Without parallel loading at most one item is kept ready
    if (validRecords.size < (if (!owner.parallelLoading) Math.min(maxLoaders, 1) else maxLoaders)) {
      (owner.source as PurchaseStore).load(owner.request)
    }
    // Suspends 3 ms before the next list is accepted.
    delay(3L)
  }
}
