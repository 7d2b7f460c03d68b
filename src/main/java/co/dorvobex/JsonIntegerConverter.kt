/*
 * Maps a JSON value to Int: null returns null, and any other value goes through a when on type and
 * then a cast to Int. The when picks its branch from type, not from v. The Long, Float and Double
 * branches convert numeric input and throw JSONException for other kinds.
 */
package co.dorvobex

import kotlin.reflect.KClass

import org.json.JSONException

class JsonIntegerConverter(private val context: JsonClient) : (Any?) -> Any? {
    override fun invoke(v: Any?): Any? {
        // Example: 42 returns 42, while 42L or 42.0 throws ClassCastException, because nothing
        // converts them to Int before the cast.
        return v?.let {
            // The target type is Int, so only the final cast applies.
            val type: KClass<*> = Int::class
            // The inner when checks v only inside the Long, Float and Double branches.
            when (type) {
                Long::class -> when (v) {
                    is Int -> v.toLong()
                    is Long -> v
                    is Double -> v.toLong()
                    else -> throw JSONException(
                        "Expected ${Int::class.javaObjectType}, but ${v} is not ${Int::class.javaObjectType}"
                    )
                }

                Float::class -> when (v) {
                    is Int -> v.toFloat()
                    is Long -> v.toFloat()
                    is Double -> v.toFloat()
                    else -> throw JSONException(
                        "Expected ${Int::class.javaObjectType}, but ${v} is not ${Int::class.javaObjectType}"
                    )
                }

                Double::class -> when (v) {
                    is Int -> v.toDouble()
                    is Long -> v.toDouble()
                    is Double -> v
                    else -> throw JSONException(
                        "Expected ${Int::class.javaObjectType}, but ${v} is not ${Int::class.javaObjectType}"
                    )
                }

                else -> v
            } as Int
        }
    }
}
