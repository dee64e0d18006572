/*
 * Lets the host app receive URLs that the ad code intercepts.
 */
package com.cyvodex.ad.companion.base

import android.support.annotation.Keep

@Keep
interface InterceptedUrlCallback {
    fun onUrlIntercepted(url: String?): Boolean
}
