package com.cyvodex.ad.companion.base

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Offers the URL that an activity was created with to the app's [InterceptedUrlCallback]; an
 * activity whose URL the callback handled is finished.
 */
internal class ActivityCallbacks : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        val url = activity.intent?.dataString ?: return
        if (AdCompanion.getUrlCallback()?.onUrlIntercepted(url) == true) {
            activity.finish()
        }
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
