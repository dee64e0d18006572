package com.cyvodex.ad.companion.display

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * Puts a presenter's ad view into its container and takes it out again.
 */
interface DisplayAdContainerManager {
    val context: Context

    fun show(view: View)

    fun hide(visibility: Int)
}

/**
 * The container holds the one ad view and is visible while it does; hidden, it is empty and takes
 * the given visibility.
 */
open class DisplayAdContainerManagerImpl(protected val container: DisplayAdContainer) : DisplayAdContainerManager {

    override val context: Context
        get() = container.context

    override fun show(view: View) {
        if (view.parent !== container) {
            (view.parent as? ViewGroup)?.removeView(view)
            container.removeAllViews()
            container.addView(view)
        }
        container.visibility = View.VISIBLE
    }

    override fun hide(visibility: Int) {
        container.removeAllViews()
        container.visibility = visibility
    }
}

/**
 * For a feed slot: hiding empties the container but keeps it visible, so that the in-feed
 * placeholder shows.
 */
class ChildDisplayAdContainerManager(container: DisplayAdContainer) : DisplayAdContainerManagerImpl(container) {
    override fun hide(visibility: Int) = super.hide(View.VISIBLE)
}
