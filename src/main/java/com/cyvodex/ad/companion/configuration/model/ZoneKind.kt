package com.cyvodex.ad.companion.configuration.model

/**
 * The kinds of ad a zone can try, in the order its configuration names them.
 */
enum class ZoneKind {
    SMART, NATIVE, UNKNOWN;

    companion object {
        /**
         * Matches a name case-insensitively after trimming; anything else is UNKNOWN.
         */
        fun parse(name: String): ZoneKind =
                values().firstOrNull { it.name.equals(name.trim(), ignoreCase = true) } ?: UNKNOWN
    }
}
