/*
 * Runs as a Robolectric test that creates, starts and resumes ExampleActivity through setup(). It
 * then idles the main looper so that work posted during setup runs, and prints what the
 * container's first child is: nothing, a SASBannerView with its page and targeting, or some other
 * view's class name.
 */
package com.cyvodex.ad.companion.example

import android.os.Looper
import com.smartadserver.android.library.ui.SASBannerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Runs the example: starts and resumes ExampleActivity and prints what its container shows.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleRunner {
    @Test
    fun run() {
        val activity = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
        // Work posted to the main looper during setup runs only once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle()
        val shown = activity.container.getChildAt(0)
        println(when (shown) {
            null -> "The container is empty."
            is SASBannerView -> "The container holds the banner stand-in's view (page ${shown.page}, targeting ${shown.targeting})."
            else -> "The container holds ${shown.javaClass.simpleName}."
        })
    }
}
