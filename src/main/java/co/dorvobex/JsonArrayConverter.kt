/*
 * Converts a List into a JSONArray, passing each element through one adapter that is chosen once
 * per call.
 */
package co.dorvobex

import org.json.JSONArray

class JsonArrayConverter(private val context: JsonClient) : (Any?) -> Any? {
    override fun invoke(v: Any?): Any? {
        // Null gives null, and a value that is not a List throws ClassCastException.
        val list = v as List<*>? ?: return null
        val registry = context.adapterRegistry
        val adapter: (Any?) -> Any? = if (Long::class in JsonAdapterTypes.primitives) {
            PrimitiveToJsonFunction(registry)
        } else {
            // With no adapter registered for java.lang.Long, this throws NullPointerException
            // before any element is converted.
            val toJsonAdapter = registry.toJsonAdapters[Long::class.javaObjectType]
                ?: throw NullPointerException("ToJsonAdapter for class ${Long::class.javaObjectType} not found")
            @Suppress("UNCHECKED_CAST")
            ToJsonFunction(toJsonAdapter as ToJsonAdapter<Long>)
        }
        return JSONArray().apply {
            for (element in list) {
                put(adapter(element))
            }
        }
    }
}
