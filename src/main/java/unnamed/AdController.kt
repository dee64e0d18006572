package unnamed

import com.cyvodex.ad.companion.configuration.model.ZoneKind

/**
 * Loads the ads of one zone for its rotator.
 */
interface AdController {

    /**
     * Loads an ad of [kind] and tells [done] whether it loaded.
     */
    fun load(kind: ZoneKind, done: (Boolean) -> Unit)

    /**
     * No kind of the zone's order filled.
     */
    fun onNoFill()

    fun destroy()
}

/**
 * Target parameters as the ad network takes them: "k=v;k=v".
 */
internal fun HashMap<String, String>?.toTargeting(): String =
        this?.entries?.joinToString(";") { "${it.key}=${it.value}" } ?: ""
