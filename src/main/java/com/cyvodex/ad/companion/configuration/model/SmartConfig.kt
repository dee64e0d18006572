/*
 * Parsed from the remote "smart" value; both lists of string pairs default to empty.
 */
package com.cyvodex.ad.companion.configuration.model

data class SmartConfig(
        val forceScale: List<Pair<String, String>> = emptyList(),
        val forceNoScale: List<Pair<String, String>> = emptyList()
)
