package com.cyvodex.ad.companion.display.feed.prefetch

import android.view.View
import android.view.ViewGroup
import com.cyvodex.ad.companion.configuration.model.AdZoneConfig
import com.cyvodex.ad.companion.display.feed.PresenterPool
import java.util.TreeMap

/**
 * The prefetched ads that are ready: adapter position to the slot whose presenter shows it.
 */
class PrefetchCache {

    private var presenters: PresenterPool? = null
    private val cached = TreeMap<Int, Int>()

    @Suppress("UNUSED_PARAMETER")
    fun attach(zoneConfig: AdZoneConfig?, presenters: PresenterPool) {
        this.presenters = presenters
    }

    fun put(position: Int, slot: Int) {
        cached[position] = slot
    }

    fun hasCachedAd(position: Int): Boolean = cached.containsKey(position)

    /**
     * @return the adapter positions of the cached ads, ascending
     */
    fun getCachedPositions(): List<Int> = cached.keys.toList()

    fun size(): Int = cached.size

    fun evict(position: Int) {
        cached.remove(position)
    }

    fun onContentChanged() = cached.clear()

    /**
     * @return the container of the ad cached for [position], or null
     */
    @Suppress("UNUSED_PARAMETER")
    fun obtainCachedView(position: Int, parent: ViewGroup): View? =
            cached[position]?.let { presenters?.getPresenter(it)?.displayAdContainer }
}
