/*
 * Robolectric tests of library setup: remote configuration parsed into zone settings, feeds and
 * smart options, tablet detection, URL interception, background and foreground task delivery, and
 * the reset of rotation and session on return to foreground. Tests record events in the shared
 * list and first configure or reset, as library statics outlive a test.
 */
package com.cyvodex.ad.companion.base

import android.app.*
import android.arch.lifecycle.Lifecycle.Event.*
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.appodeal.ads.Appodeal
import com.cyvodex.ad.companion.*
import com.cyvodex.ad.companion.configuration.model.SmartConfig
import com.cyvodex.ad.companion.configuration.model.ZoneKind.*
import com.cyvodex.ad.companion.display.*
import com.cyvodex.ad.companion.util.SessionProvider
import com.smartadserver.android.library.ui.SASBannerView
import java.time.Duration
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import unnamed.*

@RunWith(RobolectricTestRunner::class)
class AdCompanionTest {
    private val events = mutableListOf<String>()
    // Each task appends b or f plus its tag, so both the order and the receiving tasks can be
    // asserted.
    private fun task(tag: String) = object : BackgroundAwareTask {
        override fun onBackground(application: Application?) { events += "b$tag" }
        override fun onForeground(application: Application?) { events += "f$tag" }
    }
    // Polls up to 21 times, 100 ms apart, running the main looper each time; on timeout it returns
    // quietly and the next assertion fails instead.
    private fun waitFor(n: Int) { for (i in 0..20) { Thread.sleep(100); idle(); if (events.size >= n) return } }
    private fun activity() = Robolectric.buildActivity(Activity::class.java).setup()

    @Test fun initializeReadsRemoteConfiguration() {
        (Appodeal::class.java.getDeclaredField("disabled").apply { isAccessible = true }.get(null) as MutableSet<*>).clear()
        val app = configure("""{"home":{"order":"smart;native","refreshInterval":30},"noorder":{"refreshInterval":5}}""",
                """{"stream":{"positions":[2,6]}}""", """{"forceScale":"a=1;b=2","forceNoScale":""}""")
        AdCompanion.initialize(app)
        val c = AdCompanion.configuration
        c.setCallbacks(object : AdConfiguration.Callbacks { override fun onConfigurationLoaded() { events += "loaded" } })
        idle()
        assertEquals(listOf("loaded"), events)
        assertTrue(AdCompanion.isConfigured())
        val home = c.getZoneSettings("home")
        assertEquals(listOf(SMART, NATIVE), home.order.toList())
        assertEquals(30, home.refreshInterval)
        // noorder has no order and x is absent; both throw.
        for (z in listOf("noorder", "x")) assertThrows(ZoneConfigException::class.java) { c.getZoneSettings(z) }
        assertEquals(2, c.findZoneConfig("stream").positionCount)
        assertEquals(SmartConfig(listOf("a" to "1", "b" to "2")), c.smartConfig)
        assertEquals(setOf("mintegral", "tapjoy", "vungle"), Appodeal.disabledNetworks)
    }

    @Test fun parsingRules() {
        // Order entries are trimmed and matched without case, the empty entry is dropped and foo
        // becomes UNKNOWN; the null zone throws and a null smart value gives the default
        // SmartConfig.
        configure("""{"z":{"order":" Smart ; ;NATIVE;foo"},"n":null}""", "", "null")
        val c = AdCompanion.configuration
        assertEquals(listOf(SMART, NATIVE, UNKNOWN), c.getZoneSettings("z").order.toList())
        assertThrows(ZoneConfigException::class.java) { c.getZoneSettings("n") }
        assertEquals(SmartConfig(), c.smartConfig)
        // Empty forceScale entries are dropped, leaving only a=1.
        configure("{}", "", """{"forceScale":";a=1; ;"}""")
        assertEquals(SmartConfig(listOf("a" to "1")), AdCompanion.configuration.smartConfig)
    }

    @Test fun isTablet() {
        val app = RuntimeEnvironment.getApplication()
        assertFalse(AdCompanion.isTablet(app))
        RuntimeEnvironment.setQualifiers("sw600dp")
        assertTrue(AdCompanion.isTablet(app))
    }

    @Test fun urlInterception() {
        resetAdCompanion()
        val app = RuntimeEnvironment.getApplication()
        val cb = object : InterceptedUrlCallback {
            // Returns true only for URLs ending in yes, and records each URL it sees.
            override fun onUrlIntercepted(url: String?) = url!!.endsWith("yes").also { events += url }
        }
        // Initializing twice with the callback still records each URL once.
        repeat(2) { AdCompanion.initialize(app, cb) }
        fun open(u: String) = Robolectric.buildActivity(Activity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(u))).create().get().isFinishing
        assertTrue(open("app://yes"))
        assertFalse(open("app://no"))
        AdCompanion.initialize(app)
        // Initializing without a callback ends interception: this URL neither finishes the
        // activity nor is recorded.
        assertFalse(open("app://yes"))
        assertEquals(listOf("app://yes", "app://no"), events)
    }

    @Test fun backgroundTasks() {
        resetAdCompanion()
        // configure resets the library after this, so task 0 never receives an event.
        AdCompanion.registerBackgroundTask(task("0"))
        val app = configure("{}")
        AdCompanion.initialize(app)
        val t = task("1")
        AdCompanion.registerBackgroundTask(t)
        AdCompanion.registerBackgroundTask(task("2"))
        AdCompanion.startLogging(app)
        val a = activity()
        // A stop followed at once by a restart yields no event.
        a.pause().stop().restart()
        waitFor(1)
        assertEquals(listOf<String>(), events)
        a.pause().stop()
        waitFor(2)
        assertEquals(listOf("b1", "b2"), events)
        // Going to background turns off the logging started above and stops exactly one service.
        assertFalse(AdCompanion.isLoggingEnabled)
        assertNotNull(shadowOf(app).nextStoppedService)
        assertNull(shadowOf(app).nextStoppedService)
        a.restart()
        // f1 came from the restart above; after unregistering, only task 2 hears the next
        // background and foreground.
        AdCompanion.unregisterBackgroundTask(t)
        a.pause().stop()
        waitFor(5)
        a.restart()
        assertEquals(listOf("b1", "b2", "f1", "f2", "b2", "f2"), events)
    }

    @Test fun resetRotatorAndSession() {
        val app = configure("""{"home":{"order":"smart","refreshInterval":1}}""")
        val a = activity()
        val box = DisplayAdContainer(app)
        DisplayAdPresenter("home", box, TestOwner().apply { on(ON_CREATE, ON_START, ON_RESUME) })
        idle()
        val banner = box.getChildAt(0) as SASBannerView
        val session = SessionProvider.getInstance(app).sessionId
        AdCompanion.registerBackgroundTask(task(""))
        a.pause().stop()
        waitFor(1)
        // The one-second refresh would fire in these five seconds if rotation ran on in
        // background; loadCount staying 1 shows it does not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(1, banner.loadCount)
        a.restart()
        // Returning to foreground loads once more at once and starts a new session.
        assertEquals(2, banner.loadCount)
        assertNotEquals(session, SessionProvider.getInstance(app).sessionId)
    }
}
