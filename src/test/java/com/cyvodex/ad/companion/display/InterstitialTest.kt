/*
 * Tests InterstitialDisplayAdPresenter: one show per load with a close reported, start and stop
 * without an owner, landscape holding the load back, and destroy. app configures three zones for
 * each test, u being a zone that never fills.
 */
package com.cyvodex.ad.companion.display

import android.arch.lifecycle.Lifecycle.Event.*
import android.os.Looper
import com.cyvodex.ad.companion.*
import com.cyvodex.ad.companion.display.controller.InterstitialCallback
import com.smartadserver.android.library.ui.SASInterstitialManager
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.setQualifiers
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class InterstitialTest {
    private var closed = 0
    private val app = configure("""{"inter":{"order":"smart"},"r":{"order":"smart","refreshInterval":1},"u":{"order":"unknown"}}""")
    private fun presenter(zone: String, owner: TestOwner? = null) = InterstitialDisplayAdPresenter(app, zone, owner,
            object : InterstitialCallback { override fun onInterstitialClosed() { closed++ } })

    @Test
    fun showsOnceAndReportsClosing() {
        val o = TestOwner()
        val p = presenter("inter", o)
        o.on(ON_CREATE, ON_START, ON_RESUME); idle()
        assertTrue(p.show())
        // The close is counted by the time show returns; the second show finds nothing loaded and
        // reports no close.
        assertEquals(1, closed)
        assertFalse(p.show())
        assertEquals(1, closed)
    }

    @Test
    fun startAndStopDriveItWithoutOwner() {
        val p = presenter("r")
        p.start(); idle()
        assertTrue(p.show())
        // Zone r refreshes every second, yet after stop three seconds pass without a new load.
        p.stop(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertFalse(p.show())
        p.start(); idle()
        assertTrue(p.show())
        val u = presenter("u")
        u.start(); idle()
        assertFalse(u.show())
    }

    @Test
    fun landscapeHoldsLoadAndDestroyEndsIt() {
        setQualifiers("+land")
        val o = TestOwner()
        val p = presenter("inter", o)
        o.on(ON_CREATE, ON_START, ON_RESUME); idle()
        // Landscape keeps the interstitial from loading.
        assertFalse(p.show())
        setQualifiers("+port")
        o.on(ON_PAUSE, ON_RESUME); idle()
        // Reads the private cache's map to reach the single manager it holds.
        val cache = p.javaClass.getDeclaredField("smartInterstitialManagerCache").apply { isAccessible = true }.get(p)
        val m = (cache.javaClass.getDeclaredField("managers").apply { isAccessible = true }.get(cache) as Map<*, *>)
                .values.single() as SASInterstitialManager
        o.on(ON_DESTROY)
        // Unlocking after ON_DESTROY loads nothing, and the cached manager has been destroyed.
        p.unlockAdDisplay(2); idle()
        assertFalse(p.show())
        assertTrue(m.isDestroyed)
    }
}
