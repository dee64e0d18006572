/*
 * Drives one ad zone's rotator according to lifecycle calls and a lock mask. The rotator is built
 * lazily on first access, and createDisplayAdRotator returns null when AdCompanion is not
 * configured, in which case every null-safe rotator call is skipped. start applies the phone
 * orientation lock and then starts the rotator only if isResumed holds. Lock changes stop or start
 * the rotator through internalStop and internalStart. Callback events are forwarded to
 * PresenterDelegate, which tracks the started and presented state. create and destroy add and
 * remove a background task with AdCompanion.
 */
package com.cyvodex.ad.companion.display

import android.content.Context
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.support.annotation.Keep
import android.support.annotation.VisibleForTesting
import android.view.View
import com.cyvodex.ad.companion.base.AdCompanion
import com.cyvodex.ad.companion.configuration.model.ZoneConfig
import com.cyvodex.ad.companion.configuration.model.ZoneKind
import com.cyvodex.ad.companion.configuration.model.ZoneSettings
import com.cyvodex.ad.companion.display.feed.DisplayAdPresenterLifecycle
import com.cyvodex.ad.companion.display.lock.DisplayLock
import com.cyvodex.ad.companion.display.lock.LockablePresenter
import com.cyvodex.ad.companion.display.nativead.NativeAdFactory
import unnamed.AdRotatorFactory
import unnamed.AdRotatorParams
import unnamed.BackgroundAwareTask
import unnamed.DefaultAdRotatorFactory
import unnamed.MasterSlaveController
import unnamed.MasterSlaveControllerImpl
import unnamed.PresenterEvents
import unnamed.ZoneConfigException
import java.util.HashMap

