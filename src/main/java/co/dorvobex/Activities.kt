/*
 * Turns activity lifecycle callbacks into one visibility level per activity and folds them into an
 * activity tracker's shared map. LifecycleCallbacksAdapter maps each callback to a level, with
 * pause stepping back to STARTED and stop to CREATED, and passes it to a function.
 * TrackerCallbacks is such a function: it replaces the tracker's map with an updated copy.
 */
package co.dorvobex

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import kotlinx.coroutines.flow.update
import java.util.WeakHashMap

interface AppContextProvider {
    fun getAppContext(): Context
}

interface TopActivityProvider

enum class VisibilityLevel { CREATED, STARTED, RESUMED }

/** Reports each change of an activity's visibility; null once it is destroyed. */
class LifecycleCallbacksAdapter(private val onChange: (Activity, VisibilityLevel?) -> Unit) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = onChange(activity, VisibilityLevel.CREATED)

    override fun onActivityStarted(activity: Activity) = onChange(activity, VisibilityLevel.STARTED)

    override fun onActivityResumed(activity: Activity) = onChange(activity, VisibilityLevel.RESUMED)

    override fun onActivityPaused(activity: Activity) = onChange(activity, VisibilityLevel.STARTED)

    override fun onActivityStopped(activity: Activity) = onChange(activity, VisibilityLevel.CREATED)

    /**
     * Saving instance state leaves visibility unchanged, so nothing is reported.
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) = onChange(activity, null)
}

/** Keeps the tracker's map of activities to their visibility up to date. */
class TrackerCallbacks(private val tracker: ActivityTracker) : (Activity, VisibilityLevel?) -> Unit {
    override fun invoke(activity: Activity, level: VisibilityLevel?) {
        // update may run its lambda more than once when writers race, so the lambda copies the map
        // instead of changing the current one. Readers then never see a map in the middle of a
        // change, and weak keys let a collected activity drop out.
        tracker.activities.update { map ->
            WeakHashMap(map).apply { if (level == null) remove(activity) else put(activity, level) }
        }
    }
}
