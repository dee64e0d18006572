package com.cyvodex.ad.companion.display.feed

import com.cyvodex.ad.companion.display.lock.DisplayLock

/**
 * A row that the RecyclerView detached stops its presenter.
 */
internal class DetachRunnable(private val recyclerPresenter: RecyclerDisplayAdPresenter) : Runnable {
    override fun run() = recyclerPresenter.lockAdDisplay(DisplayLock.SCROLL_LOCK)
}

/**
 * A row attached again starts its presenter.
 */
internal class AttachRunnable(private val recyclerPresenter: RecyclerDisplayAdPresenter) : Runnable {
    override fun run() = recyclerPresenter.unlockAdDisplay(DisplayLock.SCROLL_LOCK)
}
