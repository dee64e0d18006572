package com.cyvodex.ad.companion.display.feed

import com.cyvodex.ad.companion.configuration.model.AdZoneConfig
import com.cyvodex.ad.companion.display.ChildDisplayAdPresenter

/**
 * The child presenters of a feed zone by slot: slot n serves the n-th ad position of the zone.
 */
class PresenterPool(private val zoneConfig: AdZoneConfig?) {

    val presenterMap: MutableMap<Int, ChildDisplayAdPresenter> = LinkedHashMap()

    /**
     * @return the 1-based index of [position] among the zone's ad positions; 0 when it is none
     */
    fun getSlot(position: Int): Int = (zoneConfig?.positions?.indexOf(position) ?: -1) + 1

    fun getPresenter(slot: Int): ChildDisplayAdPresenter? = presenterMap[slot]

    fun putPresenter(slot: Int, presenter: ChildDisplayAdPresenter) {
        presenterMap[slot] = presenter
    }

    fun findByPosition(position: Int): ChildDisplayAdPresenter? = presenterMap[getSlot(position)]

    fun lockAll(lock: Int) = presenterMap.values.forEach { it.lockAdDisplay(lock) }

    fun unlockAll(lock: Int) = presenterMap.values.forEach { it.unlockAdDisplay(lock) }

    /**
     * Destroys and forgets every presenter.
     */
    fun destroy() {
        presenterMap.values.forEach { it.destroy() }
        presenterMap.clear()
    }
}
