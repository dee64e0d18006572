package com.cyvodex.ad.companion.display

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import android.support.annotation.Keep

import com.cyvodex.ad.companion.display.nativead.NativeAdFactory

/**
 * Presenter of Ad View.
 *
 *
 * *Presenter is lifecycle aware.*
 *
 * @param zoneName              Identifier of Ad zone
 * @param displayAdContainer    View Container
 * @param lifecycleOwner        Lifecycle Owner - used to register lifecycle observer
 * @param targetParameters      Map with targeting parameters
 * @param presenterCallback     Event and callback handler
 * @param nativeAdFactory       Factory used to default native ad view rendering.
 */
@Keep
open class DisplayAdPresenter @JvmOverloads constructor(zoneName: String,
                                                        displayAdContainer: DisplayAdContainer,
                                                        private val lifecycleOwner: LifecycleOwner,
                                                        targetParameters: HashMap<String, String>? = null,
                                                        presenterCallback: BaseDisplayAdPresenter.PresenterCallback? = null,
                                                        nativeAdFactory: NativeAdFactory? = null) : UnitaryDisplayAdPresenter(zoneName, displayAdContainer, targetParameters, presenterCallback, nativeAdFactory), LifecycleObserver {

    /**
     * Registering here means the lifecycle-annotated create/start/stop/destroy below are driven by
     * the owner, not called by hand.
     */
    init {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    /**
     * True from ON_START onward, which is earlier than the ON_RESUME event that triggers start().
     */
    override fun isResumed(): Boolean =
            lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    override fun create() {
        super.create()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun destroy() {
        super.destroy()
    }

    @Keep
    override fun lockAdDisplay(lockToSet: Int) {
        super.lockAdDisplay(lockToSet)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun start() {
        super.start()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    override fun stop() {
        super.stop()
    }

    @Keep
    override fun unlockAdDisplay(lockToDisable: Int) {
        super.unlockAdDisplay(lockToDisable)
    }
}
