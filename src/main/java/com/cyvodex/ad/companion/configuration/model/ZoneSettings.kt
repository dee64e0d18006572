package com.cyvodex.ad.companion.configuration.model

/**
 * @param order kinds to try, first to last
 * @param refreshInterval seconds until the order is tried again; null: no refresh
 */
class ZoneSettings(val order: Array<ZoneKind>, val refreshInterval: Int? = null)
