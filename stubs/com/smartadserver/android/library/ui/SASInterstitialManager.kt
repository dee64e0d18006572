// Stand-in for the Smart ad network's interstitial manager: the ad service is not rebuilt. Every
// load succeeds on the main looper; having no screen, show() reports shown and then dismissed.
package com.smartadserver.android.library.ui

import android.content.Context
import android.os.Handler
import android.os.Looper

/**
 * Interstitial manager stand-in for one page and targeting.
 */
class SASInterstitialManager(val context: Context, val page: String, val targeting: String) {

    interface InterstitialListener {
        fun onInterstitialAdLoaded(manager: SASInterstitialManager)

        fun onInterstitialAdFailedToLoad(manager: SASInterstitialManager, e: Exception)

        fun onInterstitialAdShown(manager: SASInterstitialManager)

        fun onInterstitialAdDismissed(manager: SASInterstitialManager)
    }

    var interstitialListener: InterstitialListener? = null

    private var loaded = false

    var isDestroyed = false
        private set

    fun loadAd() {
        Handler(Looper.getMainLooper()).post {
            if (isDestroyed) {
                interstitialListener?.onInterstitialAdFailedToLoad(this, IllegalStateException("manager destroyed"))
            } else {
                loaded = true
                interstitialListener?.onInterstitialAdLoaded(this)
            }
        }
    }

    /**
     * True while a loaded ad has not been shown.
     */
    fun isShowable(): Boolean = loaded && !isDestroyed

    fun show() {
        if (isShowable()) {
            loaded = false
            interstitialListener?.onInterstitialAdShown(this)
            interstitialListener?.onInterstitialAdDismissed(this)
        }
    }

    fun onDestroy() {
        isDestroyed = true
        loaded = false
    }
}
