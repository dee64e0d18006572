/*
 * Groups what a display rotator needs into AdRotatorParams. The default factory turns those params
 * into a DisplayAdController and passes it, together with the zone, configuration, lock and both
 * listeners, to RotatorFactory.create. The returned PresenterEvents is what a presenter keeps as
 * its rotator.
 */
package unnamed

import com.cyvodex.ad.companion.configuration.model.ZoneConfig
import com.cyvodex.ad.companion.display.DisplayAdPresenterCallback
import com.cyvodex.ad.companion.display.lock.DisplayLock
import com.cyvodex.ad.companion.display.nativead.NativeAdFactory

/**
 * What a display rotator needs to load and show the ads of [zone].
 */
class AdRotatorParams(
        val zone: ZoneConfig,
        val configuration: AdConfiguration,
        val callback: DisplayAdPresenterCallback,
        val masterSlaveController: MasterSlaveController,
        val targetParameters: HashMap<String, String>?,
        val nativeAdFactory: NativeAdFactory?
)

interface AdRotatorFactory {
    /**
     * The listener is required and the callback may be null; in the default factory, params only
     * feed the controller.
     */
    fun createRotator(zone: ZoneConfig, configuration: AdConfiguration, lock: DisplayLock,
                      listener: PresenterEvents.PresenterEventListener, params: AdRotatorParams,
                      callback: PresenterEvents.PresenterEventListener?): PresenterEvents
}

/**
 * Rotators whose ads a [DisplayAdController] loads into the presenter's container.
 */
object DefaultAdRotatorFactory : AdRotatorFactory {
    /**
     * Each call builds a new DisplayAdController, so rotators never share a controller or its
     * banner view.
     */
    override fun createRotator(zone: ZoneConfig, configuration: AdConfiguration, lock: DisplayLock,
                               listener: PresenterEvents.PresenterEventListener, params: AdRotatorParams,
                               callback: PresenterEvents.PresenterEventListener?): PresenterEvents =
            RotatorFactory.create(zone, configuration, lock, listener, DisplayAdController(params), callback)
}
