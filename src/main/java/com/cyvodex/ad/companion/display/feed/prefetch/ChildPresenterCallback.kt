package com.cyvodex.ad.companion.display.feed.prefetch

import com.cyvodex.ad.companion.display.BaseDisplayAdPresenter

/**
 * Caches the ad of slot [provider] for adapter [position] while it is shown.
 */
internal class ChildPresenterCallback(
        private val presenter: PrefetchDisplayAdPresenter,
        private val position: Int,
        private val provider: Int
) : BaseDisplayAdPresenter.PresenterCallback {

    override fun adShown() = PrefetchDisplayAdPresenter.getPrefetchCache(presenter).put(position, provider)

    override fun adHidden() = PrefetchDisplayAdPresenter.getPrefetchCache(presenter).evict(position)
}
