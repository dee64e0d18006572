/*
 * Builds ZoneSettings from a JSON object with a semicolon-separated order string of zone kinds and
 * an optional integer refreshInterval. Null input or a missing order key yields null.
 */
package com.cyvodex.ad.companion.configuration.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import unnamed.splitToArray

internal class ZoneDeserializer : JsonDeserializer<ZoneSettings?> {

    override fun deserialize(json: JsonElement?, type: Type?, context: JsonDeserializationContext?): ZoneSettings? {
        val json = json?.asJsonObject
        return if (json == null) {
            null
        } else {
            val order = json["order"]
            // Without an order key the let block is skipped, so the result is null.
            order?.let {
                val names = parseOrderNames(order)
                // Each name maps through ZoneKind.parse at the same index, so "a;b" gives a
                // two-element array.
                val order = Array(names.size) { ZoneKind.parse(names[it]) }
                // A missing refreshInterval is passed on as null.
                val refreshInterval = json["refreshInterval"]?.asInt
                ZoneSettings(order, refreshInterval)
            }
        }
    }

    private fun parseOrderNames(element: JsonElement?): Array<String> {
        return element
                ?.asString
                ?.splitToArray(';')
                ?: arrayOf<String>()
    }

}
