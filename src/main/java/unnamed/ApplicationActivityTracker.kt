/*
 * Registers itself with the application in init, so constructing it is enough to start counting.
 * The count rises on each activity start and falls on each stop; the step from 0 to 1 calls
 * onForeground and the step from 1 to 0 calls onBackground.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Counts the started activities of [application] and tells its [listener] when the first one
 * starts (foreground) and when the last one stops (background).
 */
class ApplicationActivityTracker(val application: Application) : Application.ActivityLifecycleCallbacks {

    interface Listener {
        fun onForeground()

        fun onBackground()
    }

    var listener: Listener? = null

    private var startedActivities = 0

    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityStarted(activity: Activity) {
        // The post-increment compares the old count: going 0 to 1 fires onForeground, while 1 to 2
        // does not.
        if (startedActivities++ == 0) {
            listener?.onForeground()
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // The guard keeps the count from going below zero when a stop arrives with no counted
        // start, such as for an activity started before this tracker registered.
        if (startedActivities > 0 && --startedActivities == 0) {
            listener?.onBackground()
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
