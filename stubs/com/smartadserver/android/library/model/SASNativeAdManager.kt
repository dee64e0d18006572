// Stand-in for the Smart ad network's native ad manager: the ad service is not rebuilt. Ads come
// from an inventory that the host fills per page; a page without an ad fails to load.
package com.smartadserver.android.library.model

import android.content.Context
import android.os.Handler
import android.os.Looper

/**
 * Loads the native ad of one page on the main looper.
 */
class SASNativeAdManager(val context: Context, val page: String, val targeting: String) {

    interface NativeAdListener {
        fun onNativeAdLoaded(ad: SASNativeAdElement)

        fun onNativeAdFailedToLoad(e: Exception)
    }

    var nativeAdListener: NativeAdListener? = null

    fun loadNativeAd() {
        Handler(Looper.getMainLooper()).post {
            val ad = inventory[page]
            if (ad != null) {
                nativeAdListener?.onNativeAdLoaded(ad)
            } else {
                nativeAdListener?.onNativeAdFailedToLoad(NoSuchElementException("no native ad for page $page"))
            }
        }
    }

    companion object {
        /**
         * The ad each page serves.
         */
        val inventory: MutableMap<String, SASNativeAdElement> = java.util.concurrent.ConcurrentHashMap()
    }
}
