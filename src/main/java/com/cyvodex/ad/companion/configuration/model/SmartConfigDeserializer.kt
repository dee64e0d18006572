/*
 * Turns a JSON object into a SmartConfig by splitting its forceScale and forceNoScale strings into
 * pairs on ';' and '='. A null input gives a default SmartConfig.
 */
package com.cyvodex.ad.companion.configuration.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import unnamed.splitPairs

class SmartConfigDeserializer : JsonDeserializer<SmartConfig> {
    override fun deserialize(json: JsonElement?, type: Type?, context: JsonDeserializationContext?): SmartConfig {
        // Gson throws IllegalStateException here if the element is not a JSON object.
        val json = json?.asJsonObject
        return if (json == null) {
            SmartConfig()
        } else {
            SmartConfig(parsePairs(json["forceScale"]), parsePairs(json["forceNoScale"]))
        }
    }

    /**
     * A missing key gives an empty list instead of failing.
     */
    private fun parsePairs(element: JsonElement?) = element
            ?.asString
            ?.splitPairs(';', '=')
            ?: emptyList()
}
