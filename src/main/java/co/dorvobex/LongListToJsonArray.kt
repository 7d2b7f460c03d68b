/*
 * Converts a nullable list of Long into a JSONArray. It picks one element converter before the
 * loop: the primitive writer when Long is listed in JsonAdapterTypes.primitives, otherwise the
 * ToJsonAdapter registered for java.lang.Long. It then applies that converter to each item in list
 * order.
 */
package co.dorvobex

import org.json.JSONArray

internal class LongListToJsonArray(private val parent: JsonClient) : (List<Long>?) -> JSONArray? {
  override fun invoke(value: List<Long>?): JSONArray? {
    // A null list maps to null, not to an empty array.
    if (value == null) return null
    val adapters = parent.adapterRegistry
    // Primitive types are written directly, anything else goes through its registered adapter
    val toJson: (Long) -> Any? = if (JsonAdapterTypes.primitives.contains(Long::class)) {
      PrimitiveToJsonFunction(adapters)
    } else {
      // The lookup uses the boxed class java.lang.Long, and a missing adapter throws
      // NullPointerException before any element is written.
      val adapter = adapters.toJsonAdapters[Long::class.javaObjectType]
        ?: throw NullPointerException(MessageText.concat("ToJsonAdapter for class ", Long::class.javaObjectType, " not found"))
      ToJsonFunction(adapter)
    }
    val array = JSONArray()
    // An empty list yields an empty array.
    for (item in value) {
      array.put(toJson(item))
    }
    return array
  }
}
