// Stand-in for the Appodeal ad mediation SDK: the ad service is not rebuilt; it only remembers
// which networks were disabled.
package com.appodeal.ads

import android.content.Context

object Appodeal {

    private val disabled = java.util.Collections.synchronizedSet(LinkedHashSet<String>())

    /**
     * The networks disabled so far.
     */
    val disabledNetworks: Set<String>
        get() = synchronized(disabled) { disabled.toSet() }

    @JvmStatic
    fun disableNetwork(context: Context, network: String) {
        disabled.add(network)
    }
}
