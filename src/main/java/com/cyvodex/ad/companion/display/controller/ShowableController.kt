package com.cyvodex.ad.companion.display.controller

/**
 * A controller whose loaded ad is shown on request, such as an interstitial.
 */
interface ShowableController {
    /**
     * @return true when an ad was shown
     */
    fun show(): Boolean
}
