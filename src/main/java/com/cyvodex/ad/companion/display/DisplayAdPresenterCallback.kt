package com.cyvodex.ad.companion.display

import android.content.Context
import android.view.View

import com.google.android.gms.common.annotation.KeepName

/**
 * Event handler and callback for Display Ad View Presenter.
 */
@KeepName
interface DisplayAdPresenterCallback {
    /**
     * Ad Load Failed. View not available
     */
    fun onAdViewReadyToHide(view: View?, visibility: Int = View.GONE)

    /**
     * Ad Loaded successfully. Now you can show view.
     */
    fun onAdViewReadyToDisplay(view: View?)

    /**
     * previous notification is true and is visible now (ad was presented to User) or false if not.
     */
    fun onAdViewPresentedStateChanged(presented: Boolean)

    /**
     * Context, that is used in internal calculations. Should return actual context immediately
     */
    val context: Context
}
