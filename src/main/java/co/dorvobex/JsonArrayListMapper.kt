/*
 * Turns a JSON array into a list by decoding each element as JsonItem, either directly through the
 * registry or through a registered from-JSON adapter; null input returns null.
 */
package co.dorvobex

import org.json.JSONArray

internal class JsonArrayListMapper(private val jsonClient: JsonClient) : (Any?) -> Any? {

    override fun invoke(json: Any?): Any? {
        return json?.let {
            val converter = jsonClient.adapterRegistry
            // Any non-null input that is not a JSONArray throws ClassCastException.
            val jsonArray = it as JSONArray
            // Built-in types are decoded by the converter itself, other types need a registered adapter
            val itemAdapter: (Any) -> Any?
            if (JsonItem::class in JsonAdapterTypes.primitives) {
                itemAdapter = { value -> converter.decode<JsonItem>(value) }
            } else {
                // A missing adapter throws before any element is read, so even an empty array
                // fails.
                @Suppress("UNCHECKED_CAST")
                val adapter = converter.fromJsonAdapters[JsonItem::class.java] as FromJsonAdapter<JsonItem>?
                    ?: throw NullPointerException("FromJsonAdapter for class ${JsonItem::class.java} not found")
                itemAdapter = { value -> adapter.parse(value) }
            }
            (0 until jsonArray.length()).map { index -> itemAdapter(jsonArray[index]) }
        }
    }
}
