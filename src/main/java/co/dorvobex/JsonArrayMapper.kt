/*
 * Turns a JSON array into a list of purchase records through the host client's adapter registry,
 * and returns null for null input.
 */
package co.dorvobex

import org.json.JSONArray

class JsonArrayMapper(val host: JsonClient) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        if (value == null) return null

        val registry = host.adapterRegistry

        val array = value as JSONArray

        val type = PurchaseRecord::class
        val elementMapper: (Any) -> Any? = if (JsonAdapterTypes.primitives.contains(type)) {
            RegistryElementReader(registry)
        } else {
            // If the registry has no adapter for PurchaseRecord, this throws a
            // NullPointerException whose message names the class.
            val adapter = registry.fromJsonAdapters[PurchaseRecord::class.java]
                ?: throw NullPointerException(
                    MessageText.concat("FromJsonAdapter for class ", PurchaseRecord::class.java, " not found")
                )
            @Suppress("UNCHECKED_CAST")
            FromJsonFunction(adapter as FromJsonAdapter<PurchaseRecord>)
        }

        // Elements keep their array order, and an empty array gives an empty list.
        return (0 until array.length()).toList().map { elementMapper(array.get(it)) }
    }
}
