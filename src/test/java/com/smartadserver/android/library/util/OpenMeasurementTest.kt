/*
 * Tests SASOpenMeasurementManagerImpl: session start, reuse and stop, a failed native session, the
 * timing of the script download and tag injection. field() reads private fields of a session by
 * reflection, so these tests break if those fields are renamed. Events are asserted only after
 * idle(), as they are expected to run on the main looper.
 */
package com.smartadserver.android.library.util

import android.view.View
import android.webkit.WebView
import com.cyvodex.ad.companion.idle
import com.iab.omid.library.smartadserver.adsession.AdSession
import okhttp3.mockwebserver.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class OpenMeasurementTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val om = SASOpenMeasurementManagerImpl()
    private fun field(s: Any, name: String) = s.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(s)
    /**
     * One verification entry in the map shape the manager reads: vendor, javascriptResourceUrl and
     * verificationParameters.
     */
    private fun ver(url: String) = hashMapOf("vendor" to "v", "javascriptResourceUrl" to url, "verificationParameters" to "p")

    @Test
    fun sessionLifecycle() {
        val web = WebView(ctx)
        // Before initialize, startSession is expected to return null.
        assertNull(om.startSession(web, null))
        om.initialize(ctx); idle()
        // "bad url" is not a valid URL, so only one of the two verification resources is kept.
        val s = om.startSession(web, listOf(ver("https://a.b/v.js"), ver("bad url")))
        val ad = field(s, "currentAdSession") as AdSession
        assertTrue(ad.isStarted)
        assertSame(web, ad.adView)
        assertEquals(1, (field(s, "adVerificationScriptResources") as List<*>).size)
        assertSame(s, om.getSession(web))
        // Starting again on the same view returns the existing session and ignores the new list.
        assertSame(s, om.startSession(web, null))
        val v = View(ctx)
        s.onImpression(); s.addFriendlyObstruction(v); idle()
        assertEquals(1, ad.impressionCount)
        assertEquals(listOf(v), ad.friendlyObstructions)
        s.stopSession(); idle()
        assertNull(om.getSession(web))
        assertTrue(ad.isFinished)
    }

    @Test
    fun nativeViewWithoutScriptFails() {
        om.initialize(ctx); idle()
        // A plain View needs a native context, and without script content creating it fails. The
        // manager is expected to return null and log an "API error" naming NATIVE under
        // SASRemoteLogger.
        assertNull(om.startSession(View(ctx), listOf(ver("https://a.b/v.js"))))
        assertTrue(ShadowLog.getLogsForTag("SASRemoteLogger").any { it.msg.contains("API error") && it.msg.contains("NATIVE") })
    }

    @Test
    fun nativeSessionDoesNotWaitForScriptDownload() {
        // the script download goes through a proxy that answers after 3 s
        val proxy = MockWebServer().apply { enqueue(MockResponse().setResponseCode(500).setHeadersDelay(3, TimeUnit.SECONDS)); start() }
        // These properties send HTTPS connections through the mock proxy, whose single response is
        // a 500 sent only after 3 s.
        System.setProperty("https.proxyHost", proxy.hostName)
        System.setProperty("https.proxyPort", proxy.port.toString())
        try {
            om.initialize(ctx); idle()
            om.startSession(View(ctx), null)
            // Waits up to 2 s for the first session's script download to reach the proxy.
            proxy.takeRequest(2, TimeUnit.SECONDS)
            val start = System.nanoTime()
            om.startSession(View(ctx), null)
            // The second start must return within 1 s (1_000_000_000 ns), well before the 3 s
            // answer arrives.
            assertTrue(System.nanoTime() - start < 1_000_000_000)
        } finally {
            // Cleared in finally so that no later test routes through the stopped proxy.
            System.clearProperty("https.proxyHost"); System.clearProperty("https.proxyPort")
        }
    }

    @Test
    fun injectsScriptTagOnce() {
        val tag = "<script src=\"${SASOpenMeasurementManagerImpl.OM_LIBRARY_SCRIPT_URL}\"></script>"
        // The tag goes right after <head>. Injecting into HTML that already has the tag changes
        // nothing, and HTML with no <head> is returned as is.
        val once = om.injectJavascriptTag("<html><head></head></html>")
        assertEquals("<html><head>$tag</head></html>", once)
        assertEquals(once, om.injectJavascriptTag(once))
        assertEquals("<p>x</p>", om.injectJavascriptTag("<p>x</p>"))
    }
}
