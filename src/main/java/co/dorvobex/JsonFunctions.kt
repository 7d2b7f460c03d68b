package co.dorvobex

import kotlin.reflect.KClass

class JsonItem

class JsonValue

class StoredItem

data class PurchaseRecord(val id: String, val payload: String)

/** Writes a value of a built-in type as it is. */
class PrimitiveToJsonFunction(private val registry: JsonAdapterRegistry) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = registry.encode(value)
}

/** Reads a value of the built-in [type] that its list holds. */
class PrimitiveFromJsonFunction(private val registry: JsonAdapterRegistry, private val type: KClass<*> = Long::class) : (Any?) -> Any? {
    override fun invoke(json: Any?): Any? = registry.decode(json, type)
}

class RegistryElementReader(private val registry: JsonAdapterRegistry) : (Any) -> Any? {
    override fun invoke(json: Any): Any? = registry.decode(json, PurchaseRecord::class)
}

/** Writes a value through its registered adapter. */
class ToJsonFunction(private val adapter: ToJsonAdapter<*>) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? = (adapter as ToJsonAdapter<Any?>).toJson(value)
}

/** Reads a value through its registered adapter; JSON null reads as null. */
class FromJsonFunction(private val adapter: FromJsonAdapter<*>) : (Any?) -> Any? {
    override fun invoke(json: Any?): Any? = json?.let { adapter.parse(it) }
}

class IntToJson(private val store: JsonClient) : (Int) -> Any? {
    override fun invoke(value: Int): Any? = store.adapterRegistry.encode(value)
}

/** Writes a loaded placement's value through the client's adapters. */
class LoadSuccessListener(private val client: JsonClient) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = client.adapterRegistry.encode(value)
}

/** Reads a placement's stored value as plain JSON; JSON null reads as null. */
class LoadFailureListener(private val client: JsonClient) : (Any?) -> Any? {
    override fun invoke(json: Any?): Any? = client.adapterRegistry.decode(json, Any::class)
}
