package com.cyvodex.ad.companion.display.feed.prefetch

import android.content.Context
import android.support.annotation.Keep
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Maps ViewPager adapter positions between content items and prefetched ads.
 */
abstract class PrefetchHelper<T>(
    private val context: Context,
    private val viewPager: ViewPager,
    private val swapContainer: ViewGroup,
    private val prefetchDisplayAdPresenter: PrefetchDisplayAdPresenter,
    private val adPrefetchAdapter: AdPrefetchPagerAdapter<T>
) {

    private fun createNavigationAwareParams(): ViewGroup.LayoutParams {
        // With density 2.0 the fixed part is 130px. getIdentifier returns 0 when the dimen is absent,
        // so only 65dp is added.
        return FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            gravity = Gravity.BOTTOM
            // Offset by the system navigation bar height.
            val navBarHeight = context.resources.getIdentifier(
                "navigation_bar_height", "dimen", "android"
            ).let { resId ->
                if (resId != 0) context.resources.getDimensionPixelSize(resId) else 0
            }
            // Plus a fixed 65dp offset
            bottomMargin = navBarHeight + (65 * context.resources.displayMetrics.density).toInt()
        }
    }

    private fun attachContainerToRoot() {
        // Adding a view that already has a parent throws, so the container is attached only once.
        if (swapContainer.parent == null) {
            (viewPager.rootView as ViewGroup?)?.addView(swapContainer, createNavigationAwareParams())
        }
    }

    abstract fun createItemFromView(view: View?): T?

    fun getItem(position: Int): T {
        attachContainerToRoot()

        // Prefetch unless the requested position is behind the current item
        if (viewPager.currentItem <= position) {
            prefetchDisplayAdPresenter.prefetchAt(context, position, adPrefetchAdapter.getContentCount())
        }

        // Try to get cached ad view
        val view = prefetchDisplayAdPresenter.obtainCachedView(position, viewPager)
        val item = createItemFromView(view)

        // If view has height 0, pulse resume lock
        if (view?.height == 0) {
            prefetchDisplayAdPresenter.pulseResumeLock(position)
        }

        // Fallback to content
        return item ?: adPrefetchAdapter.createContentItem(viewPager, toContentPosition(position))
    }

    @Keep
    fun adapterPositionToContentPositionOrAdvert(position: Int): Int {
        return when {
            // -1 marks an ad slot rather than a content index.
            prefetchDisplayAdPresenter.hasCachedAd(position) -> -1
            else -> toContentPosition(position)
        }
    }

    @Keep
    fun contentPositionToAdapterPosition(contentPosition: Int): Int {
        // Two passes skip ads that sit before the target. With ads at [2, 5], content 4 gives 1,
        // then 2, so the result is adapter 6.
        val cachedBefore = countCachedUpTo(contentPosition)
        val cachedInRange = countCachedUpTo(contentPosition + cachedBefore)
        return contentPosition + cachedInRange
    }

    private fun countCachedUpTo(limit: Int): Int =
        prefetchDisplayAdPresenter.cachedPositions.count { it <= limit }

    private fun toContentPosition(adapterPosition: Int): Int =
        adapterPosition - prefetchDisplayAdPresenter.cachedPositions.count { it <= adapterPosition }

    fun getItemCount(): Int = adPrefetchAdapter.getContentCount() + prefetchDisplayAdPresenter.cachedCount

    fun removeItem(item: T?) {
        // Only View items live in swapContainer. Other items are ignored.
        if (item is View) swapContainer.removeView(item)
    }
}
