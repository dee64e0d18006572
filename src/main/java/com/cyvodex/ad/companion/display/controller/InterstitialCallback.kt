package com.cyvodex.ad.companion.display.controller

import android.support.annotation.Keep

/**
 * Callback for listen of interstitial actions.
 */
@Keep
interface InterstitialCallback {
    /**
     * Called when ad has been closed
     */
    fun onInterstitialClosed()
}
