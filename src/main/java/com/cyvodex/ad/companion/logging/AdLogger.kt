/*
 * A single shared instance remembers the application once start is called. While
 * AdCompanion.isLoggingEnabled is true, each entry goes to LocalLogStore and AdLoggerService is
 * asked to start again.
 */
package com.cyvodex.ad.companion.logging

import android.app.Application
import com.cyvodex.ad.companion.base.AdCompanion

/**
 * Stores log entries while logging is enabled and has AdLoggerService upload them.
 */
class AdLogger private constructor() {

    /**
     * Volatile so that log calls on other threads see the application set by start.
     */
    @Volatile
    private var application: Application? = null

    fun start(application: Application) {
        this.application = application
        application.startService(AdLoggerService.createIntent(application))
    }

    fun stop(application: Application) {
        application.stopService(AdLoggerService.createIntent(application))
    }

    /**
     * Before start, the application is null, so entries are still stored but no service is
     * started.
     */
    fun log(source: String, message: String, level: String, extra: String? = null) {
        if (AdCompanion.isLoggingEnabled) {
            LocalLogStore.add(LogEntry(source, message, level, extra))
            application?.let { it.startService(AdLoggerService.createIntent(it)) }
        }
    }

    companion object {
        const val INFO = "info"

        val instance = AdLogger()
    }
}
