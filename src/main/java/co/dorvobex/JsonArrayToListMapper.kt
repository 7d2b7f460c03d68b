/*
 * Turns a JSONArray into an ArrayList by converting each element to Long through the client's
 * adapter registry.
 */
package co.dorvobex

import org.json.JSONArray

class JsonArrayToListMapper(private val converter: JsonClient) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        // A null input returns null, and any value that is not a JSONArray throws
        // ClassCastException.
        @Suppress("USELESS_CAST", "UNCHECKED_CAST")
        val array = value as JSONArray? ?: return null
        // Uses the registry's primitive conversion when Long is listed as a primitive. Otherwise
        // it needs a registered from-JSON adapter for Long and throws NullPointerException if
        // there is none.
        val elementConverter: (Any?) -> Any? = if (JsonAdapterTypes.primitives.contains(Long::class)) {
            PrimitiveFromJsonFunction(converter.adapterRegistry)
        } else {
            @Suppress("UNCHECKED_CAST")
            val adapter = converter.adapterRegistry.fromJsonAdapters[Long::class.javaObjectType] as FromJsonAdapter<Any?>?
                ?: throw NullPointerException("FromJsonAdapter for class ${Long::class.javaObjectType} not found")
            FromJsonFunction(adapter)
        }
        // The output keeps source order and length, so an empty array gives an empty list.
        val indices = (0 until array.length()).toList()
        val result = ArrayList<Any?>(indices.size)
        for (index in indices) {
            result.add(elementConverter(array.get(index)))
        }
        return result
    }
}
