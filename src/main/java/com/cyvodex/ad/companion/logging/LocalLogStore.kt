package com.cyvodex.ad.companion.logging

/**
 * Log entries waiting for upload.
 */
object LocalLogStore {

    private const val BATCH_SIZE = 20

    private val entries = ArrayList<LogEntry>()

    @Synchronized
    fun add(entry: LogEntry) {
        entries.add(entry)
    }

    /**
     * Hands out and removes up to 20 of the oldest entries; empty when none wait.
     */
    @Synchronized
    fun nextBatch(): List<LogEntry> {
        val batch = entries.take(BATCH_SIZE)
        entries.subList(0, batch.size).clear()
        return batch
    }
}
