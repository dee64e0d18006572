package com.cyvodex.ad.companion.util

import android.app.Application
import android.content.Context
import com.cyvodex.ad.companion.base.AdCompanion
import unnamed.BackgroundAwareTask
import java.util.UUID

/**
 * Holds the id of the current app session: a new one on [track] and each time the app returns
 * from the background.
 */
class SessionProvider private constructor() {

    @Volatile
    var sessionId: String = UUID.randomUUID().toString()
        private set

    private fun renew() {
        sessionId = UUID.randomUUID().toString()
    }

    private object RenewSessionTask : BackgroundAwareTask {
        override fun onBackground(application: Application?) {
            // the session ends when the app comes back
        }

        override fun onForeground(application: Application?) {
            instance.renew()
        }
    }

    companion object {
        private val instance = SessionProvider()

        fun track(application: Application) {
            instance.renew()
            AdCompanion.registerBackgroundTask(RenewSessionTask)
        }

        @Suppress("UNUSED_PARAMETER")
        fun getInstance(context: Context): SessionProvider = instance
    }
}
