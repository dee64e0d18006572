/*
 * Checks how PrefetchHelper puts one prefetched ad page into a ViewPager of five content items,
 * with the ad at adapter position 2 of zone "pager". A new PrefetchCache gives each run an empty
 * cache. The swap FrameLayout ends up attached to the pager's root view and holds one child.
 * Locking drops the cached ad and the page indices close up. Evicting and then locking and
 * unlocking makes it fetch again.
 */
package com.cyvodex.ad.companion.display.feed.prefetch

import android.app.Activity
import android.arch.lifecycle.Lifecycle.Event.*
import android.support.v4.view.ViewPager
import android.view.*
import android.widget.FrameLayout
import com.cyvodex.ad.companion.*
import com.smartadserver.android.library.ui.SASBannerView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class PrefetchTest {
    @Test
    fun prefetchedAdShowsBetweenPages() {
        configure("""{"pager_1":{"order":"smart"}}""", """{"pager":{"positions":[2]}}""")
        val a = Robolectric.buildActivity(Activity::class.java).setup().get()
        val vp = ViewPager(a)
        a.setContentView(vp)
        val owner = TestOwner().apply { on(ON_CREATE, ON_START, ON_RESUME) }
        val swap = FrameLayout(a)
        // The three trailing arguments are passed as null.
        val p = PrefetchDisplayAdPresenter("pager", owner, PrefetchCache(), swap, null, null, null)
        val h = object : PrefetchHelper<Any>(a, vp, swap, p, object : AdPrefetchPagerAdapter<Any> {
            override fun getContentCount() = 5
            override fun createContentItem(viewPager: ViewPager, contentPosition: Int) = "c$contentPosition"
        }) {
            // Returns the ad's view unchanged, so getItem on the ad page yields the ViewGroup
            // checked below.
            override fun createItemFromView(view: View?) = view
        }
        assertEquals("c1", h.getItem(1))
        assertSame(vp.rootView, swap.parent)
        assertEquals(1, swap.childCount)
        idle()
        // idle() lets the prefetch finish and store the ad for position 2.
        assertTrue(p.hasCachedAd(2))
        // With the ad inserted there are 5 + 1 = 6 pages. Page 2 is the ad (-1), page 3 is content
        // 2, and content 2 maps back to page 3. So page 4 is "c3".
        assertEquals(listOf(6, -1, 2, 3), listOf(h.getItemCount(), h.adapterPositionToContentPositionOrAdvert(2),
            h.adapterPositionToContentPositionOrAdvert(3), h.contentPositionToAdapterPosition(2)))
        assertTrue((h.getItem(2) as ViewGroup).getChildAt(0) is SASBannerView)
        assertEquals("c3", h.getItem(4))
        // Locking with 4 drops the cached ad: 5 pages, and page 2 maps straight to content 2.
        p.lockAdDisplay(4)
        assertEquals(listOf(false, 5, 2, "c2"), listOf(p.hasCachedAd(2), h.getItemCount(),
            h.adapterPositionToContentPositionOrAdvert(2), h.getItem(2)))
        p.unlockAdDisplay(4)
        idle()
        // After eviction, a lock and unlock cycle followed by idle() fetches the ad again.
        p.evictCachedAd(2)
        assertFalse(p.hasCachedAd(2))
        p.lockAdDisplay(4)
        p.unlockAdDisplay(4)
        idle()
        assertTrue(p.hasCachedAd(2))
        // notifyContentChanged is expected to leave 5 pages and still one child in swap.
        p.notifyContentChanged()
        assertEquals(5, h.getItemCount())
        assertEquals(1, swap.childCount)
    }
}
