/*
 * Unit tests for ad request parsing, ad type names, loaders that turn outcomes into operations,
 * and exponential backoff.
 */
package co.dorvobex

import co.dorvobex.domain.RequestVars
import kotlin.NoWhenBranchMatchedException
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import java.util.concurrent.TimeUnit

class AdLibraryTest {
    private val vars = object : RequestVars {}

    @Test
    fun parsesZoneAndZoneSizeRequests() {
        // The VarsParser returns the same fixed vars for any JSON, so equality compares only the
        // other fields.
        val parser = AdRequestParser { vars }
        // The test expects a ZoneRequest when neither size appears, and a ZoneSizeRequest once
        // width does, with experiment and height null.
        assertEquals(ZoneRequest(7, vars, 2), parser.parse(JSONObject("""{"zone_id":7,"vars":{},"experiment":2}""")))
        assertEquals(ZoneSizeRequest(7, vars, null, 320, null), parser.parse(JSONObject("""{"zone_id":7,"vars":{},"width":320}""")))
        // JSON without vars must throw JSONException.
        assertThrows(JSONException::class.java) { parser.parse(JSONObject("""{"zone_id":7}""")) }
    }

    @Test
    fun namesKnownAdTypesOnly() {
        assertEquals("Interstitial", AdTypeNames.toDisplayName(InterstitialAdType))
        assertEquals("LockScreenInterstitial", AdTypeNames.toDisplayName(LockScreenInterstitialAdType))
        // An AdType other than the known objects, or null, has no name and throws
        // NoWhenBranchMatchedException.
        assertThrows(NoWhenBranchMatchedException::class.java) { AdTypeNames.toDisplayName(object : AdType() {}) }
        assertThrows(NoWhenBranchMatchedException::class.java) { AdTypeNames.toDisplayName(null) }
    }

    @Test
    fun loadersTurnOutcomesIntoOperations() {
        val delegate = object : AdLoaderDelegate {}
        val loaded = LoadedOutcome()
        // A LoadedOutcome comes back as the same instance inside an AppOpenOperation, and any
        // other outcome gives null.
        assertSame(loaded, (AppOpenLoaderImpl(delegate).createAdLoader(loaded) as AppOpenOperation).outcome)
        assertNull(AppOpenLoaderImpl(delegate).createAdLoader(object : Outcome {}))
        assertSame(loaded, (InterstitialLoaderImpl(delegate).createAdLoader(loaded) as InterstitialAdLoader).outcome)
        // A null inventory gives null, because BaseAdLoader.createAdLoader stops before
        // createLoader is called.
        assertNull(InterstitialLoaderImpl(delegate).createAdLoader(null))
    }

    @Test
    fun backoffDoublesUpToItsCap() {
        // Expected numbers with base 1000: no attempts wait 0, and three attempts wait 4000, four
        // times the base. A cap of 5000 bounds ten attempts, and with no cap forty attempts stop
        // at 12 hours.
        assertEquals(0L, ExponentialBackoff(1000).computeDelay(0))
        assertEquals(4000L, ExponentialBackoff(1000).computeDelay(3))
        assertEquals(5000L, ExponentialBackoff(1000, 5000).computeDelay(10))
        assertEquals(TimeUnit.HOURS.toMillis(12), ExponentialBackoff(1000).computeDelay(40))
    }
}
