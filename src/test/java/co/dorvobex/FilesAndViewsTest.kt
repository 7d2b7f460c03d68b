/*
 * Checks three small units under Robolectric: the WebP format's compression settings, a timer that
 * makes an invisible view visible once its delay ends, and a cleaner that deletes cache files past
 * an age limit. The timer test advances the main looper's fake clock instead of sleeping. The
 * cleaner runs inside runBlocking so it has a coroutine scope to work in.
 */
package co.dorvobex

import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.lang.ref.WeakReference
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FilesAndViewsTest {
    @Test
    fun webpIsLossyAtFullQualityFromApi30() {
        assertEquals(Bitmap.CompressFormat.WEBP_LOSSY, ImageFormat.WEBP.compressFormat)
        assertEquals(100, ImageFormat.WEBP.quality)
    }

    @Test
    fun timerShowsTheViewWhenItEnds() {
        val view = View(RuntimeEnvironment.getApplication()).apply { visibility = View.INVISIBLE }
        ViewVisibilityTimer(3000, WeakReference(view)).start()
        // Idling 2000 ms of the 3000 ms delay must leave the view invisible; the next 1000 ms
        // reaches the end and flips it to VISIBLE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        assertEquals(View.INVISIBLE, view.visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals(View.VISIBLE, view.visibility)
    }

    @Test
    fun cleanerRemovesOnlyFilesOlderThanMaxAge() = runBlocking {
        val cache = FileCache(RuntimeEnvironment.getApplication(), "images")
        // Back-dating by maxAge plus one more minute puts the file clearly past the limit, so time
        // passing during the run cannot keep it.
        val old = File(cache.directory.value, "old").apply { writeText("o"); setLastModified(System.currentTimeMillis() - FileCache.maxAge - 60_000) }
        val fresh = File(cache.directory.value, "fresh").apply { writeText("f") }
        assertEquals(Unit, StaleFileCleaner(cache)(this))
        assertFalse(old.exists())
        assertTrue(fresh.exists())

        // With the directory gone, the cleaner yields null rather than the Unit it returned when
        // it had a directory to scan.
        cache.directory.value.deleteRecursively()
        assertNull(StaleFileCleaner(cache)(CoroutineScope(coroutineContext)))
    }
}
