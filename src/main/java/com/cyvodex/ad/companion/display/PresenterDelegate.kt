/*
 * Keeps two flags for a presenter: whether it is started and whether an ad is presented. It passes
 * ad views to the container manager to show or hide, and tells the optional callback after each
 * one.
 */
package com.cyvodex.ad.companion.display

import android.content.Context
import android.view.View

/**
 * Keeps a presenter's state and shows or hides its ad through [manager], telling the app's
 * [presenterCallback].
 */
class PresenterDelegate(
        private val manager: DisplayAdContainerManager,
        private val presenterCallback: BaseDisplayAdPresenter.PresenterCallback?
) {
    val context: Context
        get() = manager.context

    var isAdPresented = false
        private set

    var isPresenterStarted = false
        private set

    fun onPresenterStarted() {
        isPresenterStarted = true
    }

    fun onPresenterStopped() {
        isPresenterStarted = false
    }

    /**
     * A null view is ignored, so adShown fires only when a view actually went to the manager.
     */
    fun onAdViewReadyToDisplay(view: View?) {
        if (view != null) {
            manager.show(view)
            presenterCallback?.adShown()
        }
    }

    fun onAdViewPresentedStateChanged(presented: Boolean) {
        isAdPresented = presented
    }

    /**
     * The view argument is unused; the manager hides and adHidden fires even when it is null.
     */
    fun onAdViewReadyToHide(view: View?, visibility: Int) {
        manager.hide(visibility)
        presenterCallback?.adHidden()
    }
}
