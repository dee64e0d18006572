/*
 * Shares one SASInterstitialManager per page name among callers; clear calls onDestroy on each
 * manager before emptying the map.
 */
package unnamed

import android.content.Context
import com.smartadserver.android.library.ui.SASInterstitialManager

/**
 * One interstitial manager per page.
 */
class SmartInterstitialManagerCache {

    private val managers = HashMap<String, SASInterstitialManager>()

    /**
     * context and targeting only matter on the first call for a page; later calls return that
     * first manager.
     */
    fun obtain(context: Context, page: String, targeting: String): SASInterstitialManager =
            managers.getOrPut(page) { SASInterstitialManager(context, page, targeting) }

    /**
     * Destroys and forgets every manager.
     */
    fun clear() {
        managers.values.forEach { it.onDestroy() }
        managers.clear()
    }
}
