/*
 * Suspending task that reads the "rl_timestamps" store entry, converting it with
 * LongListToJsonArray and LongJsonArrayMapper.
 */
package co.dorvobex

public class RlTimestampsTask(private val source: RlTimestampsHolder) : suspend () -> Any? {
    public override suspend operator fun invoke(): Any? {
        val store = source.storeProvider.getStore()
        return store.entry("rl_timestamps", LongListToJsonArray(store), LongJsonArrayMapper(store))
    }
}
