package co.dorvobex

import android.content.Context
import android.util.Log
import java.io.File
import java.util.concurrent.TimeUnit

abstract class BackoffStrategy(val kind: Int) {
    abstract fun computeDelay(attemptsMade: Int): Long
}

/** Files kept in a folder of the app's cache directory. */
class FileCache(context: Context, name: String) {
    val directory: Lazy<File> = lazy { File(context.cacheDir, name).apply { mkdirs() } }

    companion object {
        /** Older files are stale (milliseconds). */
        val maxAge: Long = TimeUnit.DAYS.toMillis(7)
    }
}

object Logger {
    fun info(message: String) {
        Log.i("Dorvobex", message)
    }
}
