/*
 * Keeps a bitmask of independent lock reasons, where lock sets bits and unlock clears them. Each
 * returns true only when the overall locked state flips; for example, with state 4, lock(32) gives
 * 36 and returns false.
 */
package com.cyvodex.ad.companion.display.lock

import android.support.annotation.Keep

@Keep
class DisplayLock {
    var lockState = 0

    val isLocked: Boolean
        get() = lockState != 0

    @Synchronized
    fun lock(lockToSet: Int): Boolean {
        val old = isLocked
        lockState = lockToSet or lockState
        return isLocked != old
    }

    @Synchronized
    fun unlock(lockToDisable: Int): Boolean {
        val old = isLocked
        lockState = (lockToDisable.inv()) and lockState
        return isLocked != old
    }

    @Keep
    companion object {
        const val KEYBOARD_LOCK = 1
        const val ORIENTATION_LOCK = 2
        const val OVERLAY_LOCK = 4
        const val PREMIUM_LOCK = 8

        const val SCROLL_LOCK = 16

        const val RESUME_LOCK = 32

        const val FEED_LOCK = 64

        const val RESTART_STACK_LOCK = 128
    }
}
