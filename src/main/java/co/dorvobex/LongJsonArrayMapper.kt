/*
 * Turns a JSON array into a list of Long, decoding each element either directly through the
 * registry or through a registered from-JSON adapter; null input returns null.
 */
package co.dorvobex

import org.json.JSONArray

internal class LongJsonArrayMapper(private val jsonClient: JsonClient) : (Any?) -> Any? {

    override fun invoke(json: Any?): Any? {
        return json?.let {
            val converter = jsonClient.adapterRegistry
            // Any non-null input that is not a JSONArray throws ClassCastException.
            val jsonArray = it as JSONArray
            // Built-in types are decoded by the converter itself, other types need a registered adapter
            val itemAdapter: (Any) -> Any?
            if (Long::class in JsonAdapterTypes.primitives) {
                itemAdapter = { value -> converter.decode<Long>(value) }
            } else {
                @Suppress("UNCHECKED_CAST")
                val adapter = converter.fromJsonAdapters[Long::class.javaObjectType] as FromJsonAdapter<Long>?
                    ?: throw NullPointerException("FromJsonAdapter for class ${Long::class.javaObjectType} not found")
                itemAdapter = { value -> adapter.parse(value) }
            }
            (0 until jsonArray.length()).map { index -> itemAdapter(jsonArray[index]) }
        }
    }
}
