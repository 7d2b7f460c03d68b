/*
 * Drives a real activity through its lifecycle under Robolectric and checks the tracker's map
 * after each step.
 */
package co.dorvobex

import android.app.Activity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ActivityTrackerTest {
    @Test
    fun tracksTheTopActivityByVisibility() {
        // The unconfined dispatcher starts any coroutine on the calling thread at once.
        val tracker = ActivityTracker(CoroutineScope(Dispatchers.Unconfined))
        tracker.attach(RuntimeEnvironment.getApplication())
        // setup takes the activity through create, start and resume, so it should be the top
        // resumed activity.
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        assertEquals(controller.get(), ActivityTracker.findTopActivity(tracker.activities.value, VisibilityLevel.RESUMED))

        // After pause and stop the map holds CREATED for it, so no activity answers a search at
        // STARTED.
        controller.pause().stop()
        assertEquals(VisibilityLevel.CREATED, tracker.activities.value[controller.get()])
        assertNull(ActivityTracker.findTopActivity(tracker.activities.value, VisibilityLevel.STARTED))
        // Destroying the activity removes its entry, leaving the map empty.
        controller.destroy()
        assertTrue(tracker.activities.value.isEmpty())
    }
}
