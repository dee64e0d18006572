package com.cyvodex.ad.companion.display.controller

import android.support.annotation.Keep

/**
 * Kept so code shrinking cannot strip or rename this callback contract.
 */
@Keep
/**
 * Callback for listen of interstitial actions.
 */
interface InterstitialCallback {
    /**
     * Called when ad has been closed
     */
    fun onInterstitialClosed()
}
