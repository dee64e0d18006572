/*
 * Holds process-wide ad state in a singleton: the active configuration, debug flag, URL callback
 * and logging switch. initialize wraps Firebase Remote Config in a provider and hands off to
 * configure, which must run before isConfigured returns true and before background tasks can be
 * registered. configure disables three Appodeal networks, creates the background controller once,
 * re-registers the activity callbacks and attaches the configuration listener. Presenters then
 * read the configuration, tracking settings and tablet flag, and register BackgroundAwareTask
 * objects with the background controller.
 */
package com.cyvodex.ad.companion.base

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.support.annotation.Keep
import android.support.annotation.VisibleForTesting
import com.appodeal.ads.Appodeal
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.cyvodex.ad.companion.R
import com.cyvodex.ad.companion.logging.AdLogger
import com.cyvodex.ad.companion.util.SessionProvider
import com.cyvodex.ad.companion.util.TrackingSettings
import unnamed.ApplicationActivityTracker
import unnamed.AdConfiguration
import unnamed.BackgroundAwareTask
import unnamed.BackgroundStateController
import unnamed.ConfigurationImpl
import unnamed.ConfigurationProvider
import unnamed.FirebaseConfigurationProvider
import unnamed.NamedTimer

object AdCompanion {

    private val logger = AdLogger.instance

    /**
     * Reading this before configure has run throws UninitializedPropertyAccessException, so
     * callers check isConfigured first.
     */
    internal lateinit var configuration: AdConfiguration

    private var debugMode: Boolean = false
    private var trackingSettings: TrackingSettings? = null
    private var urlCallback: InterceptedUrlCallback? = null
    /**
     * Reads go through a synchronized getter, and writes happen only in startLogging and
     * stopLogging.
     */
    @get:Synchronized
    var isLoggingEnabled: Boolean = false
        private set

    private fun createRemoteConfigProvider(): ConfigurationProvider {
        return FirebaseConfigurationProvider(FirebaseRemoteConfig.getInstance())
    }

    fun getTrackingSettings(): TrackingSettings? {
        return trackingSettings
    }

    @Keep
    fun startLogging(application: Application) {
        isLoggingEnabled = true
        logger.start(application)
    }

    @Keep
    fun stopLogging(application: Application) {
        isLoggingEnabled = false
        logger.stop(application)
    }

    fun isConfigured(): Boolean {
        return ::configuration.isInitialized
    }

    @SuppressLint("VisibleForTests")
    @JvmOverloads
    fun initialize(application: Application, callback: InterceptedUrlCallback? = null, debugMode: Boolean = false) {
        configure(application, callback, debugMode, createRemoteConfigProvider())
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun configure(application: Application, urlCallback: InterceptedUrlCallback?, debugMode: Boolean, configurationProvider: ConfigurationProvider) {
        // configure may run more than once, and each call replaces the configuration, debug flag
        // and callback.
        this.debugMode = debugMode
        configuration = ConfigurationImpl(configurationProvider)
        this.urlCallback = urlCallback
        disableUnwantedNetworks(application)
        // The controller is built only on the first call, so a repeated configure does not
        // register StopLoggingTask twice.
        if (!::backgroundStateController.isInitialized) {
            backgroundStateController = BackgroundStateController(ApplicationActivityTracker(application), NamedTimer("BackgroundHelperTimer"))
            backgroundStateController.register(StopLoggingTask)
        }
        // Removing the callbacks before adding them keeps a repeated configure from registering
        // the same instance twice.
        application.unregisterActivityLifecycleCallbacks(activityCallbacks)
        application.registerActivityLifecycleCallbacks(activityCallbacks)
        configuration.setCallbacks(ConfigurationLoadedListener)
        SessionProvider.track(application)


    }

    private fun disableUnwantedNetworks(application: Application) {
        Appodeal.disableNetwork(application, "mintegral")
        Appodeal.disableNetwork(application, "tapjoy")
        Appodeal.disableNetwork(application, "vungle")
    }

    private lateinit var backgroundStateController: BackgroundStateController

    /**
     * Before configure has run, the task is dropped rather than queued, so it is never notified.
     */
    fun registerBackgroundTask(backgroundAwareTask: BackgroundAwareTask) {
        if (::backgroundStateController.isInitialized) {
            backgroundStateController.register(backgroundAwareTask)
        }
    }

    fun isTablet(context: Context): Boolean {
        // The value comes from a boolean resource, so it follows whatever resource qualifiers
        // define isTablet.
        return context.resources.getBoolean(R.bool.isTablet)
    }

    /**
     * @return previously registered callback. null if none has been.
     */
    internal fun getUrlCallback(): InterceptedUrlCallback? {
        return urlCallback
    }

    fun unregisterBackgroundTask(backgroundAwareTask: BackgroundAwareTask) {
        if (::backgroundStateController.isInitialized) {
            backgroundStateController.unregister(backgroundAwareTask)
        }
    }

    /**
     * Turns logging off when the app is reported as backgrounded, and does nothing when the
     * application is null.
     */
    object StopLoggingTask : BackgroundAwareTask {
        override fun onBackground(application: Application?) {
            application?.let {
                stopLogging(it)
            }
        }

        override fun onForeground(application: Application?) {
            // no-op
        }

    }

    internal fun isDebugMode() = debugMode

    /**
     * This is set when the object initializes, so it is ready by the time configure registers it.
     */
    private val activityCallbacks: Application.ActivityLifecycleCallbacks = ActivityCallbacks()
}
