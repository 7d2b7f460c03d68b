/*
 * Suspending task that fetches the store entry under key, using IntToJson and NumberConverter as
 * its converters.
 */
package co.dorvobex

class NamedRequestTask(private val source: StoreProvider, private val key: String) : suspend () -> Any? {
  public override suspend fun invoke(): Any? {
    val store = source.getStore()
    return store.entry(key, IntToJson(store), NumberConverter(store))
  }
}
