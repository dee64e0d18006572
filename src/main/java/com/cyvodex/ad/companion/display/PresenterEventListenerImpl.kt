/*
 * Holds two rotator listeners, one for display presenters and one for interstitial presenters,
 * which differ only in how they get the zone name. Both listeners use two private helpers that
 * write an info entry to AdLogger with the zone as source, reading "ad loaded:" plus the kind or
 * "no fill".
 */
package com.cyvodex.ad.companion.display

import com.cyvodex.ad.companion.configuration.model.ZoneKind
import com.cyvodex.ad.companion.logging.AdLogger
import unnamed.PresenterEvents

/**
 * Logs what the rotator of a display presenter's zone loaded.
 */
internal class PresenterEventListenerImpl(private val presenter: BaseDisplayAdPresenter) : PresenterEvents.PresenterEventListener {
    override fun onAdLoaded(kind: ZoneKind) = logLoaded(presenter.zoneName, kind)

    override fun onAdFailed() = logFailed(presenter.zoneName)
}

/**
 * Logs what the rotator of an interstitial presenter's zone loaded.
 */
internal class RotatorCallback(private val interstitialPresenter: InterstitialDisplayAdPresenter) : PresenterEvents.PresenterEventListener {
    override fun onAdLoaded(kind: ZoneKind) = logLoaded(interstitialPresenter.zone.name, kind)

    override fun onAdFailed() = logFailed(interstitialPresenter.zone.name)
}

/**
 * The kind prints by its enum name, for example "ad loaded: SMART".
 */
private fun logLoaded(zone: String, kind: ZoneKind) = AdLogger.instance.log(zone, "ad loaded: $kind", AdLogger.INFO)

private fun logFailed(zone: String) = AdLogger.instance.log(zone, "no fill", AdLogger.INFO)
