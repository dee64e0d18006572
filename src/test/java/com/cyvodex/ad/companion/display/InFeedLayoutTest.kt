/*
 * Tests the in-feed container's placeholder background, the min, max and aspect clamping of
 * BoundLayout, and how DisplayLock bits add up.
 */
package com.cyvodex.ad.companion.display

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec.*
import android.widget.FrameLayout
import com.cyvodex.ad.companion.R
import com.cyvodex.ad.companion.display.lock.DisplayLock
import com.cyvodex.ad.companion.idle
import com.cyvodex.ad.companion.util.BoundLayout
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class InFeedLayoutTest {
    private val a = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun placeholderShowsWhileNoAdHasHeight() {
        // as a layout inflates it
        val c = LayoutInflater.from(a).createView(InFeedDisplayAdContainer::class.java.name, null,
            Robolectric.buildAttributeSet().build()) as InFeedDisplayAdContainer
        c.placeHolderRes = android.R.color.black
        a.setContentView(c)
        val ad = View(a)
        // A zero-height ad leaves the placeholder color as background; at height 50 it is removed,
        // and removing the ad brings it back.
        c.addView(ad, -1, 0)
        idle()
        assertTrue(c.background is ColorDrawable)
        ad.layoutParams.height = 50
        ad.requestLayout()
        idle()
        assertNull(c.background)
        c.removeView(ad)
        idle()
        assertTrue(c.background is ColorDrawable)
    }

    // The child's 5 and 7 px margins add 12 to its width; measuring under at most 1000 px leaves
    // room for every case.
    private fun bound(w: Int, h: Int, vararg at: Pair<Int, String>): BoundLayout {
        val s = Robolectric.buildAttributeSet()
        at.forEach { s.addAttribute(it.first, it.second) }
        return BoundLayout(a, s.build()).apply {
            layoutParams = FrameLayout.LayoutParams(-2, -2)
            addView(View(a), FrameLayout.LayoutParams(w, h).apply { leftMargin = 5; rightMargin = 7 })
            measure(makeMeasureSpec(1000, AT_MOST), makeMeasureSpec(1000, AT_MOST))
        }
    }

    @Test
    fun boundLayoutClampsWrappedContent() {
        // 488 + 12 = 500 is cut to 300; below, 108 + 12 = 120 is raised to 200.
        assertEquals(300, bound(488, 9, R.attr.maxWidth to "300px").measuredWidth)
        assertEquals(200, bound(108, 9, R.attr.minWidth to "200px").measuredWidth)
        // Content of 300 by 100 comes out 200 by 100 and content of 300 by 300 comes out 300 by
        // 150, each result having the 2:1 ratio that the min and max pairs share.
        val k = bound(288, 100, R.attr.keepAspectRatio to "true", R.attr.minWidth to "100px", R.attr.minHeight to "50px",
            R.attr.maxWidth to "400px", R.attr.maxHeight to "200px")
        assertEquals(listOf(200, 100), listOf(k.measuredWidth, k.measuredHeight))
        val minOnly = bound(288, 100, R.attr.keepAspectRatio to "true", R.attr.minWidth to "100px", R.attr.minHeight to "50px")
        assertEquals(listOf(200, 100), listOf(minOnly.measuredWidth, minOnly.measuredHeight))
        val maxOnly = bound(288, 300, R.attr.keepAspectRatio to "true", R.attr.maxWidth to "400px", R.attr.maxHeight to "200px")
        assertEquals(listOf(300, 150), listOf(maxOnly.measuredWidth, maxOnly.measuredHeight))
        // Without attributes the width is just 120 + 12 = 132.
        assertEquals(132, bound(120, 9).measuredWidth)
    }

    @Test
    fun displayLockBitsCombine() {
        val l = DisplayLock()
        // lock is true only when the first bit is set and unlock only when the last is cleared;
        // unlocking FEED, never set, together with KEYBOARD still counts as clearing the last.
        assertTrue(l.lock(DisplayLock.SCROLL_LOCK))
        assertFalse(l.lock(DisplayLock.KEYBOARD_LOCK or DisplayLock.SCROLL_LOCK))
        assertFalse(l.unlock(DisplayLock.SCROLL_LOCK))
        assertTrue(l.isLocked)
        assertTrue(l.unlock(DisplayLock.KEYBOARD_LOCK or DisplayLock.FEED_LOCK))
        assertFalse(l.isLocked || l.unlock(DisplayLock.FEED_LOCK))
    }
}
