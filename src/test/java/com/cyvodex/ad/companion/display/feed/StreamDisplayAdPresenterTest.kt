/*
 * Robolectric tests of StreamDisplayAdPresenter, which puts configured ads into feed rows at
 * positions 2 and 6 of zone "stream". stream() sets the configuration, puts a RecyclerView in an
 * activity, resumes a TestOwner and records every adShown position in shown. It must run before
 * box(), which builds containers on rv's context. The tests drain the main looper with idle() and
 * move the clock 31 s with later(). The loadCount of the banner found by ad() then tells whether a
 * refresh happened.
 */
package com.cyvodex.ad.companion.display.feed

import android.app.Activity
import android.arch.lifecycle.Lifecycle.Event.*
import android.os.Looper.getMainLooper
import android.support.v7.widget.*
import android.view.*
import android.widget.FrameLayout
import com.cyvodex.ad.companion.*
import com.cyvodex.ad.companion.display.*
import com.smartadserver.android.library.ui.SASBannerView
import java.time.Duration
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StreamDisplayAdPresenterTest {
    /**
     * Positions reported through adShown, in call order, so tests can compare it with lists such
     * as [2, 6].
     */
    val shown = mutableListOf<Int>()
    lateinit var rv: RecyclerView
    lateinit var owner: TestOwner

    /**
     * With tab true the presenter is expected to show nothing until setSelected(true). Only zone
     * "stream" has positions in the configuration.
     */
    private fun stream(tab: Boolean, zone: String = "stream"): StreamDisplayAdPresenter {
        configure("""{"stream_1":{"order":"smart","refreshInterval":30},"stream_2":{"order":"smart"}}""", """{"stream":{"positions":[2,6]}}""")
        val a = Robolectric.buildActivity(Activity::class.java).setup().get()
        rv = RecyclerView(a)
        a.setContentView(rv)
        owner = TestOwner().apply { on(ON_CREATE, ON_START, ON_RESUME) }
        return StreamDisplayAdPresenter(zone, owner, rv, tab, null, object : StreamDisplayAdPresenter.StreamDisplayPresenterCallback {
            override fun adShown(position: Int) { shown += position }
            override fun adHidden(position: Int) {}
        })
    }

    private fun box() = DisplayAdContainer(rv.context)
    /**
     * Follows first children down until it reaches a SASBannerView. An empty group or a plain leaf
     * view makes it throw, so a bare call such as c.ad() asserts that an ad is present.
     */
    private fun View.ad(): SASBannerView = this as? SASBannerView ?: (this as ViewGroup).getChildAt(0).ad()
    /**
     * 31 s is one second past the refreshInterval of 30 that stream_1 sets, so a refresh that is
     * due will have run.
     */
    private fun later() = shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(31))

    @Test
    fun bindsSlotAdsIntoRows() {
        val p = stream(false)
        val c = box()
        val c2 = box()
        val c3 = box().apply { addView(View(context)) }
        assertTrue(p.bindAdContainer(2, c))
        idle()
        val inner = c.getChildAt(0) as InFeedDisplayAdContainer
        assertEquals(R.id.adcompanion_inner_container, inner.id)
        c.ad()
        assertEquals(listOf(2), shown)
        // Position 3 is not in [2, 6]: binding it is expected to return false, clear the row's old
        // child and hide the row.
        assertFalse(p.bindAdContainer(3, c3))
        assertEquals(0, c3.childCount)
        assertEquals(View.GONE, c3.visibility)
        // Rebinding position 2 into another row moves the same inner container and leaves c empty,
        // so each position owns one ad view.
        assertTrue(p.bindAdContainer(2, c2))
        assertSame(inner, c2.getChildAt(0))
        assertEquals(0, c.childCount)
        // Zone "other" has no positions in the configuration, so neither 2 nor 6 binds.
        val q = StreamDisplayAdPresenter("other", owner, rv, false)
        assertFalse(q.bindAdContainer(2, c) || q.bindAdContainer(6, c))
    }

    @Test
    fun tabSelectionStartsAndStopsChildren() {
        val p = stream(true)
        val c = box()
        p.bindAdContainer(2, c)
        idle()
        assertEquals(0, shown.size)
        p.setSelected(true)
        idle()
        val b = c.ad()
        // While it is deselected the 31 s pass brings no refresh. Reselecting refreshes at once,
        // without idle().
        p.setSelected(false)
        later()
        assertEquals(1, b.loadCount)
        p.setSelected(true)
        assertEquals(2, b.loadCount)
        // q is not a tab presenter, so setSelected(false) is expected not to hold back the refresh
        // of the banner in c.
        val q = stream(false)
        q.bindAdContainer(2, c)
        q.setSelected(false)
        idle()
        later()
        assertEquals(2, c.ad().loadCount)
    }

    @Test
    fun scrollLockAndDestroyFollowTheFeed() {
        val p = stream(false)
        // While locked with 64, binding fails and nothing is added or shown. Unlocking uses the
        // same value.
        p.lockAdDisplay(64)
        val c = box()
        assertFalse(p.bindAdContainer(2, c))
        idle()
        assertEquals(0, c.childCount + shown.size)
        p.unlockAdDisplay(64)
        rv.layoutManager = LinearLayoutManager(rv.context)
        rv.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 50
            override fun onCreateViewHolder(g: ViewGroup, t: Int) = object : RecyclerView.ViewHolder(
                FrameLayout(g.context).apply { layoutParams = RecyclerView.LayoutParams(-1, 40); addView(box()) }) {}
            override fun onBindViewHolder(h: RecyclerView.ViewHolder, i: Int) {
                p.bindAdContainer(i, (h.itemView as ViewGroup).getChildAt(0) as DisplayAdContainer)
            }
        }
        // The first layout binds the visible rows of 40 px each, and only rows 2 and 6 report an
        // ad.
        idle()
        assertEquals(listOf(2, 6), shown)
        val b = rv.getChildAt(2).ad()
        val b2 = rv.getChildAt(6).ad()
        // Rows that are off screen are not refreshed during the 31 s. On return, row 2 refreshes
        // after a single idle().
        rv.scrollToPosition(40)
        later()
        assertEquals(1, b.loadCount)
        rv.scrollToPosition(0)
        idle()
        assertEquals(2, b.loadCount)
        // Moving the owner to destroyed is expected to destroy every banner the presenter made.
        owner.on(ON_PAUSE, ON_STOP, ON_DESTROY)
        assertTrue(b.isDestroyed && b2.isDestroyed)
    }
}