abstract class BaseDisplayAdPresenter
constructor(
        internal val zoneName: String,
        internal val parentName: String?,
        var displayAdContainer: DisplayAdContainer,
        var targetParameters: HashMap<String, String>? = null,
        private val presenterCallback: PresenterCallback? = null,
        private val adRotatorCallback: PresenterEvents.PresenterEventListener? = null,
        private val masterSlaveController: MasterSlaveController = MasterSlaveControllerImpl(),
        open val displayAdContainerManager: DisplayAdContainerManager = DisplayAdContainerManagerImpl(displayAdContainer),
        val nativeAdFactory: NativeAdFactory? = null) : DisplayAdPresenterCallback, DisplayAdPresenterLifecycle, LockablePresenter {

    // createDisplayAdRotator reads this when it runs, so a replacement must be set before the
    // rotator is built.
    @VisibleForTesting
    open var adRotatorFactory: AdRotatorFactory = DefaultAdRotatorFactory

    @VisibleForTesting
    var adCompanion: AdCompanion = AdCompanion

    // This same lock object is passed to the rotator factory, so the presenter and its rotator
    // share one lock state.
    private val displayLock = DisplayLock()

    private val resetRotatorTask: BackgroundAwareTask = ResetRotatorTask(this)

    // Whatever the initializer returns, including null, is cached for the presenter's lifetime.
    @VisibleForTesting
    internal val displayAdRotator: PresenterEvents? by lazy(DisplayAdRotatorInitializer(this))

    private val delegate: PresenterDelegate = PresenterDelegate(displayAdContainerManager, presenterCallback)

    override val context: Context
        get() = delegate.context


    open val isAdPresented: Boolean
        get() = delegate.isAdPresented

    open val isPresenterStarted: Boolean
        get() = delegate.isPresenterStarted

    abstract fun isResumed(): Boolean

    // On phones the orientation lock is set in landscape and cleared in portrait, and on tablets it
    // is never touched.
    private fun checkConfiguration() {
        // Tablets skip the orientation check entirely.
        if (!adCompanion.isTablet(context)) {
            val config = context.resources.configuration
            // on phones the ad is shown in portrait only
            if (config.orientation == ORIENTATION_PORTRAIT) {
                unlockAdDisplay(DisplayLock.ORIENTATION_LOCK)
            } else {
                lockAdDisplay(DisplayLock.ORIENTATION_LOCK)
            }
        }
    }


    internal fun createDisplayAdRotator(zone: String, parent: String?): PresenterEvents? {

        return if (!adCompanion.isConfigured()) {
            null
        } else {
            // If the zone's settings throw ZoneConfigException, the fallback is a single UNKNOWN
            // kind, so a rotator is still built.
            val config = try {
                ZoneConfig(zone, AdCompanion.configuration.getZoneSettings(zone), parent)
            } catch (e: ZoneConfigException) {
                ZoneConfig(zone, ZoneSettings(arrayOf(ZoneKind.UNKNOWN)), parent)
            }
            val params = AdRotatorParams(config, adCompanion.configuration, this, masterSlaveController, targetParameters, nativeAdFactory)

            // The rotator receives the shared displayLock and a listener wrapping this presenter.
            val adRotator = adRotatorFactory.createRotator(config, adCompanion.configuration, displayLock, PresenterEventListenerImpl(this), params, adRotatorCallback)
            adRotator.setTrackingSettings(AdCompanion.getTrackingSettings())
            adRotator
        }

    }

    // This is open so subclasses can hook the started notification, which goes to the delegate.
    open fun notifyPresenterStarted() {
        delegate.onPresenterStarted()
    }

    open fun notifyPresenterStoped() {
        delegate.onPresenterStopped()
    }

    // A start call made while isResumed is false does nothing, so the rotator waits for a later
    // start or unlock.
    private fun internalStart() {
        if (isResumed()) {
            notifyPresenterStarted()
            displayAdRotator?.start()
        }
    }

    // The rotator is stopped before the delegate hears that the presenter stopped.
    private fun internalStop() {
        displayAdRotator?.stop()
        notifyPresenterStoped()
    }

    override fun onAdViewReadyToDisplay(view: View?) {
        delegate.onAdViewReadyToDisplay(view)
    }

    override fun onAdViewPresentedStateChanged(visible: Boolean) {
        delegate.onAdViewPresentedStateChanged(visible)
    }

    override fun onAdViewReadyToHide(ad: View?, placeholderVisibility: Int) {
        delegate.onAdViewReadyToHide(ad, placeholderVisibility)
    }

    private fun registerBackgroundTask() {
        adCompanion.registerBackgroundTask(resetRotatorTask)
    }

    private fun unregisterBackgroundTask() {
        adCompanion.unregisterBackgroundTask(resetRotatorTask)
    }

    override fun create() {
        registerBackgroundTask()
    }

    override fun destroy() {
        unregisterBackgroundTask()
        displayAdRotator?.destroy()
    }

    @Keep
    @Synchronized
    override fun lockAdDisplay(lockToSet: Int) {
        // A null rotator gives null, and null != false is true, so the lock is applied even
        // without a rotator.
        if (displayAdRotator?.canChangeLock(lockToSet) != false) {
            // lock reports whether the state changed, so a repeated lock with the same value
            // neither starts nor stops anything.
            val changed = displayLock.lock(lockToSet)
            if (changed) {
                // The rotator stops or starts according to the lock state that results.
                if (displayLock.isLocked) {
                    internalStop()
                } else {
                    internalStart()
                }
            }
        }
    }

    @Keep
    @Synchronized
    override fun unlockAdDisplay(lockToDisable: Int) {
        // Lock and unlock are synchronized on the presenter instance.
        if (displayAdRotator?.canChangeLock(lockToDisable) != false) {
            displayLock.unlock(lockToDisable)
            // The changed flag is not checked here, so any unlock that leaves no lock set calls
            // internalStart, even if nothing was locked.
            if (!displayLock.isLocked) {
                internalStart()
            }
        }
    }

    override fun start() {
        // checkConfiguration runs first so the orientation lock matches the current orientation
        // before the start attempt.
        checkConfiguration()
        internalStart()
    }

    override fun stop() {
        internalStop()
    }

    @Keep
    interface PresenterCallback {
        fun adShown()

        fun adHidden()
    }
}
