package com.cyvodex.ad.companion.display.feed.prefetch

import com.cyvodex.ad.companion.configuration.model.AdZoneConfig

internal object PositionMapper {
    /**
     * @return the ad position that follows content [position], or null when the zone has none there
     */
    fun contentToAdapter(zoneConfig: AdZoneConfig?, position: Int): Int? =
            (position + 1).takeIf { zoneConfig?.positions?.contains(it) == true }
}
