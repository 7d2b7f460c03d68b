/*
 * Turns a List into a JSONArray by converting each element to JSON through the client's adapter
 * registry, using JsonValue as the element type.
 */
package co.dorvobex

import org.json.JSONArray

class ListToJsonArrayMapper(private val converter: JsonClient) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        // A null input returns null, and any value that is not a List throws ClassCastException.
        @Suppress("USELESS_CAST", "UNCHECKED_CAST")
        val list = value as List<Any?>? ?: return null
        // Uses the primitive converter when JsonValue is listed as a primitive. Otherwise it needs
        // a registered to-JSON adapter for JsonValue and throws NullPointerException if there is
        // none.
        val elementConverter: (Any?) -> Any? = if (JsonAdapterTypes.primitives.contains(JsonValue::class)) {
            PrimitiveToJsonFunction(converter.adapterRegistry)
        } else {
            @Suppress("UNCHECKED_CAST")
            val adapter = converter.adapterRegistry.toJsonAdapters[JsonValue::class.java] as ToJsonAdapter<Any?>?
                ?: throw NullPointerException("ToJsonAdapter for class ${JsonValue::class.java} not found")
            ToJsonFunction(adapter)
        }
        // Elements are appended in iteration order, so an empty list gives an empty array.
        val array = JSONArray()
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            array.put(elementConverter(iterator.next()))
        }
        return array
    }
}
