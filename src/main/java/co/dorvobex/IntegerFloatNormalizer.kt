/*
 * Element normalizer that returns null for null and passes other values through unchanged.
 */
package co.dorvobex

class IntegerFloatNormalizer(private val converter: JsonClient) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        if (value == null) return null
        // The int and float primitive classes are distinct, so the cast branch is never taken.
        return if (Integer.TYPE == java.lang.Float.TYPE) (value as Float).toDouble() else value
    }
}
