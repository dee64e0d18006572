/*
 * Lists three image priority choices: all, media or icon.
 */
package com.cyvodex.ad.companion.display.nativead

import android.support.annotation.Keep

@Keep
enum class ImagePriority {
    ALL, MEDIA, ICON
}
