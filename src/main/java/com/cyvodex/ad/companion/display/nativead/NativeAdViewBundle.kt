/*
 * Groups the views of a native ad layout. Title, call-to-action and containers are required, while
 * description, rating and media may be null, and Java callers may omit the default options.
 */
package com.cyvodex.ad.companion.display.nativead

import android.support.annotation.Keep
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView

@Keep
data class NativeAdViewBundle @JvmOverloads constructor(
    val nativeViewContainer: ViewGroup,
    val titleView: TextView,
    val callToActionView: TextView,
    val providerViewContainer: ViewGroup,
    val iconContainer: ViewGroup,
    val descriptionView: TextView?,
    val ratingView: RatingBar?,
    val mediaViewContainer: ViewGroup?,
    val nativeAdViewOptions: NativeAdViewOptions = NativeAdViewOptions()
)
