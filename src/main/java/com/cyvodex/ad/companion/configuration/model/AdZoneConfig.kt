package com.cyvodex.ad.companion.configuration.model

/**
 * A feed zone: [positions] are the adapter positions of its ads, ascending.
 */
class AdZoneConfig(val positions: List<Int>) {
    val positionCount: Int
        get() = positions.size
}
