/*
 * Checks JSON conversion helpers that share one JsonClient backed by Robolectric shared
 * preferences. Number mappers pass floats through and null as null, and integer converters accept
 * Int but throw ClassCastException on Long. Long-list converters go between List<Long> and
 * JSONArray. List converters for other types look their adapter up in the client's adapterRegistry
 * and throw NullPointerException until one is registered.
 */
package co.dorvobex

import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class JsonConvertersTest {
    /**
     * Mode 0 is Context.MODE_PRIVATE.
     */
    private val client = JsonClient(RuntimeEnvironment.getApplication().getSharedPreferences("json", 0))

    @Test
    fun numberConvertersKeepIntsAndRejectOtherNumbers() {
        for (mapper in listOf(FloatToDoubleMapper(client), FloatToDoubleMapper2(client), IntegerFloatNormalizer(client), LongFloatNormalizer(client))) {
            assertEquals(1.5f, mapper(1.5f))
            assertNull(mapper(null))
        }
        for (converter in listOf<(Any?) -> Any?>(JsonIntegerConverter(client), JsonIntegerConverter2(client), NumberCoercer(client), NumberConverter(client))) {
            assertEquals(5, converter(5))
            assertNull(converter(null))
            // A Long 5 is rejected rather than narrowed, so callers must hand these converters Int
            // values.
            assertThrows(ClassCastException::class.java) { converter(5L) }
        }
    }

    @Test
    fun longListsConvertBothWays() {
        assertEquals("[1,2]", JsonArrayConverter(client)(listOf(1L, 2L)).toString())
        assertEquals("[3,4]", LongListToJsonArray(client)(listOf(3L, 4L)).toString())
        // Reading back gives Long elements, which is why the result equals listOf(1L, 2L); Int
        // elements would not compare equal.
        assertEquals(listOf(1L, 2L), JsonArrayToListMapper(client)(JSONArray("[1,2]")))
        assertEquals(listOf(1L, 2L), LongJsonArrayMapper(client)(JSONArray("[1,2]")))
        assertNull(JsonArrayConverter(client)(null))
    }

    @Test
    fun typesWithoutAdapterThrowAndRegisteredAdaptersConvert() {
        assertThrows(NullPointerException::class.java) { ListToJsonArrayMapper(client)(emptyList<JsonValue>()) }
        assertThrows(NullPointerException::class.java) { JsonArrayListMapper(client)(JSONArray()) }
        assertThrows(NullPointerException::class.java) { StoredItemListToJsonArray(client)(emptyList()) }
        val missing = assertThrows(NullPointerException::class.java) { JsonArrayMapper(client)(JSONArray()) }
        // The message names the class whose adapter is missing.
        assertEquals("FromJsonAdapter for class ${PurchaseRecord::class.java} not found", missing.message)

        // Once PurchaseRecord has a FromJsonAdapter, each array element goes through it; this
        // adapter reads only the id.
        client.adapterRegistry.fromJsonAdapters[PurchaseRecord::class.java] = FromJsonAdapter { PurchaseRecord((it as JSONObject).getString("id"), "") }
        assertEquals(listOf(PurchaseRecord("a", "")), JsonArrayMapper(client)(JSONArray("""[{"id":"a"}]""")))
        // The ToJsonAdapter maps every JsonValue to the string v, so the array holds that string.
        client.adapterRegistry.toJsonAdapters[JsonValue::class.java] = ToJsonAdapter<JsonValue> { "v" }
        assertEquals("[\"v\"]", ListToJsonArrayMapper(client)(listOf(JsonValue())).toString())
    }
}
