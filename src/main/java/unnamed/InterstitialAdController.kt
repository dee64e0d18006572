/*
 * Loads a SMART zone's interstitial through a page-keyed SASInterstitialManager and lets show use
 * each successful load at most once. load answers done(false) at once for other kinds; otherwise
 * the manager's listener answers, and only a success stores the manager in loaded. show takes
 * loaded only when the manager reports itself showable, onNoFill and destroy drop it, and a
 * dismissal goes to the callback.
 */
package unnamed

import android.content.Context
import com.cyvodex.ad.companion.configuration.model.ZoneConfig
import com.cyvodex.ad.companion.configuration.model.ZoneKind
import com.cyvodex.ad.companion.display.controller.InterstitialCallback
import com.cyvodex.ad.companion.display.controller.ShowableController
import com.smartadserver.android.library.ui.SASInterstitialManager

/**
 * Loads the interstitial of a SMART zone; [show] shows it once it has loaded.
 */
class InterstitialAdController(
        private val context: Context,
        private val zone: ZoneConfig,
        @Suppress("UNUSED_PARAMETER") configuration: AdConfiguration,
        private val callback: InterstitialCallback?,
        targetParameters: HashMap<String, String>?,
        private val cache: SmartInterstitialManagerCache
) : AdController, ShowableController {

    /**
     * Computed once, and it only takes effect when the cache has no manager for this page yet.
     */
    private val targeting = targetParameters.toTargeting()
    private var loaded: SASInterstitialManager? = null

    override fun load(kind: ZoneKind, done: (Boolean) -> Unit) {
        if (kind != ZoneKind.SMART) {
            done(false)
            return
        }
        // A manager already cached for this page is reused, and this listener replaces any
        // listener set on it before.
        val manager = cache.obtain(context, zone.name, targeting)
        manager.interstitialListener = object : SASInterstitialManager.InterstitialListener {
            override fun onInterstitialAdLoaded(manager: SASInterstitialManager) {
                loaded = manager
                done(true)
            }

            override fun onInterstitialAdFailedToLoad(manager: SASInterstitialManager, e: Exception) {
                done(false)
            }

            override fun onInterstitialAdShown(manager: SASInterstitialManager) {}

            override fun onInterstitialAdDismissed(manager: SASInterstitialManager) {
                callback?.onInterstitialClosed()
            }
        }
        manager.loadAd()
    }

    /**
     * @return true when a loaded interstitial was shown
     */
    override fun show(): Boolean {
        val manager = loaded?.takeIf { it.isShowable() } ?: return false
        // Cleared before showing, so a second show returns false until another load succeeds.
        loaded = null
        manager.show()
        return true
    }

    override fun onNoFill() {
        loaded = null
    }

    override fun destroy() {
        loaded = null
    }
}
