package co.dorvobex

import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONObject
import kotlin.reflect.KClass

/**
 * A JSON-valued key store: each key holds the JSON text of one value in [preferences]. Values are
 * read and written through converters, or through [adapterRegistry] for a plain entry.
 */
class JsonClient(
    private val preferences: SharedPreferences,
    val adapterRegistry: JsonAdapterRegistry = JsonAdapterRegistry(),
) {
    /** The entry under [key], written through [toJson] and read through [fromJson]. */
    fun <T> entry(key: String, toJson: (T) -> Any?, fromJson: (Any?) -> Any?): StorageEntry<T> =
        StorageEntry(preferences, key, toJson, fromJson)

    inline fun <reified T> entry(key: String): StorageEntry<T> =
        entry(key, { value: T -> adapterRegistry.encode(value) }, { json -> adapterRegistry.decode<T>(json) })

    /** Reads the value under [key] through [fromJson]; nothing stored reads as null. */
    fun <T> get(key: String, fromJson: (Any?) -> T, toJson: (T) -> Any?): T? = entry(key, toJson, fromJson).read()
}

class StorageEntry<T>(
    private val preferences: SharedPreferences,
    private val key: String,
    private val toJson: (T) -> Any?,
    private val fromJson: (Any?) -> Any?,
) {
    /** The stored value, or null when nothing is stored under the key. */
    @Suppress("UNCHECKED_CAST")
    fun read(): T? = preferences.getString(key, null)?.let { fromJson(JSONArray(it).get(0)) as T? }

    /** Stores the value's JSON text; null removes it. */
    fun write(value: T?) {
        val editor = preferences.edit()
        if (value == null) editor.remove(key) else editor.putString(key, JSONArray().put(toJson(value)).toString())
        editor.apply()
    }
}

fun interface FromJsonAdapter<T> {
    fun parse(from: Any): T
}

fun interface ToJsonAdapter<T> {
    fun toJson(value: T): Any?
}

/** The adapters of the types that JSON doesn't hold natively. */
class JsonAdapterRegistry {
    val fromJsonAdapters = HashMap<Class<*>, FromJsonAdapter<*>>()
    val toJsonAdapters = HashMap<Class<*>, ToJsonAdapter<*>>()

    @Suppress("UNCHECKED_CAST")
    inline fun <reified T> decode(json: Any?): T = decode(json, T::class) as T

    /** JSON null reads as null; numbers take the requested numeric type; a list reads its plain values. */
    fun decode(json: Any?, type: KClass<*>): Any? = when {
        json == null || json == JSONObject.NULL -> null
        type == Long::class -> (json as Number).toLong()
        type == Int::class -> (json as Number).toInt()
        type == Double::class -> (json as Number).toDouble()
        type == Float::class -> (json as Number).toFloat()
        type in JsonAdapterTypes.primitives -> json
        type == List::class -> (json as JSONArray).let { array -> (0 until array.length()).map { decode(array.get(it), Any::class) } }
        type == Any::class -> json
        else -> (fromJsonAdapters[type.java]
            ?: throw NullPointerException(MessageText.concat("FromJsonAdapter for class ", type.java, " not found"))).parse(json)
    }

    @Suppress("UNCHECKED_CAST")
    fun encode(value: Any?): Any? = when {
        value == null -> JSONObject.NULL
        value::class in JsonAdapterTypes.primitives -> value
        value is List<*> -> JSONArray(value.map { encode(it) })
        else -> ((toJsonAdapters[value.javaClass] as ToJsonAdapter<Any>?)
            ?: throw NullPointerException(MessageText.concat("ToJsonAdapter for class ", value.javaClass, " not found"))).toJson(value)
    }
}

/** The built-in types: JSON holds them as they are, so they need no adapter. */
object JsonAdapterTypes {
    val primitives: Set<KClass<*>> = setOf(String::class, Boolean::class, Int::class, Long::class, Float::class, Double::class)
}

/** Texts of error messages. */
object MessageText {
    fun concat(prefix: String, type: Class<*>, suffix: String): String = prefix + type + suffix

    fun appendHead(type: Class<*>, builder: StringBuilder, middle: String, value: Any?, end: String): StringBuilder =
        builder.append(type).append(middle).append(value).append(end)

    fun finish(type: Class<*>, builder: StringBuilder): String = builder.append(type).toString()
}

fun JSONObject.optIntOrNull(name: String): Int? = (opt(name) as? Number)?.toInt()
