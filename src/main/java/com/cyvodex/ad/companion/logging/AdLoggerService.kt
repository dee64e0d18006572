/*
 * Uploads locally stored log entries to a remote logging API when it is started with its own
 * action. onHandleIntent checks the action, then flushPending pulls batches from LocalLogStore one
 * at a time, and uploadBatch sends each entry as a LogRequest carrying the package name and the
 * current session id. AdCompanion.isLoggingEnabled is read before every batch and every entry, so
 * turning it off stops further sends. createIntent builds the only intent that passes the action
 * check.
 */
package com.cyvodex.ad.companion.logging

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Message
import com.cyvodex.ad.companion.base.AdCompanion
import com.cyvodex.ad.companion.util.BaseIntentService
import com.cyvodex.ad.companion.util.SessionProvider
import retrofit2.Retrofit
import unnamed.LogRequest
import unnamed.LoggerApi

public class AdLoggerService : BaseIntentService("AdCompanionLoggerService") {
	private var retrofit: Retrofit = Retrofit.Builder().baseUrl("https://logs.example/v4.0/adsdk/").build()

	// Uploads stored batches until the store is empty or logging gets disabled.
	private fun flushPending() {
		var pendingLogs: List<LogEntry> = LocalLogStore.nextBatch()
		while (!pendingLogs.isEmpty() && AdCompanion.isLoggingEnabled) {
			this.uploadBatch(pendingLogs)
			pendingLogs = LocalLogStore.nextBatch()
		}
	}

	protected override fun onHandleIntent(intent: Intent?) {
		if (intent?.action == action) {
			this.flushPending()
		}
	}

	private fun uploadBatch(list: List<LogEntry>) {
		// Read once per batch, so every entry in one batch shares the same session id.
		val sessionId: String = this.resolveSessionId()
		for (logEntry in list) {
			if (AdCompanion.isLoggingEnabled) {
				this.sendRequest(LogRequest(packageName, sessionId, logEntry.source, logEntry.message, logEntry.level, logEntry.extra))
			}
		}
	}

	private fun resolveSessionId(): String {
		return SessionProvider.getInstance(this).sessionId
	}

	private fun sendRequest(logRequest: LogRequest) {
		// A failed request is printed and swallowed, so uploadBatch moves on to the next entry.
		try {
			LoggerApi.instance().log(logRequest).execute()
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	protected override fun onStartCommand(intent: Intent?): Int {
		return Service.START_STICKY
	}

	protected override fun handleMessage(message: Message?): Boolean {
		return true
	}

	companion object ServiceLauncher {
		private var action: String = "com.cyvodex.ad.companion.logging.action.START_LOGGER_SERVICE"

		public fun createIntent(context: Context): Intent {
			return Intent(context, AdLoggerService::class.java).setAction(action)
		}
	}
}
