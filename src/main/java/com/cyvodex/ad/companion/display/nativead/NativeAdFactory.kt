/*
 * Supplies native ad view bundles, loads pictures from URLs into views, and reports clickable view
 * ids and media use.
 */
package com.cyvodex.ad.companion.display.nativead

import android.content.Context
import android.support.annotation.Keep
import android.view.View

@Keep
interface NativeAdFactory {

    fun createNativeAdViewBundle(context: Context): NativeAdViewBundle

    fun loadPicture(view: View, url: String): Unit

    fun getNativeAdClickableViewId(): Array<Int?>?

    fun useMedia(): Boolean
}
