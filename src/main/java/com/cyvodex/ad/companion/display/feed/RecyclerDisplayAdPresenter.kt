/*
 * Drives one ad slot inside a RecyclerView by following whether the row holding its container is
 * attached to the window. While the lifecycle owner is started, it listens for child attach and
 * detach events. A matching event schedules the attach or detach runnable on the main thread and
 * cancels the opposite runnable if that one is still pending. The other lifecycle hooks pass
 * straight to ChildDisplayAdPresenter, and construction starts under the overlay lock.
 */
package com.cyvodex.ad.companion.display.feed

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import com.cyvodex.ad.companion.display.BaseDisplayAdPresenter
import com.cyvodex.ad.companion.display.ChildDisplayAdPresenter
import com.cyvodex.ad.companion.display.DisplayAdContainer
import com.cyvodex.ad.companion.display.lock.DisplayLock
import com.cyvodex.ad.companion.display.nativead.NativeAdFactory
import java.util.HashMap
import unnamed.MasterSlaveController
import unnamed.PresenterEvents

internal class RecyclerDisplayAdPresenter(
  private val recyclerView: RecyclerView,
  parentZone: String,
  zoneName: String,
  displayAdContainer: DisplayAdContainer,
  targetParameters: HashMap<String, String>?,
  lifecycleOwner: LifecycleOwner,
  presenterCallback: BaseDisplayAdPresenter.PresenterCallback? = null,
  eventsListener: PresenterEvents.PresenterEventListener? = null,
  masterSlaveController: MasterSlaveController,
  nativeAdFactory: NativeAdFactory?
) : ChildDisplayAdPresenter(
  zoneName, parentZone,
  displayAdContainer, lifecycleOwner,
  targetParameters,
  presenterCallback, eventsListener, masterSlaveController, nativeAdFactory), LifecycleObserver,
  RecyclerView.OnChildAttachStateChangeListener {

  private val handler: Handler = Handler(Looper.getMainLooper())

  private val detachRunnable: Runnable = DetachRunnable(this)
  private val attachRunnable: Runnable = AttachRunnable(this)

  /**
   * StreamDisplayAdPresenter clears or keeps the overlay lock right after construction, depending on
   * tab support and selection.
   */
  init {
    // disable from start
    lockAdDisplay(DisplayLock.OVERLAY_LOCK)
  }


  @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
  override fun create() {
    super.create()
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  override fun destroy() {
    super.destroy()
  }

  private fun scheduleDetached() {
    // Cancelling a pending attach means that an attach followed by a detach within one main-thread
    // pass runs only the detach.
    handler.removeCallbacks(attachRunnable)
    handler.post(detachRunnable)
  }

  private fun scheduleAttached() {
    handler.removeCallbacks(detachRunnable)
    handler.post(attachRunnable)
  }

  override fun onChildViewAttachedToWindow(view: View) {
    // findViewById searches the row's subtree. The identity check is needed because the containers
    // built by MultipleDisplayAdPresenter all share one id, so another row's ad would match on id
    // alone.
    if (view.findViewById<View>(displayAdContainer.id) == displayAdContainer) {
      scheduleAttached()
    }
  }

  override fun onChildViewDetachedFromWindow(view: View) {
    if (view.findViewById<View>(displayAdContainer.id) == displayAdContainer) {
      scheduleDetached()
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  override fun start() {
    // The listener is registered here and removed in stop, so recycling events are not followed
    // while the owner is stopped.
    recyclerView.addOnChildAttachStateChangeListener(this)
    super.start()
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  override fun stop() {
    recyclerView.removeOnChildAttachStateChangeListener(this)
    super.stop()
  }
}
