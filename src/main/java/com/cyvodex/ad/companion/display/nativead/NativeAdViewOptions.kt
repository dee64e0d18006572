/*
 * Holds one imagePriority setting, defaulting to ALL, with a no-argument Java constructor.
 */
package com.cyvodex.ad.companion.display.nativead

import android.support.annotation.Keep

@Keep
data class NativeAdViewOptions @JvmOverloads constructor(
    val imagePriority: ImagePriority = ImagePriority.ALL
)
