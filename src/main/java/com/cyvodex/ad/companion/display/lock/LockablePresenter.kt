/*
 * Contract for presenters that can set and clear display lock flags.
 */
package com.cyvodex.ad.companion.display.lock

import android.support.annotation.Keep

@Keep
interface LockablePresenter {
    fun lockAdDisplay(lockToSet: Int)
    fun unlockAdDisplay(lockToDisable: Int)
}
