package unnamed

import android.os.Handler
import android.os.Looper
import com.cyvodex.ad.companion.configuration.model.ZoneConfig
import com.cyvodex.ad.companion.configuration.model.ZoneSettings
import com.cyvodex.ad.companion.display.lock.DisplayLock
import com.cyvodex.ad.companion.util.TrackingSettings

object RotatorFactory {
    fun create(zone: ZoneConfig, configuration: AdConfiguration, lock: DisplayLock,
               listener: PresenterEvents.PresenterEventListener, controller: AdController,
               callback: PresenterEvents.PresenterEventListener?): PresenterEvents =
            AdRotator(zone, configuration, lock, listener, controller, callback)
}

/**
 * Tries the kinds of a zone's order, first to last, until one loads; with a refresh interval the
 * whole order is tried again that many seconds later, unless stopped or locked meanwhile.
 */
class AdRotator(
        private val zone: ZoneConfig,
        private val configuration: AdConfiguration,
        private val lock: DisplayLock,
        private val listener: PresenterEvents.PresenterEventListener,
        private val controller: AdController,
        private val callback: PresenterEvents.PresenterEventListener?
) : PresenterEvents {

    private val handler = Handler(Looper.getMainLooper())
    private val refresh = Runnable { if (running && !lock.isLocked) rotate() }
    private var running = false
    private var destroyed = false
    private var trackingSettings: TrackingSettings? = null

    /**
     * Counts rotations, so that a load answered after a stop or a newer rotation is dropped.
     */
    private var rotation = 0

    /**
     * A locked rotator stays stopped: the unlock that clears the last lock starts it.
     */
    override fun start() {
        if (!running && !destroyed && !lock.isLocked) {
            running = true
            rotate()
        }
    }

    override fun stop() {
        running = false
        rotation++
        handler.removeCallbacks(refresh)
    }

    override fun destroy() {
        stop()
        destroyed = true
        controller.destroy()
    }

    override fun canChangeLock(lock: Int): Boolean = !destroyed

    override fun getCurrentController(): AdController? = if (destroyed) null else controller

    override fun setTrackingSettings(settings: TrackingSettings?) {
        trackingSettings = settings
    }

    private fun rotate() {
        // The configuration may have changed since the last rotation.
        val settings = try {
            configuration.getZoneSettings(zone.name)
        } catch (e: ZoneConfigException) {
            zone.settings
        }
        tryKind(settings, 0, ++rotation)
    }

    private fun tryKind(settings: ZoneSettings, index: Int, current: Int) {
        if (index == settings.order.size) {
            controller.onNoFill()
            listener.onAdFailed()
            callback?.onAdFailed()
            scheduleRefresh(settings)
            return
        }
        val kind = settings.order[index]
        controller.load(kind) { loaded ->
            if (current == rotation) {
                if (loaded) {
                    listener.onAdLoaded(kind)
                    callback?.onAdLoaded(kind)
                    scheduleRefresh(settings)
                } else {
                    tryKind(settings, index + 1, current)
                }
            }
        }
    }

    private fun scheduleRefresh(settings: ZoneSettings) {
        settings.refreshInterval?.let { handler.postDelayed(refresh, it * 1000L) }
    }
}
