/*
 * Places in-feed ads into host views by mapping each feed position to a pool slot and keeping one
 * child presenter per slot, built by the subclass's createChildPresenter and reused when that slot
 * is bound again. The zone config is read once at construction; without it, an unlocked
 * setupAdvert empties and hides the host view. Lock and unlock calls are recorded on this
 * presenter's DisplayLock and pushed to every pooled child, and a child created later starts with
 * the recorded locks. All children share one MasterSlaveController, and the pool is destroyed when
 * the lifecycle owner reaches ON_DESTROY.
 */
package com.cyvodex.ad.companion.display.feed

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import android.support.annotation.DrawableRes
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cyvodex.ad.companion.R
import com.cyvodex.ad.companion.base.AdCompanion
import com.cyvodex.ad.companion.configuration.model.AdZoneConfig
import com.cyvodex.ad.companion.display.ChildDisplayAdPresenter
import com.cyvodex.ad.companion.display.DisplayAdContainer
import com.cyvodex.ad.companion.display.InFeedDisplayAdContainer
import com.cyvodex.ad.companion.display.lock.DisplayLock
import com.cyvodex.ad.companion.display.lock.LockablePresenter
import com.cyvodex.ad.companion.display.nativead.NativeAdFactory
import unnamed.ZoneConfigException
import unnamed.MasterSlaveController
import unnamed.MasterSlaveControllerImpl
import unnamed.ZoneNames.ZoneKeys

abstract class MultipleDisplayAdPresenter(
  private val zoneName: String, private val lifecycleOwner: LifecycleOwner,
  private val nativeAdFactory: NativeAdFactory?
) : LockablePresenter,
  LifecycleObserver {

  private val displayLock = DisplayLock()
  private val adCompanion = AdCompanion
  private val masterSlaveController = MasterSlaveControllerImpl()

  val presenters: PresenterPool

  /**
   * Null when AdCompanion is not configured yet or the lookup throws ZoneConfigException; it is
   * never re-read, so configuring AdCompanion later does not change this instance.
   */
  val zoneConfig: AdZoneConfig? = fetchZoneConfig(zoneName)

  init {
    lifecycleOwner.lifecycle.addObserver(this)

    // Runs after zoneConfig's initializer above, because Kotlin runs property initializers and
    // init blocks in declaration order, so the pool receives the fetched config.
    presenters = PresenterPool(zoneConfig)
  }

  protected val isLocked: Boolean
    get() = displayLock.isLocked

  override fun lockAdDisplay(lockToSet: Int) {
    displayLock.lock(lockToSet)
    presenters.lockAll(lockToSet)
  }

  override fun unlockAdDisplay(lockToDisable: Int) {
    displayLock.unlock(lockToDisable)
    presenters.unlockAll(lockToDisable)
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  fun onDestroy() {
    presenters.destroy()
  }

  private fun fetchZoneConfig(zoneName: String): AdZoneConfig? {

    return try {

      if (adCompanion.isConfigured()) {
        adCompanion.configuration.findZoneConfig(zoneName)
      } else {
        null
      }

    } catch (e: ZoneConfigException) {
      e.printStackTrace()
      null
    }

  }

  fun setupAdvert(position: Int, viewGroup: ViewGroup,
                  @DrawableRes placeHolderDrawableId: Int? = null): Boolean {
    // A locked presenter returns false without touching the view, so whatever the view showed
    // stays in place.
    if (isLocked) {
      return false
    }
    if (zoneConfig != null) {

      val slot = presenters.getSlot(position)
      // Slots from 1 to positionCount are accepted: with positionCount 3, slot 2 attaches an ad,
      // while slot 0 or 4 empties and hides the host view.
      if (slot > 0 && slot <= zoneConfig.positionCount) {
        viewGroup.visibility = View.VISIBLE
        attachPresenter(position, slot, viewGroup, placeHolderDrawableId)

      } else {
        viewGroup.removeAllViews()
        viewGroup.visibility = View.GONE
        return false
      }

    } else {
      viewGroup.removeAllViews()
      viewGroup.visibility = View.GONE
      return false
    }

    return true
  }

  private fun attachPresenter(position: Int, slot: Int, fromView: ViewGroup, @DrawableRes placeHolderDrawableId: Int?) {

    val presenter = presenters.getPresenter(slot)
    if (presenter == null) {
      val innerContainer = InFeedDisplayAdContainer(fromView.context)
      innerContainer.placeHolderRes = placeHolderDrawableId
      innerContainer.id = R.id.adcompanion_inner_container

      val containerParams = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT)
      containerParams.gravity = Gravity.CENTER

      val newPresenter = createChildPresenter(zoneName, position, slot, innerContainer, masterSlaveController,
        nativeAdFactory)
      // Copies the locks held here onto the new child, so an ad created while display is locked
      // stays locked.
      newPresenter.lockAdDisplay(displayLock.lockState)
      presenters.putPresenter(slot, newPresenter)
      fromView.removeAllViews()
      fromView.addView(innerContainer, containerParams)

    } else if (presenter.displayAdContainer.parent != fromView) {
      (presenter.displayAdContainer.parent as? ViewGroup)?.removeAllViews()
      // The previous parent was emptied just before, which leaves the container with no parent so
      // that addView does not throw for a child that already has one; every other view in that
      // previous parent is removed as well.
      fromView.removeAllViews()
      fromView.addView(presenter.displayAdContainer)

    } else {
      // Emptying fromView detaches the container, so it is re-added as fromView's only child.
      fromView.removeAllViews()
      (presenter.displayAdContainer.parent as? ViewGroup)?.removeAllViews()
      fromView.addView(presenter.displayAdContainer)
    }

  }

  abstract fun createChildPresenter(zoneName: String, position: Int, slot: Int,
                                    displayAdContainer: DisplayAdContainer, masterSlaveController: MasterSlaveController,
                                    nativeAdFactory: NativeAdFactory?): ChildDisplayAdPresenter

  fun zoneKey(zoneName: String, slot: Int): String {
    return ZoneKeys.zoneKey(zoneName, slot)
  }
}
