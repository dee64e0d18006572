package com.cyvodex.ad.companion.display.feed

import android.support.annotation.Keep

/**
 * Lifecycle contract for display ad presenters
 */
@Keep
interface DisplayAdPresenterLifecycle {

    /**
     * Codehooks for presenter creation
     */
    fun create()

    /**
     * Codehooks for presenter start
     */
    fun start()

    /**
     * Codehooks for presenter stop
     */
    fun stop()

    /**
     * Codehooks for presenter destruction
     */
    fun destroy()

}
