// Stand-in for the Smart ad network's native ad: the ad service is not rebuilt; the host puts
// these into SASNativeAdManager.inventory.
package com.smartadserver.android.library.model

import android.view.View

/**
 * A native ad's assets; remembers the views it was registered with.
 */
class SASNativeAdElement(
        val title: String?,
        val subtitle: String?,
        val callToAction: String?,
        val rating: Float,
        val iconUrl: String?,
        val coverUrl: String?
) {
    var registeredView: View? = null
        private set
    var clickableViews: Array<View> = emptyArray()
        private set

    fun registerView(view: View, clickableViews: Array<View>) {
        registeredView = view
        this.clickableViews = clickableViews
    }
}
