/*
 * Writes an info entry with source "AdCompanion" when the configuration reports that it loaded;
 * AdLogger keeps the entry only while logging is enabled.
 */
package com.cyvodex.ad.companion.base

import com.cyvodex.ad.companion.logging.AdLogger
import unnamed.AdConfiguration

/**
 * Logs that the remote configuration loaded.
 */
internal object ConfigurationLoadedListener : AdConfiguration.Callbacks {
    override fun onConfigurationLoaded() {
        AdLogger.instance.log("AdCompanion", "configuration loaded", AdLogger.INFO)
    }
}
