/*
 * Tests that log lines reach a MockWebServer, which setUp makes the LoggerApi base URL, when
 * AdLoggerService runs. setUp empties LocalLogStore, starts logging and loads a configuration with
 * zone "home" (order "smart") and zone "none" (unknown order "foo"). flush() runs the service with
 * the intent the app last started. sent() collects each request's method and body until 2 s pass
 * with no request.
 */
package com.cyvodex.ad.companion.logging

import android.app.Application
import android.arch.lifecycle.Lifecycle.Event.*
import android.content.Intent
import com.cyvodex.ad.companion.*
import com.cyvodex.ad.companion.base.AdCompanion
import com.cyvodex.ad.companion.display.*
import com.cyvodex.ad.companion.util.SessionProvider
import java.util.concurrent.TimeUnit.SECONDS
import okhttp3.mockwebserver.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import unnamed.LoggerApi

@RunWith(RobolectricTestRunner::class)
class LogUploadTest {
    private val server = MockWebServer()
    private lateinit var app: Application

    @Before fun setUp() {
        LoggerApi.baseUrl = server.url("/").toString()
        // Keeps taking batches until one is empty, which throws away entries left by earlier
        // tests.
        while (LocalLogStore.nextBatch().isNotEmpty()) {}
        AdCompanion.startLogging(RuntimeEnvironment.getApplication())
        app = configure("""{"home":{"order":"smart"},"none":{"order":"foo"}}""")
    }

    @After fun tearDown() {
        AdCompanion.stopLogging(app)
        server.shutdown()
    }

    /**
     * The default argument is read at each call, so it picks up the service intent the logging
     * code most recently started.
     */
    private fun flush(i: Intent? = shadowOf(app).nextStartedService) =
            Robolectric.buildService(AdLoggerService::class.java, i).create().startCommand(0, 1)
    private fun ok(n: Int) = repeat(n) { server.enqueue(MockResponse()) }
    private fun log(m: String) = AdLogger.instance.log("t", m, AdLogger.INFO)
    /**
     * Stops at the first null, that is, when takeRequest waits 2 s in vain. Each entry is the
     * method followed by the body, so startsWith("POST") checks the method.
     */
    private fun sent() = generateSequence { server.takeRequest(2, SECONDS)?.let { it.method + it.body.snapshot().utf8() } }.toList()

    @Test fun uploadsWhatTheLibraryLogs() {
        // Each presenter creation is expected to log once. Zone "none" with order "foo" yields "no
        // fill", and "home" yields "ad loaded: SMART".
        for (z in listOf("home", "none")) DisplayAdPresenter(z, DisplayAdContainer(app), TestOwner().apply { on(ON_CREATE, ON_START, ON_RESUME) })
        idle()
        ok(3)
        flush()
        val ids = listOf(app.packageName, SessionProvider.getInstance(app).sessionId)
        val all = sent()
        assertEquals(3, all.size)
        // zip pairs the requests in order, so the uploads must arrive in the order the messages
        // were logged, each carrying the package name and session id.
        for ((s, m) in all.zip(listOf("configuration loaded", "no fill", "ad loaded: SMART")))
            assertTrue(s, s.startsWith("POST") && (ids + m).all { it in s })
    }

    @Test fun stopLoggingStopsTheFlush() {
        log("m1")
        flush()
        assertNotNull(server.takeRequest(2, SECONDS))
        // After stopLogging, m2 is never sent, even with three responses queued.
        AdCompanion.stopLogging(app)
        log("m2")
        ok(3)
        flush()
        assertEquals(listOf<String>(), sent())
    }

    @Test fun failuresDoNotStopTheRest() {
        log("m1")
        log("m2")
        // Requests carrying m1 are cut off and all others get HTTP 500. m2 must still be sent, and
        // the quotes match m2 only as a whole quoted string.
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(r: RecordedRequest) = if ("m1" in r.body.snapshot().utf8())
                MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST) else MockResponse().setResponseCode(500)
        })
        flush()
        assertTrue("\"m2\"" in sent().joinToString())
    }

    @Test fun otherIntentsFlushNothing() {
        ok(1)
        // An intent with an unknown action or with no action sends nothing. The queued response
        // stays for the scheduled flush, which sends one request.
        flush(Intent(app, AdLoggerService::class.java).setAction("x"))
        flush(Intent(app, AdLoggerService::class.java))
        assertEquals(listOf<String>(), sent())
        flush()
        assertEquals(1, sent().size)
    }
}
