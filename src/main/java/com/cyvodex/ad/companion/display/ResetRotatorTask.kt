package com.cyvodex.ad.companion.display

import android.app.Application
import com.cyvodex.ad.companion.display.lock.DisplayLock
import com.cyvodex.ad.companion.display.lock.LockablePresenter
import unnamed.BackgroundAwareTask

/**
 * Stops a presenter while the app is in the background; back in the foreground it starts again
 * from the zone's first kind.
 */
internal class ResetRotatorTask(private val presenter: LockablePresenter) : BackgroundAwareTask {
    override fun onBackground(application: Application?) {
        presenter.lockAdDisplay(DisplayLock.RESTART_STACK_LOCK)
    }

    override fun onForeground(application: Application?) {
        presenter.unlockAdDisplay(DisplayLock.RESTART_STACK_LOCK)
    }
}
