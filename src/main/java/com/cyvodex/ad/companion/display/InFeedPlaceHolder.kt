package com.cyvodex.ad.companion.display

import android.view.View
import android.view.ViewGroup

/**
 * Watches the ads added to an in-feed container; once the last one is gone the placeholder shows.
 */
internal class ChildHierarchyListener(private val container: InFeedDisplayAdContainer) : ViewGroup.OnHierarchyChangeListener {
    override fun onChildViewAdded(parent: View?, child: View?) {
        child?.addOnLayoutChangeListener(container.childChangeListener)
    }

    override fun onChildViewRemoved(parent: View?, child: View?) {
        child?.removeOnLayoutChangeListener(container.childChangeListener)
        // showPlaceHolder posts to the view's handler, which only an attached view has.
        if (container.childCount == 0 && container.isAttachedToWindow) {
            container.showPlaceHolder()
        }
    }
}

/**
 * An ad laid out with a height hides the placeholder; one without shows it.
 */
internal class LayoutChangeListener(private val container: InFeedDisplayAdContainer) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        if (bottom - top > 0) {
            container.hidePlaceHolder()
        } else {
            container.showPlaceHolder()
        }
    }
}

internal class ShowPlaceHolderTask(private val container: InFeedDisplayAdContainer) : Runnable {
    override fun run() {
        container.background = container.cachedDrawable
    }
}

internal class HidePlaceHolderTask(private val container: InFeedDisplayAdContainer) : Runnable {
    override fun run() {
        container.background = null
    }
}
