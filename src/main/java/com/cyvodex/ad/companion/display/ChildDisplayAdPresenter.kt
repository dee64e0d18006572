/*
 * Binds the base presenter to an architecture-components Lifecycle. The annotated overrides let
 * the ON_CREATE, ON_START, ON_STOP and ON_DESTROY events call create, start, stop and destroy, but
 * only once the presenter has been added as an observer of the owner's lifecycle. Unlike the base
 * class, it requires a parent name and a controller, and it uses ChildDisplayAdContainerManager
 * for the container.
 */
package com.cyvodex.ad.companion.display

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import com.cyvodex.ad.companion.display.nativead.NativeAdFactory
import unnamed.MasterSlaveController
import unnamed.PresenterEvents
import java.util.HashMap

open class ChildDisplayAdPresenter
/**
 * JvmOverloads only drops trailing defaulted parameters, so masterSlaveController and
 * nativeAdFactory stay required in every overload.
 */
@JvmOverloads
constructor(
        zoneName: String, parentName: String,
        displayAdContainer: DisplayAdContainer,
        private val lifecycleOwner: LifecycleOwner,
        targetParameters: HashMap<String, String>? = null,
        presenterCallback: BaseDisplayAdPresenter.PresenterCallback? = null,
        adRotatorCallback: PresenterEvents.PresenterEventListener? = null,
        masterSlaveController: MasterSlaveController,
        nativeAdFactory: NativeAdFactory?) : BaseDisplayAdPresenter(
        zoneName = zoneName,
        parentName = parentName,
        displayAdContainer = displayAdContainer,
        targetParameters = targetParameters,
        presenterCallback = presenterCallback,
        adRotatorCallback = adRotatorCallback,
        masterSlaveController = masterSlaveController,
        nativeAdFactory = nativeAdFactory,
        displayAdContainerManager = ChildDisplayAdContainerManager(displayAdContainer)), LifecycleObserver {


    override fun isResumed(): Boolean {
        // When the lifecycle is null, the presenter counts as resumed.
        val state = lifecycleOwner.lifecycle?.currentState ?: return true
        // STARTED or RESUMED both pass, so a started but not yet resumed owner already lets the
        // rotator start.
        return state.isAtLeast(Lifecycle.State.STARTED)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    override fun create() {
        super.create()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun destroy() {
        super.destroy()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    override fun start() {
        super.start()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    override fun stop() {
        super.stop()
    }
}
