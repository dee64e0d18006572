package com.cyvodex.ad.companion

import android.app.Application
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LifecycleRegistry
import android.os.Looper
import com.cyvodex.ad.companion.base.AdCompanion
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runs what is due on the main looper. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/**
 * Forgets the library's state from an earlier test (Robolectric keeps statics between tests).
 */
fun resetAdCompanion() {
    for (name in listOf("configuration", "backgroundStateController")) {
        AdCompanion::class.java.getDeclaredField(name).apply { isAccessible = true }.set(AdCompanion, null)
    }
}

/**
 * Puts the given remote-config values into the stand-in and initializes the library as an app does.
 */
fun configure(zones: String, feeds: String = "", smart: String = ""): Application {
    resetAdCompanion()
    FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("zones" to zones, "feeds" to feeds, "smart" to smart))
    val app = RuntimeEnvironment.getApplication()
    AdCompanion.initialize(app)
    idle()
    return app
}

/** A lifecycle owner that a test drives through its states. */
class TestOwner : LifecycleOwner {
    val registry = LifecycleRegistry(this)

    override fun getLifecycle(): Lifecycle = registry

    fun on(vararg events: Lifecycle.Event) = events.forEach { registry.handleLifecycleEvent(it) }
}
