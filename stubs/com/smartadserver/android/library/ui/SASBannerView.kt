// Stand-in for the Smart ad network's banner view: the ad service is not rebuilt, every load
// succeeds on the main looper and the view shows no creative.
package com.smartadserver.android.library.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout

/**
 * Banner view stand-in that remembers what it was asked to load.
 */
class SASBannerView(context: Context) : FrameLayout(context) {

    interface BannerListener {
        fun onBannerAdLoaded(banner: SASBannerView)

        fun onBannerAdFailedToLoad(banner: SASBannerView, e: Exception)
    }

    var bannerListener: BannerListener? = null

    var page: String? = null
        private set
    var targeting: String? = null
        private set
    var loadCount = 0
        private set
    var isDestroyed = false
        private set

    fun loadAd(page: String, targeting: String) {
        this.page = page
        this.targeting = targeting
        loadCount++
        Handler(Looper.getMainLooper()).post {
            if (isDestroyed) {
                bannerListener?.onBannerAdFailedToLoad(this, IllegalStateException("banner destroyed"))
            } else {
                bannerListener?.onBannerAdLoaded(this)
            }
        }
    }

    fun onDestroy() {
        isDestroyed = true
    }
}
