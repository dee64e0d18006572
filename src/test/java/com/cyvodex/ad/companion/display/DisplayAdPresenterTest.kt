/*
 * Tests DisplayAdPresenter on a container holding a placeholder view: banner attachment and
 * targeting, falling through kinds, hiding without fill, refresh under lifecycle and locks,
 * orientation rules, an unconfigured library and the legacy presenter. calls counts adShown and
 * adHidden, and present drives a new presenter's owner to resumed before running the looper.
 */
package com.cyvodex.ad.companion.display

import android.arch.lifecycle.Lifecycle.Event.*
import android.os.Looper
import android.view.View
import com.cyvodex.ad.companion.*
import com.smartadserver.android.library.ui.SASBannerView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.RuntimeEnvironment.setQualifiers
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DisplayAdPresenterTest {
    private val calls = IntArray(2)
    private val cb = object : BaseDisplayAdPresenter.PresenterCallback {
        override fun adShown() { calls[0]++ }
        override fun adHidden() { calls[1]++ }
    }
    /**
     * The placeholder child must be removed when the ad is hidden, which hidden checks through
     * childCount 0.
     */
    private val c = DisplayAdContainer(RuntimeEnvironment.getApplication()).apply { addView(View(context)) }
    /**
     * A var so that a test can give a second presenter a fresh owner.
     */
    private var owner = TestOwner()

    private fun present(zone: String, t: HashMap<String, String>? = null) =
            DisplayAdPresenter(zone, c, owner, t, cb).also { owner.on(ON_CREATE, ON_START, ON_RESUME); idle() }

    private fun banner() = c.getChildAt(0) as? SASBannerView
    private fun loads() = banner()?.loadCount ?: 0
    private fun pass(s: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s))
    private fun hidden() = assertTrue(c.childCount == 0 && c.visibility == View.GONE && calls[1] == 1)

    @Test
    fun showsBannerOnResume() {
        configure("""{"z":{"order":"smart"}}""")
        val p = present("z", hashMapOf("a" to "1", "b" to "2"))
        assertEquals(View.VISIBLE, c.visibility)
        assertEquals(1, c.childCount)
        assertEquals("z", banner()!!.page)
        assertEquals("a=1;b=2", banner()!!.targeting)
        assertEquals(1, calls[0])
        assertTrue(p.isAdPresented)
    }

    @Test
    fun unknownKindFallsThrough() {
        configure("""{"z":{"order":"unknown;smart"}}""")
        present("z")
        // unknown fails, so smart is tried and loads once.
        assertEquals(1, loads())
    }

    @Test
    fun hidesWithoutFill() {
        configure("""{"z":{"order":"unknown"}}""")
        present("z")
        hidden()
        // Resets the counter and the placeholder so that the missing zone is checked from the same
        // state.
        calls[1] = 0
        owner = TestOwner()
        c.addView(View(c.context))
        present("missing")
        hidden()
    }

    @Test
    fun refreshFollowsLifecycleAndLocks() {
        configure("""{"z":{"order":"smart","refreshInterval":5}}""")
        val p = present("z")
        // With a five-second interval, four seconds bring no reload and the fifth brings the
        // second load.
        pass(4)
        assertEquals(1, loads())
        pass(1)
        assertEquals(2, loads())
        owner.on(ON_PAUSE)
        // Paused, 20 seconds bring no reload; resuming loads right away.
        pass(20)
        assertEquals(2, loads())
        owner.on(ON_RESUME); idle()
        assertEquals(3, loads())
        p.lockAdDisplay(1)
        pass(20)
        assertEquals(3, loads())
        // Clearing the only lock loads at once.
        p.unlockAdDisplay(1); idle()
        assertEquals(4, loads())
        p.lockAdDisplay(1); p.lockAdDisplay(4)
        // Lock 4 still holds after 1 is cleared, so nothing loads until 4 goes.
        p.unlockAdDisplay(1); pass(20)
        assertEquals(4, loads())
        p.unlockAdDisplay(4); idle()
        assertEquals(5, loads())
        p.lockAdDisplay(1)
        owner.on(ON_PAUSE, ON_STOP, ON_DESTROY)
        // After destroy, clearing the last lock loads nothing.
        p.unlockAdDisplay(1); pass(20)
        assertEquals(5, loads())
    }

    @Test
    fun phoneShowsInPortraitOnly() {
        configure("""{"z":{"order":"smart"}}""")
        setQualifiers("+land")
        present("z")
        // A phone in landscape shows no banner; back in portrait the resume loads.
        assertNull(banner())
        owner.on(ON_PAUSE)
        setQualifiers("+port")
        owner.on(ON_RESUME); idle()
        assertEquals(1, loads())
    }

    @Test
    fun tabletShowsInLandscape() {
        configure("""{"z":{"order":"smart"}}""")
        setQualifiers("sw600dp-land")
        present("z")
        assertEquals(1, loads())
    }

    @Test
    fun showsNothingUnconfigured() {
        resetAdCompanion()
        present("z")
        assertNull(banner())
        // Without configuration neither callback fires.
        assertEquals(0, calls[0] + calls[1])
    }

    @Suppress("DEPRECATION")
    @Test
    fun legacyPresenterStartsAndStopsByHand() {
        configure("""{"z":{"order":"smart","refreshInterval":5}}""")
        val p = LegacyDisplayAdPresenter("z", c, null, cb)
        p.create(); idle()
        // create alone does not load; start does, and stop halts the refresh.
        assertNull(banner())
        p.start(); idle()
        assertEquals(1, loads())
        p.stop(); pass(20)
        assertEquals(1, loads())
    }
}
