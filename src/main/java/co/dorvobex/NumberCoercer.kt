package co.dorvobex

import org.json.JSONException
import kotlin.reflect.KClass

/** Reads a JSON value as an [Int], converting between numeric representations when the target type is Long, Float or Double. */
class NumberCoercer(val host: JsonClient) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        // A null JSON value maps to null without any type check.
        if (p1 == null) return null

        // The type is fixed to Int, so none of the Long, Float or Double branches match and the
        // value reaches the cast unchanged.
        val type: KClass<*> = Int::class
        val coerced: Any = when (type) {
            // Double to Long truncates toward zero, e.g. 2.9 becomes 2.
            Long::class -> when (p1) {
                is Int -> p1.toLong()
                is Long -> p1
                is Double -> p1.toLong()
                else -> throw JSONException(
                    MessageText.finish(
                        Int::class.javaObjectType,
                        MessageText.appendHead(Int::class.javaObjectType, StringBuilder("Expected "), ", but ", p1, " is not ")
                    )
                )
            }

            Float::class -> when (p1) {
                is Int -> p1.toFloat()
                is Long -> p1.toFloat()
                is Double -> p1.toFloat()
                else -> throw JSONException(
                    MessageText.finish(
                        Int::class.javaObjectType,
                        MessageText.appendHead(Int::class.javaObjectType, StringBuilder("Expected "), ", but ", p1, " is not ")
                    )
                )
            }

            Double::class -> when (p1) {
                is Int -> p1.toDouble()
                is Long -> p1.toDouble()
                is Double -> p1
                else -> throw JSONException(
                    MessageText.finish(
                        Int::class.javaObjectType,
                        MessageText.appendHead(Int::class.javaObjectType, StringBuilder("Expected "), ", but ", p1, " is not ")
                    )
                )
            }

            else -> p1
        }

        // A non-Int value, such as a Long or Double, fails here with ClassCastException rather
        // than JSONException.
        return coerced as Int
    }
}
