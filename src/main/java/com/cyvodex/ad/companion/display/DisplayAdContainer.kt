package com.cyvodex.ad.companion.display

import android.content.Context
import android.support.annotation.Keep
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Basic Ad Container.
 * This class does not define any constraints for ad container.
 * If you need more specific behaviour use [InFeedDisplayAdContainer]
 */

@Keep
open class DisplayAdContainer : FrameLayout {
    /**
     * Mirrors the FrameLayout constructors; the two-argument one is what layout inflation calls
     * when the container is declared in XML.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
