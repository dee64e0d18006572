package unnamed

import android.app.Application

/**
 * A task that hears when the app goes to the background and when it comes back.
 */
interface BackgroundAwareTask {
    fun onBackground(application: Application?)

    fun onForeground(application: Application?)
}
