/*
 * Converts a nullable list of StoredItem into a JSONArray. It picks one element converter before
 * the loop: the primitive writer when StoredItem is listed in JsonAdapterTypes.primitives,
 * otherwise the ToJsonAdapter registered for its class. It then converts each item in list order.
 */
package co.dorvobex

import org.json.JSONArray

class StoredItemListToJsonArray(private val parent: JsonClient) : (List<StoredItem>?) -> JSONArray? {
  override fun invoke(value: List<StoredItem>?): JSONArray? {
    // A null list maps to null, and an empty list maps to an empty array.
    if (value == null) return null
    val adapters = parent.adapterRegistry
    // Primitive types are written directly, anything else goes through its registered adapter
    val toJson: (StoredItem) -> Any? = if (JsonAdapterTypes.primitives.contains(StoredItem::class)) {
      PrimitiveToJsonFunction(adapters)
    } else {
      // A missing adapter throws NullPointerException before any element is written.
      val adapter = adapters.toJsonAdapters[StoredItem::class.java]
        ?: throw NullPointerException(MessageText.concat("ToJsonAdapter for class ", StoredItem::class.java, " not found"))
      ToJsonFunction(adapter)
    }
    val array = JSONArray()
    for (item in value) {
      array.put(toJson(item))
    }
    return array
  }
}
