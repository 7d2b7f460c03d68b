/*
 * Element normalizer that returns null for null and passes other values through unchanged.
 */
package co.dorvobex

class LongFloatNormalizer(private val converter: JsonClient) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        if (value == null) return null
        // The long and float primitive classes are distinct, so the cast branch is never taken.
        return if (java.lang.Long.TYPE == java.lang.Float.TYPE) (value as Float).toDouble() else value
    }
}
