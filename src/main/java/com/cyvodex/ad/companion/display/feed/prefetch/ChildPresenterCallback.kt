package com.cyvodex.ad.companion.display.feed.prefetch

import com.cyvodex.ad.companion.display.BaseDisplayAdPresenter

/**
 * Caches the ad of [slot] for adapter [position] while it is shown.
 */
internal class ChildPresenterCallback(
        private val presenter: PrefetchDisplayAdPresenter,
        private val position: Int,
        private val slot: Int
) : BaseDisplayAdPresenter.PresenterCallback {

    override fun adShown() = PrefetchDisplayAdPresenter.getPrefetchCache(presenter).put(position, slot)

    override fun adHidden() = PrefetchDisplayAdPresenter.getPrefetchCache(presenter).evict(position)
}
