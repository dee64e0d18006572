package com.cyvodex.ad.companion.configuration.model

/**
 * A zone by name with its settings; [parent] is the feed zone of a feed slot's child zone.
 */
class ZoneConfig(val name: String, val settings: ZoneSettings, val parent: String? = null)
