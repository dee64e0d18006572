package com.cyvodex.ad.companion.display

import android.support.annotation.Keep

import com.cyvodex.ad.companion.display.nativead.NativeAdFactory

/**
 * Simplified version of [BaseDisplayAdPresenter].
 */
@Keep
abstract class UnitaryDisplayAdPresenter(zoneName: String,
                                          displayAdContainer: DisplayAdContainer,
                                          targetParameters: HashMap<String, String>?,
                                          presenterCallback: BaseDisplayAdPresenter.PresenterCallback?,
                                          nativeAdFactory: NativeAdFactory?
) : BaseDisplayAdPresenter(zoneName, null, displayAdContainer, targetParameters,
        presenterCallback, nativeAdFactory = nativeAdFactory) {

}
