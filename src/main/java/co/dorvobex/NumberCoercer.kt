/*
 * Returns a JSON value as an Int for the host client and passes null through. The target type is
 * fixed, and the branches compare it with Long, Float or Double before a final cast.
 */
package co.dorvobex

import org.json.JSONException
import kotlin.reflect.KClass

/** Reads a JSON value as an [Int], converting between numeric representations when the target type is Long, Float or Double. */
class NumberCoercer(val host: JsonClient) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        if (value == null) return null

        val type: KClass<*> = Int::class
        // Since type is Int::class, no numeric branch matches and else returns the value
        // unchanged, so 5 stays 5.
        val coerced: Any = when (type) {
            // A matching branch would convert Int, Long or Double inputs, for example 3 to 3L, and
            // would throw a JSONException for any other value.
            Long::class -> when (value) {
                is Int -> value.toLong()
                is Long -> value
                is Double -> value.toLong()
                else -> throw JSONException(
                    MessageText.finish(
                        Int::class.javaObjectType,
                        MessageText.appendHead(Int::class.javaObjectType, StringBuilder("Expected "), ", but ", value, " is not ")
                    )
                )
            }

            Float::class -> when (value) {
                is Int -> value.toFloat()
                is Long -> value.toFloat()
                is Double -> value.toFloat()
                else -> throw JSONException(
                    MessageText.finish(
                        Int::class.javaObjectType,
                        MessageText.appendHead(Int::class.javaObjectType, StringBuilder("Expected "), ", but ", value, " is not ")
                    )
                )
            }

            Double::class -> when (value) {
                is Int -> value.toDouble()
                is Long -> value.toDouble()
                is Double -> value
                else -> throw JSONException(
                    MessageText.finish(
                        Int::class.javaObjectType,
                        MessageText.appendHead(Int::class.javaObjectType, StringBuilder("Expected "), ", but ", value, " is not ")
                    )
                )
            }

            else -> value
        }

        // Only an Int passes this cast, and a Double such as 2.0 throws a ClassCastException.
        return coerced as Int
    }
}
