/*
 * Sets a default remote "zones" value so that a "home" zone with order "smart" exists before any
 * fetch finishes. It then initializes the library, makes a DisplayAdContainer the whole content
 * view, and builds a presenter for "home" with the targeting pair section=home. The activity is
 * its own LifecycleOwner: it forwards create, resume, pause and destroy into a LifecycleRegistry,
 * and the presenter is handed this activity.
 */
package com.cyvodex.ad.companion.example

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LifecycleRegistry
import android.os.Bundle
import com.cyvodex.ad.companion.base.AdCompanion
import com.cyvodex.ad.companion.display.DisplayAdContainer
import com.cyvodex.ad.companion.display.DisplayAdPresenter
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * The host's part: configure a zone, initialize the library, lay out a container and present the
 * zone's ads in it.
 */
class ExampleActivity : Activity(), LifecycleOwner {

    /**
     * Returned by getLifecycle, so the presenter built in onCreate can read this activity's
     * lifecycle state.
     */
    private val registry = LifecycleRegistry(this)

    /**
     * Set in onCreate; ExampleRunner reads it after setup to see what the presenter put in it.
     */
    lateinit var container: DisplayAdContainer

    override fun getLifecycle(): Lifecycle = registry

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("zones" to """{"home":{"order":"smart"}}"""))
        AdCompanion.initialize(application)
        container = DisplayAdContainer(this)
        setContentView(container)
        // The presenter is not kept in a field, and ON_CREATE is dispatched only after it has been
        // built.
        DisplayAdPresenter("home", container, this, hashMapOf("section" to "home"))
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    override fun onResume() {
        super.onResume()
        registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    override fun onPause() {
        // ON_PAUSE and ON_DESTROY are dispatched before the super calls, the reverse of the create
        // and resume order.
        registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        super.onPause()
    }

    override fun onDestroy() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        super.onDestroy()
    }
}
