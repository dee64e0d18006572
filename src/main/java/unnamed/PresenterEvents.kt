package unnamed

import com.cyvodex.ad.companion.configuration.model.ZoneKind
import com.cyvodex.ad.companion.util.TrackingSettings

/**
 * The rotator of a zone as its presenter sees it.
 */
interface PresenterEvents {

    fun start()

    fun stop()

    fun destroy()

    /**
     * False once the rotator is destroyed: lock changes then start nothing.
     */
    fun canChangeLock(lock: Int): Boolean

    /**
     * The controller that loads the ads; null once destroyed.
     */
    fun getCurrentController(): AdController?

    fun setTrackingSettings(settings: TrackingSettings?)

    interface PresenterEventListener {
        fun onAdLoaded(kind: ZoneKind)

        fun onAdFailed()
    }
}
