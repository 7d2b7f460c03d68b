/*
 * Converts a value read from JSON into an Int?, and null maps to null. It holds branches for Long,
 * Float and Double targets. Each branch accepts Int, Long or Double input and otherwise throws
 * JSONException with an "Expected ... but ... is not ..." message built by MessageText. The target
 * type is fixed here, so the result comes from the final cast.
 */
package co.dorvobex

import kotlin.reflect.KClass
import org.json.JSONException

class NumberConverter(private val parent: JsonClient) : (Any?) -> Int? {
  override fun invoke(value: Any?): Int? {
    if (value == null) return null
    // Because type is Int::class, none of the Long, Float or Double branches below match, and
    // value reaches the cast unchanged.
    val type: KClass<*> = Int::class
    var result: Any = value
    // JSON numbers may arrive as Int, Long or Double; coerce them to the requested numeric type
    if (type == Long::class) {
      result = when (value) {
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
    } else if (type == Float::class) {
      result = when (value) {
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
    } else if (type == Double::class) {
      result = when (value) {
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
    }
    // The cast throws ClassCastException for any non-Int value, such as 5L or 5.0.
    return result as Int
  }
}
