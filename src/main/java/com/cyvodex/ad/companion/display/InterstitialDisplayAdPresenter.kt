/*
 * Drives interstitial ads for one zone, following either a lifecycle owner's events or manual
 * create, start, stop and destroy calls. The zone config is resolved at construction, and the
 * rotator built by RotatorFactory receives it together with a shared DisplayLock and an
 * InterstitialAdController. Lock changes, orientation and resume state decide when the rotator is
 * started or stopped, and every start request passes through isResumed. show() delegates to the
 * rotator's current controller when it is a ShowableController.
 */
package com.cyvodex.ad.companion.display

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context
import android.content.res.Configuration
import android.support.annotation.Keep

import com.cyvodex.ad.companion.base.AdCompanion
import com.cyvodex.ad.companion.configuration.model.ZoneConfig
import com.cyvodex.ad.companion.configuration.model.ZoneKind
import com.cyvodex.ad.companion.configuration.model.ZoneSettings
import com.cyvodex.ad.companion.display.controller.InterstitialCallback
import com.cyvodex.ad.companion.display.controller.ShowableController
import com.cyvodex.ad.companion.display.feed.DisplayAdPresenterLifecycle
import com.cyvodex.ad.companion.display.lock.DisplayLock
import com.cyvodex.ad.companion.display.lock.LockablePresenter

import unnamed.BackgroundAwareTask
import unnamed.InterstitialAdController
import unnamed.PresenterEvents
import unnamed.RotatorFactory
import unnamed.SmartInterstitialManagerCache
import unnamed.ZoneConfigException

/**
 * Presenter of Interstitial Ad.
 *
 *
 * *Presenter is lifecycle aware.*
 *
 * @param zoneName              Identifier of Ad zone
 * @param lifecycleOwner        Lifecycle Owner - used to register lifecycle observer
 * @param interstitalCallback   Event and callback handler
 * @param targetParameters      Map with targeting parameters
 */
@Keep
class InterstitialDisplayAdPresenter @JvmOverloads constructor(
        val context: Context, zoneName: String, private val lifecycleOwner: LifecycleOwner? = null,
        private val interstitalCallback: InterstitialCallback? = null,
        targetParameters: HashMap<String, String>? = null) : LifecycleObserver,
                                                              DisplayAdPresenterLifecycle,
                                                              LockablePresenter {
    /**
     * Lock is used to temporarily disable refreshing the view
     */
    private val displayLock: DisplayLock = DisplayLock()

    /**
     * Ad Zone Config
     */
    internal val zone: ZoneConfig =
            try {
                // Settings come from the shared AdCompanion configuration; a zone it rejects still
                // gets a usable config from the catch branch.
                ZoneConfig(zoneName, AdCompanion.configuration.getZoneSettings(zoneName))
            } catch (e: ZoneConfigException) {
                // A single UNKNOWN kind keeps construction from failing for a zone name the
                // configuration rejects.
                ZoneConfig(zoneName, ZoneSettings(arrayOf(ZoneKind.UNKNOWN)))
            }

    private val adCompanion: AdCompanion = AdCompanion

    /**
     * Passed to the InterstitialAdController and cleared in destroy.
     */
    private val smartInterstitialManagerCache = SmartInterstitialManagerCache()

    /**
     * Display rotator handles process of loading and rotating Ad Views
     */
    internal val displayAdRotator: PresenterEvents = RotatorFactory.create(zone,
                                                                           adCompanion.configuration,
                                                                           displayLock,
                                                                           RotatorCallback(this),
                                                                           InterstitialAdController(
                                                                                   context, zone,
                                                                                   adCompanion.configuration,
                                                                                   interstitalCallback,
                                                                                   targetParameters,
                                                                                   smartInterstitialManagerCache),
                                                                           null)

    /**
     * flag set and reset in lifecycle owner
     */
    private var resumed: Boolean = false

    /**
     * zone should be reset periodically
     */
    private val resetRotatorTask: BackgroundAwareTask =
            ResetRotatorTask(this)

    /**
     * Runs on every start, before internalStart, so the orientation lock matches the configuration
     * at resume time; the lock calls here can themselves start or stop the rotator.
     */
    private fun checkConfiguration() {
        // Tablets never take the orientation lock; on phones it is set in landscape and released in
        // portrait.
        if (!adCompanion.isTablet(context)) {
            if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // orientation lock
                unlockAdDisplay(DisplayLock.ORIENTATION_LOCK)
            } else {
                //it is LANDSCAPE (not tablet)
                lockAdDisplay(DisplayLock.ORIENTATION_LOCK)
            }
        }
    }

    init {
        // Without an owner, the caller must invoke create, start, stop and destroy directly, and
        // isResumed then falls back to the resumed flag.
        lifecycleOwner?.lifecycle?.addObserver(this)
    }

    private fun internalStart() {
        if (isResumed()) {
            displayAdRotator.start()
        }
    }

    private fun internalStop() {
        displayAdRotator.stop()
    }

    internal fun isResumed(): Boolean {
        // With an owner, its state must be at least RESUMED; the resumed field is read only when
        // the owner or its lifecycle is null. For example, an owner in STARTED gives false even if
        // resumed is true.
        return lifecycleOwner?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED)
                ?: resumed
    }

    private fun registerBackgroundTask() {
        adCompanion.registerBackgroundTask(resetRotatorTask)
    }

    private fun unregisterBackgroundTask() {
        adCompanion.unregisterBackgroundTask(resetRotatorTask)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    override fun create() {
        // Registers the periodic reset task with AdCompanion; destroy removes it again.
        registerBackgroundTask()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun destroy() {
        unregisterBackgroundTask()

        // The reset task is unregistered before the rotator is destroyed, and the interstitial
        // cache is cleared last.
        displayAdRotator.destroy()

        smartInterstitialManagerCache.clear()
    }

    @Keep
    @Synchronized
    override fun lockAdDisplay(lockToSet: Int) {
        // The rotator can refuse a lock change, in which case the lock state and the rotator are
        // left untouched.
        if (displayAdRotator.canChangeLock(lockToSet)) {
            // Acts only when lock() returns true: the rotator is stopped if the display is still
            // locked, and otherwise it gets a start request that also requires isResumed.
            if (displayLock.lock(lockToSet)) {
                if (displayLock.isLocked) {
                    internalStop()
                } else {
                    internalStart()
                }
            }
        }
    }

    /**
     * Returns false when there is no current controller or when it is not a ShowableController.
     */
    fun show(): Boolean = (displayAdRotator.getCurrentController() as? ShowableController)?.show() ?: false

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun start() {
        resumed = true
        // The orientation lock is applied before the start request, so in landscape on a phone the
        // lock call stops the rotator first.
        checkConfiguration()
        internalStart()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    override fun stop() {
        // Clearing the flag only affects isResumed when there is no lifecycle owner.
        resumed = false
        internalStop()
    }

    @Keep
    @Synchronized
    override fun unlockAdDisplay(lockToDisable: Int) {
        if (displayAdRotator.canChangeLock(lockToDisable)) {
            // Unlike lockAdDisplay, the unlock result is not checked; a start is requested
            // whenever no lock remains, even if this lock was never set.
            displayLock.unlock(lockToDisable)

            if (!displayLock.isLocked) {
                internalStart()
            }
        }
    }
}
