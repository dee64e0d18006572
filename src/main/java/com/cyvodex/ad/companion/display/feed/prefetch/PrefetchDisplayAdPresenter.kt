/*
 * Extends the multi-slot display ad presenter so a pager can show ads from a prefetch cache
 * alongside its content. The cache is attached to the zone config and presenter set at
 * construction. Queries for availability, positions, count and views are passed to the cache, but
 * they report nothing (false, empty, 0 or null) while the presenter is locked. prefetchAt maps a
 * content position to an adapter position and, when it falls inside content plus cached items,
 * sets up an advert in a new full-size placeholder. Child presenters get a per-slot zone key and
 * the request parameters, and they follow the lifecycle owner.
 */
package com.cyvodex.ad.companion.display.feed.prefetch

import android.arch.lifecycle.LifecycleOwner
import android.content.Context
import android.support.annotation.DrawableRes
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cyvodex.ad.companion.display.ChildDisplayAdPresenter
import com.cyvodex.ad.companion.display.DisplayAdContainer
import com.cyvodex.ad.companion.display.feed.MultipleDisplayAdPresenter
import com.cyvodex.ad.companion.display.lock.DisplayLock
import com.cyvodex.ad.companion.display.nativead.NativeAdFactory
import unnamed.MasterSlaveController

class PrefetchDisplayAdPresenter(
    zoneName: String,
    private val lifecycleOwner: LifecycleOwner,
    private val prefetchCache: PrefetchCache,
    private val container: ViewGroup? = null,
    @DrawableRes private val placeholderResId: Int? = null,
    private val requestParams: HashMap<String, String>? = null,
    private val nativeAdFactory: NativeAdFactory?
) : MultipleDisplayAdPresenter(zoneName, lifecycleOwner, nativeAdFactory) {

    init {
        // Kotlin runs this after the superclass constructor, so the inherited zoneConfig and
        // presenters are read only once that constructor has finished.
        prefetchCache.attach(zoneConfig, presenters)
    }

    fun hasCachedAd(position: Int): Boolean {
        // A lock hides a cached ad even when the cache holds one.
        return !isLocked && prefetchCache.hasCachedAd(position)
    }

    fun pulseResumeLock(position: Int) {
        // Sets and then clears RESUME_LOCK on the child presenter at this position, and does
        // nothing when there is none.
        val presenter = presenters.findByPosition(position)
        presenter?.lockAdDisplay(DisplayLock.RESUME_LOCK)
        presenter?.unlockAdDisplay(DisplayLock.RESUME_LOCK)
    }

    fun notifyContentChanged() {
        prefetchCache.onContentChanged()
    }

    /**
     * Empty while locked, so the helper's position mapping then treats every adapter position as
     * content.
     */
    val cachedPositions: List<Int>
        get() = if (isLocked) emptyList() else prefetchCache.getCachedPositions()

    val cachedCount: Int
        get() = if (isLocked) 0 else prefetchCache.size()

    fun prefetchAt(context: Context, position: Int, contentCount: Int) {
        // A null mapping means the position has no advert, and nothing is prefetched.
        val advertPosition = PositionMapper.contentToAdapter(zoneConfig, position)

        // Example: with contentCount 10 and cachedCount 2, advert position 11 passes and 12 does
        // not.
        if (advertPosition != null && advertPosition < contentCount + cachedCount) {
            insertPlaceholder(context, advertPosition)
        }
    }

    private fun insertPlaceholder(context: Context, advertPosition: Int) {
        val slot = presenters.getSlot(advertPosition)

        // Each slot is set up at most once. With no zoneConfig, only slot 0 or below passes.
        if (slot <= zoneConfig?.positionCount ?: 0
                && presenters.getPresenter(slot) == null) {

            // The advert container is added to the optional container only when setupAdvert
            // returns true, and it is never added when container is null.
            val adContainer = FrameLayout(context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }

            if (setupAdvert(advertPosition, adContainer, placeholderResId)) {
                container?.addView(adContainer)
            }
        }
    }

    fun obtainCachedView(position: Int, parent: ViewGroup): View? {
        return if (isLocked) null else prefetchCache.obtainCachedView(position, parent)
    }

    fun evictCachedAd(position: Int) {
        prefetchCache.evict(position)
    }

    override fun createChildPresenter(
        zoneName: String,
        position: Int,
        slot: Int,
        displayAdContainer: DisplayAdContainer,
        masterSlaveController: MasterSlaveController,
        nativeAdFactory: NativeAdFactory?
    ): ChildDisplayAdPresenter {
        // The child's zone name is derived from the parent zone and the slot, while parentName
        // keeps the plain zone name.
        val presenter = ChildDisplayAdPresenter(
            zoneName = zoneKey(zoneName, slot),
            parentName = zoneName,
            displayAdContainer = displayAdContainer,
            targetParameters = requestParams,
            presenterCallback = ChildPresenterCallback(this, position, slot),
            masterSlaveController = masterSlaveController,
            nativeAdFactory = nativeAdFactory,
            lifecycleOwner = lifecycleOwner
        )
        // Registering the child on the same lifecycle makes it receive the owner's lifecycle
        // events.
        lifecycleOwner.lifecycle.addObserver(presenter)
        return presenter
    }

    companion object {
        /**
         * Lets Java callers read the private cache through a static call on the class.
         */
        @JvmStatic
        fun getPrefetchCache(presenter: PrefetchDisplayAdPresenter): PrefetchCache {
            return presenter.prefetchCache
        }
    }
}
