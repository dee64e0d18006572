/*
 * Binds feed positions to RecyclerView-backed child presenters, one per slot, and ties their
 * overlay lock to tab selection when tabSupport is set. createChildPresenter builds each child
 * with a per-slot zone key, sets its overlay lock from the current selection, and registers it
 * with the lifecycle owner. setSelected records the selection and, with tabSupport, locks or
 * unlocks every child already pooled. Shown and hidden events from each child reach
 * streamDisplayPresenterCallback together with a position.
 */
package com.cyvodex.ad.companion.display.feed

import android.arch.lifecycle.LifecycleOwner
import android.support.annotation.Keep
import android.support.v7.widget.RecyclerView
import com.cyvodex.ad.companion.display.BaseDisplayAdPresenter
import com.cyvodex.ad.companion.display.ChildDisplayAdPresenter
import com.cyvodex.ad.companion.display.DisplayAdContainer
import com.cyvodex.ad.companion.display.lock.DisplayLock
import com.cyvodex.ad.companion.display.nativead.NativeAdFactory
import java.util.HashMap
import unnamed.MasterSlaveController
import unnamed.ZoneNames.ZoneKeys

internal class StreamDisplayAdPresenter @Keep @JvmOverloads constructor(
  zoneName: String, private val lifecycleOwner: LifecycleOwner,
  private val recyclerView: RecyclerView,
  private val tabSupport: Boolean,
  private val targetParameters: HashMap<String, String>? = null,
  private val streamDisplayPresenterCallback: StreamDisplayPresenterCallback? = null,
  nativeAdFactory: NativeAdFactory? = null
) : MultipleDisplayAdPresenter(zoneName, lifecycleOwner, nativeAdFactory) {

  /**
   * Starts false, so with tabSupport every child stays overlay-locked until setSelected(true) is
   * called.
   */
  private var selected: Boolean = false

  override fun createChildPresenter(zoneName: String, position: Int, slot: Int,
                                    displayAdContainer: DisplayAdContainer, masterSlaveController: MasterSlaveController,
                                    nativeAdFactory: NativeAdFactory?): ChildDisplayAdPresenter {

    // The callback keeps the position given here, even if the pooled child is later attached at
    // another position that maps to the same slot.
    val presenter = RecyclerDisplayAdPresenter(recyclerView, zoneName, ZoneKeys.zoneKey(zoneName, slot),
      displayAdContainer, targetParameters, lifecycleOwner,
      PositionCallback(position), null, masterSlaveController, nativeAdFactory)

    // With tab support, the overlay lock follows the current tab selection. Without it, children are
    // always unlocked.
    if (tabSupport) {
      if (selected) {
        presenter.unlockAdDisplay(DisplayLock.OVERLAY_LOCK)
      } else {
        presenter.lockAdDisplay(DisplayLock.OVERLAY_LOCK)
      }
    } else {
      presenter.unlockAdDisplay(DisplayLock.OVERLAY_LOCK)
    }

    // A newly added observer is brought up to the owner's current state, so a child created while
    // the owner is started receives its create and start hooks at once.
    lifecycleOwner.lifecycle.addObserver(presenter)
    return presenter
  }

  @Keep
  fun bindAdContainer(position: Int, displayAdContainer: DisplayAdContainer): Boolean {
    // Passes no placeholder. A false result means either the container was left as it was because
    // display is locked, or it was emptied and hidden.
    return setupAdvert(position, displayAdContainer)
  }

  @Keep
  fun setSelected(isSelected: Boolean) {
    applySelection(isSelected)
  }

  private fun applySelection(value: Boolean) {

    selected = value
    presenters.presenterMap.entries.forEach {
      if (value) {
        if (tabSupport) {
          it.value.unlockAdDisplay(DisplayLock.OVERLAY_LOCK)
        }
      } else {
        if (tabSupport) {
          it.value.lockAdDisplay(DisplayLock.OVERLAY_LOCK)
        }
      }
    }

  }

  @Keep
  interface StreamDisplayPresenterCallback {
    fun adShown(position: Int)
    fun adHidden(position: Int)
  }

  /**
   * Forwards shown and hidden events of a child presenter together with its ad position.
   */
  inner class PositionCallback(private val position: Int) : BaseDisplayAdPresenter.PresenterCallback {

    override fun adShown() {
      streamDisplayPresenterCallback?.adShown(position)
    }

    override fun adHidden() {
      streamDisplayPresenterCallback?.adHidden(position)
    }

  }

}
