/*
 * Tracks activities in a state flow of a weak map to their visibility levels, and finds the
 * highest-level one. attach must run before getAppContext, because it stores the application
 * context and registers lifecycle callbacks bound to this tracker.
 */
package co.dorvobex

import android.app.Activity
import android.app.Application
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.WeakHashMap

class ActivityTracker(cs: CoroutineScope) : TopActivityProvider, AppContextProvider {
    val activities = MutableStateFlow(WeakHashMap<Activity, VisibilityLevel>())
    private lateinit var appContext: Context

    override fun getAppContext(): Context {
        return appContext
    }

    fun attach(context: Context) {
        // Later calls return here, so the callbacks are registered only once.
        if (::appContext.isInitialized) return
        appContext = context.applicationContext

        (getAppContext() as Application).registerActivityLifecycleCallbacks(
            LifecycleCallbacksAdapter(TrackerCallbacks(this))
        )
    }


    companion object {
        /** Returns the activity with the highest level, provided that level is at least [minLevel]. */
        @JvmStatic
        fun findTopActivity(map: WeakHashMap<Activity, VisibilityLevel>, minLevel: VisibilityLevel): Activity? {
            // An empty map or a top level below minLevel yields null, and among equal top levels
            // the first pair found wins.
            return map.toList().maxByOrNull { it.second }
                ?.takeIf { (_, level) -> level >= minLevel }
                ?.first
        }
    }
}
