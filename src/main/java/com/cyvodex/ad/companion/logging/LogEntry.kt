/*
 * One stored log line: source, message, level string and optional extra text.
 */
package com.cyvodex.ad.companion.logging

data class LogEntry(val source: String, val message: String, val level: String, val extra: String? = null)
